/*
 * Runs an in-game payment dialog. On creation it requests an order from the server, caches the
 * returned pay channels in a static list and shows them as a single-row grid. The chosen channel
 * is paid in one of two ways: a direct HTTP call for the platform-coin and QR-scan channels, or a
 * page loaded into the embedded WebView, whose client hands non-http links to other apps and
 * passes http links to the Alipay SDK's PayTask interceptor. Completion is found by polling the
 * order status, either on a Handler loop started from the page's JS bridge or on a thread-pool
 * task keyed by order id. The dialog registers with EventBus in onCreate, and every close path
 * goes through dismis.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.gz.lib.LogUtils;
import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.PaymentFinishMessage;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.NetImageView;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.ToastUtil;
import com.sdk.leoapplication.view.floatball.PayLoadingDialog;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayNewDialog extends Dialog implements View.OnClickListener {
    public static ConcurrentHashMap<String, Thread> consoleThreadMap = new ConcurrentHashMap<String, Thread>();

    /**
     * Base constructor that stores mContext. onCreate needs mContext for resource lookups, and
     * other methods cast it to Activity, so callers must pass an Activity.
     */
    public PayNewDialog(Context context, int style) {
        super(context, style);
        mContext = context;
    }

    /**
     * mContext is still set here, because the delegated constructor stores it before the callback
     * is saved.
     */
    public PayNewDialog(Context context, SdkCallback callback) {
        this(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        mSdkCallback = callback;
    }

    public PayNewDialog(Context context) {
        this(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        mContext = context;
    }

    /**
     * Reads the static payChannels list. It is attached to the grid only after requestOrderId has
     * filled that list, so getCount never sees a null array through this path.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return payChannels.length();
        }

        @Override
        public Object getItem(int position) {
            return payChannels.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean select = false;
            // convertView is ignored and a new row is inflated on each call, so every render
            // starts with an unchecked radio button and only the selection logic below can check
            // it.
            convertView = LayoutInflater.from(SDK.getInstance().getActivity()).inflate(ResourcesUtil.getLayoutId(SDK.getInstance().getActivity(), "zr_charge_list_item"), null);
            final JSONObject jsonObject = (JSONObject) getItem(position);
            TextView nameView = convertView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "payNameView"));
            nameView.setText(jsonObject.optString("name"));
            // The icon view id is resolved through the application context, while the other ids in
            // this method use the current activity.
            NetImageView iconView = convertView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "play_icon"));
            String url = jsonObject.optString("ico_url");
            LogUtils.w(jsonObject.optString("name"), url);

            Glide.with(mContext).load(url).into(iconView);
            // On the first render nothing is chosen yet, so row 0 becomes the default. It sets
            // payType and payName, which lets the pay button work without a tap.
            if (payType == null && position == 0) {
                payType = jsonObject.optString("pay");
                payName = jsonObject.optString("name");
                select = true;
            } else if (payType != null && jsonObject.optString("pay").equals(payType)) {
                select = true;
            }

            if (select) {
                RadioButton payCheckBox = convertView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "play_select_status_icon"));
                payCheckBox.setChecked(true);
            }

            return convertView;
        }
    };
    private Button cashcoupon_pay;
    private PayLoadingDialog payLoadingDialog;
    private Context mContext;
    /**
     * Static, so the channel list outlives this dialog and is shared by the next instance.
     * requestOrderId decides whether to keep it or replace it.
     */
    private static JSONArray payChannels;
    /**
     * Set to 0 when the latest order response replaced the cached channel list and to 1 when the
     * cached list was kept.
     */
    private static int isUrl;
    /**
     * Null until the first grid row renders or a channel is tapped. The pay button refuses to
     * proceed while it is empty.
     */
    private String payType;
    /**
     * Doubles as the flag that Handler polling is running. startChecking refuses to start a second
     * loop while it is set, and check ignores responses once stopChecking has cleared it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Budget of "unpaid" status answers before polling gives up. It is decremented on each
     * status-0 response.
     */
    private int checkNum = 3;
    /**
     * Request code passed to startActivityForResult when an external payment app is launched.
     */
    public static int PAYCODE = 888;
    private WebView mWebView;
    /**
     * Created once on the first finished page and restarted on each later one. It closes the
     * dialog one second after a page finishes loading.
     */
    private CountDownTimer countDownTimer;
    private SdkCallback mSdkCallback;
    private String payName;
    /**
     * Static flag: 1 after a non-http link was sent to an external app, 0 after an http link was
     * routed through PayTask. While it is 1, the JS bridge's backGame does not start Handler
     * polling.
     */
    private static int isAlipay=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "zr_charge_list"));

        // With cancel disabled, the back key cannot close the dialog. Only the close button, a
        // payment result or the page timer dismisses it.
        setCancelable(false);
        ImageView closePay=findViewById(ResourcesUtil.getViewId(mContext, "close_pay"));
        closePay.setOnClickListener(this);
        // The order request is asynchronous and the grid, price and order id are filled in its
        // callback. A tap on pay before that response finds payType empty and only shows a toast.
        requestOrderId();
        initWebView();
        cashcoupon_pay = findViewById(ResourcesUtil.getViewId(mContext, "cashcoupon_pay"));
        cashcoupon_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (JJUtils.isFastDoubleClick())
                    return;
                if(TextUtils.isEmpty(payType)){
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("请选择支付方式");
                    toast.show();
                }else{
                    // Passes the display name, not payType. executePay maps the name back to a
                    // channel code by searching payChannels.
                    executePay(payName);
                }
            }
        });

        LinearLayout couponsClickView=findViewById(ResourcesUtil.getViewId(mContext, "couponsClickView"));
        couponsClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JJUtils.isFastDoubleClick())
                    return;
                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                toast.setText("你的账户暂无代金券");
                toast.show();
            }
        });
        // Registered last. dismis is the matching unregister, so the dialog should be closed
        // through dismis rather than dismiss alone.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts the Handler polling loop and shows a loading dialog. The first check runs after 1
     * second and later checks every 5 seconds, until stopChecking removes the runnable.
     */
    private void startChecking() {
        // The existing Handler acts as the "already polling" flag, so repeated backGame calls do
        // not stack loops or loading dialogs.
        if (null != handler)
            return;
        payLoadingDialog=new PayLoadingDialog();
        payLoadingDialog.showDialog(SDK.getInstance().getActivity());
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                check();
                // Reschedules on every run, even when check returns early because the app is in
                // the background. Polling resumes on the next tick once the app is back in front.
                handler.postDelayed(this, 5 * 1000);
            }
        };
        handler.postDelayed(runnable, 1 * 1000);
    }

    private void startChecking(String orderId) {
        // Order-id variant used after an external app launch or a QR scan. It queues a PayThread
        // on the thread pool and does not touch handler, runnable or payLoadingDialog.
        ThreadPoolManager.getInstance().addExecuteTask(new PayThread(orderId));
    }


    public void initWebView() {
        mWebView=findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tbs_container"));
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        //设置可以支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setMediaPlaybackRequiresUserGesture(false);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setUseWideViewPort(true);

        webSetting.setSavePassword(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);

        // Exposes JSBridge to page scripts under the name androidPayJSPlug. The page calls
        // backGame on it to trigger status polling.
        mWebView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");

        // Routes every navigation through webViewClient, which splits URLs between external apps
        // and the PayTask interceptor.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "close_pay")) {
            // Reports result code 13 to the SDK before closing. The PayTask callback sends the
            // same code for its 6001 result.
            SDK.getInstance().sendResult(13, new JSONObject());
            dismis();
        }
    }

    /**
     * EventBus delivers this on a background thread, so dismis runs off the UI thread here.
     * Messages whose status is false are ignored and leave the dialog open.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivePaymentFinish(PaymentFinishMessage message) {
        if (!message.isStatus()) {
            return;
        }
        dismis();
    }

    private class JSBridge {
        @JavascriptInterface
        public void backGame() {
            // Polling starts only when the last navigation went through the http/PayTask branch,
            // which set isAlipay to 0.
            if(isAlipay==0) {
                startChecking();
            }
        }
    }

    public void executePay(String payName) {
        String pay_channel = "";
        // The loop does not break, so if several channels share a name the last match decides
        // pay_channel. An unmatched name leaves it empty.
        for (int j = 0; j < payChannels.length(); j++) {
            JSONObject jsonObject = payChannels.optJSONObject(j);
            String name=jsonObject.optString("name");
            if (!TextUtils.isEmpty(name)&&name.equals(payName)) {
                pay_channel = jsonObject.optString("pay");
            }
        }
        PayParam payParam = SDK.getInstance().getPayParam();
        // Writes the channel into the SDK-wide PayParam, which paySuccess later reads as well.
        payParam.setPayType(pay_channel);
        final String orderId = payParam.getOrderID();
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        // orderId is empty until requestOrderId succeeds and stores it, so an early tap lands here
        // with the "choose a payment method" toast.
        if (TextUtils.isEmpty(pay_channel) || TextUtils.isEmpty(orderId)) {
            toast.setText("请选择支付方式");
            toast.show();
        } else {
            final String url = Http.url("https://pay-sdk.example/?method=pay.pay")
                    .param("order_id", orderId)
                    .param("pay_channel", pay_channel)
                    .buildUrl();
            // Only these three channel names are paid by a direct HTTP call. Every other channel
            // loads the pay URL into the WebView and is resolved by webViewClient.
            if (payName.equals("平台币支付") || payName.equals("微信扫码支付") || payName.equals("支付宝扫码支付")) {
                // The synchronous OkHttp execute below must not run on the UI thread, so this
                // branch uses its own worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient okHttpClient = new OkHttpClient();
                        final Request request = new Request.Builder()
                                .url(url)
                                .build();
                        try {
                            String bodyString = okHttpClient.newCall(request).execute().body().string();
                            if (TextUtils.isEmpty(bodyString) || request == null)
                                return;
                            JSONObject rootObject = new JSONObject(bodyString);
                            String state = rootObject.optString("state");
                            String msg = rootObject.optString("message");
                            String data = rootObject.optString("data");
                            if (TextUtils.isEmpty(bodyString) || request == null) {
                                return;
                            }
                            LogUtil.d("statue:" + state + ";msg:" + msg + ";data:" + data);
                            if (state.equals("1")) {
                                // Platform-coin payment completes with the response itself.
                                // paySuccess is queued on the UI thread while dismis is called
                                // directly from this worker thread.
                                if(payName.equals("平台币支付")){
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            paySuccess();
                                        }
                                    });
                                    dismis();
                                }else {
                                    // For the QR channels, data holds a JSON object with code_url.
                                    // showQrCode switches to the UI thread itself.
                                    showQrCode(payName, data);
                                }
                            } else {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast.setText("支付失败");
                                        toast.show();
                                    }
                                });

                            }

                        } catch (Exception e) {
                            toast.setText("支付异常");
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
               // The WebView response is handled by webViewClient, which may launch an app, hand
               // the URL to PayTask, or close the dialog via the page timer.
               mWebView.loadUrl(url);
            }
        }
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        /**
         * 开始加载网页时要做的工作
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 加载完成网页时要做的工作
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (countDownTimer == null) {
                // One-second timer with a single tick whose finish closes the dialog.
                countDownTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        dismis();
                    }
                };
            }
            // Runs on every finished page, so any page load, including a redirect, closes the
            // dialog about one second later.
            countDownTimer.start();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (!url.startsWith("http") && (!url.startsWith("https"))) {
                isAlipay=1;
                // The thread-pool status checker is queued before the intent is sent, so it runs
                // even if no app can handle the link.
                startChecking(SDK.getInstance().getPayParam().getOrderID());
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    // With no explicit component or selector, Android resolves the intent only
                    // from the data URI and the BROWSABLE category.
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((Activity) mContext).startActivityForResult(intent,PAYCODE);
                } catch (Exception e) {
                    if (url.startsWith("weixin")) {
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        toast.setText("请先安装微信");
                        toast.show();
                    }
                }
                // Returning true keeps the WebView from trying to load a scheme it cannot render.
                return true;
            }
            isAlipay=0;
            PayTask task = new PayTask(SDK.getInstance().getActivity());
            // payInterceptorWithUrl returns true when PayTask takes over the URL and reports back
            // through the callback. When it returns false, the URL is loaded here as a normal
            // page.
            if (!task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(H5PayResultModel model) {
                    // Result code 6001 is handled like the close button: code 13 is reported and
                    // the dialog is closed.
                    if (model.getResultCode().equals("6001")) {
                        SDK.getInstance().sendResult(13, new JSONObject());
                        dismis();
                    }
                    final String url = model.getReturnUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // The return URL is posted to the activity's UI thread, because WebView
                        // methods must be called on that thread.
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });
                        return;
                    }
                    return;
                }
            })) {
                view.loadUrl(url);
                return true;
            }
            // Both branches return true: either PayTask owns the URL or it was already loaded by
            // hand above.
            return true;
        }

    };

    public void showQrCode(final String payName, final String data) {
            try {
                // If data is not a JSON object, the JSONException is swallowed and no QR code or
                // toast appears.
                JSONObject jsonObject = new JSONObject(data);
                final String code_url = jsonObject.optString("code_url");
                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code_url.equals("")) {
                            Toast.makeText(SDK.getInstance().getActivity(), "支付异常", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (data.equals("")) {
                            Toast.makeText(SDK.getInstance().getActivity(), "支付异常", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // "微信扫码支付" selects QR type 0 and any other name, here "支付宝扫码支付", selects
                        // type 1.
                        int qrType = payName.equals("微信扫码支付") ? 0 : 1;
                        ShowQRCodeDialog qrCodeDialog = new ShowQRCodeDialog();
                        // Example: with code_url "abc", the dialog receives
                        // ConstantUtil.QRCODE_URL followed by "code_url=abc".
                        String qrUrl = ConstantUtil.QRCODE_URL + "code_url=" + code_url;
                        qrCodeDialog.showDialog(mContext, qrType, qrUrl, new SdkCallback() {
                            @Override
                            public void onSuccess() {
                                // Once the QR dialog reports success, the payment dialog closes
                                // and the order is checked on the thread pool, independent of this
                                // dialog.
                                dismis();
                                startChecking(SDK.getInstance().getPayParam().getOrderID());
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(SDK.getInstance().getActivity(), "支付取消", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFail(JSONObject extra) {

                            }

                            @Override
                            public void onSuccess(JSONObject extra) {

                            }
                        });
                    }
                });

            } catch (JSONException e) {

            }
    }


    /**
     * Creates the order on the server and fills the dialog from the reply: balance line, order id,
     * channel list, product name, price and the channel grid. All UI work happens in the response
     * callback.
     */
    public void requestOrderId() {
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        final PayParam payParam = SDK.getInstance().getPayParam();
        final UserInfo user = SDK.getInstance().getUserInfo();
        if (user == null) {
            toast.setText("请先登录再进行充值");
            toast.show();
            // Result code 11 is the failure signal to the SDK, used here, on a rejected or failed
            // order request, and when polling gives up.
            SDK.getInstance().sendResult(11, new JSONObject());
            return;
        }
        HttpClientUtils.getInstance().requestOrderId(user.getUserId(), payParam, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // A null body returns silently, so the dialog stays open with an empty grid.
                if (null == body)
                    return;
                try {
                    final String bodyString = body.string();
                    JSONObject jsonObject = new JSONObject(bodyString);
                    String state = jsonObject.optString("state");
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (null != data) {
                                String platcoin = data.optString("platcoin");
                                // When the "open_pfcoin" config is "1", the platform-coin balance
                                // is shown. Otherwise its whole row is hidden.
                                if (SdkManager.readSdkConfig("open_pfcoin").equals("1")) {
                                        TextView textView=findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "ldbit_desc_tv"));
                                        textView.setText("（余额: " + platcoin + "，满100可用）");
                                } else {
                                    LinearLayout ldbitLayoutView=findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "ldbitLayoutView"));
                                    ldbitLayoutView.setVisibility(View.GONE);
                                }
                                String orderId = data.optString("orderId");
                                // Stored on the shared PayParam. executePay and both status
                                // checkers read the order id from there.
                                payParam.setOrderID(orderId);

                                JSONArray pays = data.optJSONArray("payChannel");
                                // An empty channel list returns before the product name, price and
                                // grid are filled.
                                if (null == pays || pays.length() == 0) {
                                    return;
                                }
                                // Cache rule: the static list is replaced when none is cached or
                                // when the counts differ. For example, a cached 3-channel list
                                // stays in use when the new reply also has 3 channels, even if
                                // their contents differ.
                                if (null == payChannels) {
                                    isUrl = 0;
                                    payChannels = pays;
                                } else {
                                    if (payChannels.length() != pays.length()) {
                                        isUrl = 0;
                                        payChannels = pays;
                                    } else {
                                        isUrl = 1;
                                    }
                                }
                                PayParam param = SDK.getInstance().getPayParam();
                                TextView commodity_name=findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "commodity_name"));
                                commodity_name.setText(param.getProductName());

                                TextView assemble_amount=findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "assemble_amount"));
                                String price=String.valueOf(param.getPrice());
                                assemble_amount.setText("¥ "+price);

                                TextView ldbit_and_charge_amount=findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "ldbit_and_charge_amount"));
                                ldbit_and_charge_amount.setText("¥ "+price);

                                GridView gridView=findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "listView"));
                                // The count comes from payChannels, which may be the cached list
                                // rather than this reply's.
                                int count=payChannels.length();
                                // 设置每行的列数.
                                DisplayMetrics dm = new DisplayMetrics();
                                ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                                int requestedColumnWidth=DisplayUtil.dp2px(mContext, 320);
                                // One column per channel across 320dp, minus 12px per channel.
                                // Example: at 2x density 320dp is 640px, and with 3 channels (640
                                // − 36) / 3 = 201px per column.
                                int columnWidth=(requestedColumnWidth-(12*count))/count;
                                int horizontalSpacing=5;//列间距，即两列之间的数值
                                gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                                gridView.setColumnWidth(columnWidth);
                                gridView.setHorizontalSpacing(horizontalSpacing);
                                gridView.setStretchMode(GridView.NO_STRETCH);
                                // Columns equal the channel count, so every channel sits in one
                                // row.
                                gridView.setNumColumns(count);
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // 处理点击事件，使其只能单选
                                        int payCheckBoxId=ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "play_select_status_icon");
                                        // Unchecks all visible rows and checks only the tapped
                                        // one. This relies on child index i matching adapter
                                        // position i, which holds while all channels in the single
                                        // row are on screen.
                                        for (int i = 0; i < parent.getChildCount(); i++) {
                                            View itemView = parent.getChildAt(i);
                                            RadioButton radioButton = itemView.findViewById(payCheckBoxId);
                                            radioButton.setChecked(position == i);
                                        }
                                        // 获取当前选中项的值并保存在成员变量payType和payName中
                                        JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
                                        payType = jsonObject.optString("pay");
                                        payName=jsonObject.optString("name");
                                    }
                                });
                                // Attaching the adapter triggers the first getView calls, which
                                // pick row 0 as the default payType.
                                gridView.setAdapter(adapter);
                            }
                        } else {
                            String msg = jsonObject.optString("message");
                            if (null != msg && !TextUtils.isEmpty(msg)) {
                                toast.setText(msg);
                                toast.show();
                            }
                            // A reply whose state is not "1" reports failure after showing its
                            // message, if any. The dialog itself stays open.
                            SDK.getInstance().sendResult(11, new JSONObject());
                        }
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure reports code 11 but leaves the dialog open with an empty grid.
                SDK.getInstance().sendResult(11, new JSONObject());
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * Stops the Handler loop and closes the dialog. Clearing handler also makes any status reply
     * still in flight be ignored in check.
     */
    private void stopChecking() {
        if (null != handler) {
            if (null != runnable) {
                handler.removeCallbacks(runnable);
            }
        }
        handler = null;
        runnable = null;
        dismis();
    }

    private void check() {
        // In the background no request is made and checkNum is untouched. The runnable still
        // reschedules itself.
        if (SDK.getInstance().getIsBackGround()) {
            return;
        }
        final SdkManager sdkManager = SdkManager.getInstance();
        // Retrofit on Android delivers this callback on the main thread, so the toasts and dialog
        // calls below run there.
        Apis apis = RetrofitClient.getInstance("https://pay-sdk.example/").create(Apis.class);
        final Call<ResponseBody> call = apis.checkOrderId(SDK.getInstance().getPayParam().getOrderID(), sdkManager.getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                //轮询已停止（结果已处理）时不再处理
                if (null == body || null == handler)
                    return;
                try {
                    String error = body.string();
                    JSONObject jsonObject = new JSONObject(error);
                    String state = jsonObject.optString("state");
                    LogUtil.d("check:" + jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            // An empty data array returns without spending any of checkNum.
                            if (null == data || data.length() <= 0) {
                                return;
                            }
                            try {
                                JSONObject jsonObject1 = data.getJSONObject(0);
                                int status = jsonObject1.optInt("status");
                                // Status 0 means not yet paid. Starting from checkNum 3, each such
                                // reply decrements it and immediately fires another check, so
                                // three consecutive status-0 replies (3→2→1→0) end polling with
                                // code 11.
                                if (status == 0) {
                                    checkNum--;
                                    if (checkNum == 0) {
                                        SDK.getInstance().sendResult(11, new JSONObject());
                                        stopChecking();
                                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                                        toast.setText("支付未完成");
                                        toast.show();
                                        payLoadingDialog.dismiss();
                                    } else {
                                        // This recheck is sent at once, on top of the 5-second
                                        // Handler schedule.
                                        check();
                                    }
                                } else {
                                    // Any non-zero status counts as paid: success is reported,
                                    // polling stops, the loading dialog closes and the red-packet
                                    // type "2" is uploaded.
                                    paySuccess();
                                    stopChecking();
                                    payLoadingDialog.dismiss();
                                    ShowRedPacketIcon.getInstance().uploadRedPacketType("2");
                                    checkNum--;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String msg = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(msg) && msg != null) {
                                LogUtil.d("payFail" + msg);
                            }
                            // A reply whose state is not "1" is treated as a final failure: code
                            // 11 is reported and polling stops.
                            SDK.getInstance().sendResult(11, new JSONObject());
                            stopChecking();
                            payLoadingDialog.dismiss();
                        }
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request is only logged. The Handler loop keeps polling on its schedule.
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * Reports the shared PayParam to the SDK as paid, shows the success toast on the UI thread and
     * records the payment in statistics in CNY at PayParam's price.
     */
    protected void paySuccess() {
        PayParam payParam = SDK.getInstance().getPayParam();
        SDK.getInstance().sendPaySuccess(payParam);
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast("支付成功");
            }
        });
        StatisticsImpl.getInstance().setGamePayment(
                SDK.getInstance().getEnterRoleParam(), payParam,
                "CNY", payParam.getPrice(), 0,
                true);
    }



    /**
     * Every close path calls this, so the EventBus registration made in onCreate ends together
     * with the dialog.
     */
    public void dismis() {
        EventBus.getDefault().unregister(this);
        dismiss();
    }
}
