/*
 * Runs a payment screen. On view creation it asks the server for an order, fills in the product,
 * price and balance text, and shows the returned pay channels in a grid; channel data lives in a
 * static array whose icons a background thread swaps for Base64 images. Pressing pay resolves the
 * chosen channel's pay code and either charges platform coin with a direct HTTP call or loads the
 * pay URL in a WebView, whose client passes web URLs to the Alipay PayTask interceptor and other
 * schemes to external apps. When the page calls the JS bridge, a one-second poll checks the order
 * until it succeeds, fails or runs out of retries. Results go to the SDK, and closing is requested
 * with an EventBus message.
 */
package com.sdk.leoapplication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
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

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.gz.lib.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.net.Http;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles clicks for three views: the close icon, the pay button and the coupon row.
 */
public class PayFragment extends Fragment implements View.OnClickListener {

    /**
     * The "pay" value of the selected channel. It is set by a grid tap, or by the adapter
     * defaulting to the first row. While it is empty the pay button only shows a toast.
     */
    private String payType;
    /**
     * The "name" of the selected channel. The pay button passes it to executePay, which looks up
     * the channel's pay code again by this name.
     */
    private String payName;
    private View inflate;
    private WebView mWebView;
    private Context mContext;
    private SdkCallback mSdkCallback;
    /**
     * A non-null handler means polling is active. startChecking uses it as a guard, and the check
     * callback drops responses once it is null.
     */
    private Handler handler;
    private Runnable runnable;
    private PayLoadingDialog payLoadingDialog;
    /**
     * Static, so it is shared by every instance and survives between openings. This lets
     * requestOrderId keep already-embedded icons when the server returns the same number of
     * channels.
     */
    private static JSONArray payChannels;
    /**
     * 0 means each channel's ico_url still holds a URL; 1 means it holds Base64 PNG data, and the
     * adapter decodes it instead of loading it.
     */
    private static int iconsEmbedded = 0;
    private CountDownTimer countDownTimer;
    private Button cashcoupon_pay;

    /**
     * Number of "not yet paid" answers allowed before polling gives up. Each status-0 reply
     * decrements it.
     */
    private int checkNum = 3;

    public static PayFragment newInstance() {
        return new PayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancels the pending poll and the close timer so neither fires into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mContext = getContext();
		LogUtils.w("start PayFragment");
        // inflate must be assigned before requestOrderId runs, because that request's callback
        // looks up text views and the grid inside it.
        inflate = inflater.inflate(ResourcesUtil.getLayoutId(mContext, "zr_charge_list"), container, false);
        ImageView closeImageView = inflate.findViewById(ResourcesUtil.getViewId(getContext(), "close_pay"));
        closeImageView.setOnClickListener(this);
        // The order request starts before the WebView is configured. Its response arrives
        // asynchronously and fills the layout later.
        requestOrderId();
        mWebView = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tbs_container"));
        initWebView();
        cashcoupon_pay = inflate.findViewById(ResourcesUtil.getViewId(mContext, "cashcoupon_pay"));
        cashcoupon_pay.setOnClickListener(this);
        LinearLayout couponsClickView = inflate.findViewById(ResourcesUtil.getViewId(mContext, "couponsClickView"));
        couponsClickView.setOnClickListener(this);
        return inflate;
    }

    public int getViewId(String name) {
        return ResourcesUtil.getViewId(getContext(), name);
    }


    /**
     * Does nothing if polling is already running. Otherwise it shows the loading dialog and
     * schedules the first check after one second. Each run reschedules itself, so checks repeat
     * every second until stopChecking removes the runnable.
     */
    private void startChecking() {
        if (handler != null) {
            return;
        }
        payLoadingDialog = new PayLoadingDialog();
        payLoadingDialog.showDialog(SDK.getInstance().getActivity());
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                check();
                //1s后再查询一次
                handler.postDelayed(this, 1 * 1000);
            }
        };
        handler.postDelayed(runnable, 1 * 1000);

    }

    /**
     * Turns on JavaScript, DOM storage and new windows, and disables caching so pay pages always
     * load fresh. It installs the bridge and the URL-routing client below.
     */
    @SuppressWarnings("deprecation")
    public void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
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
        // 和js交互
        mWebView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Its only entry point lets the pay page signal that it is returning to the game, which begins
     * polling the order status.
     */
    private class JSBridge {
        @JavascriptInterface
        public void backGame() {
            startChecking();
        }
    }

    /**
     * Routes every navigation itself, and closes the screen one second after each page finishes
     * loading.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Created once and restarted on each finished page, so the close message is posted one
            // second after the latest page load.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        dismis();
                    }
                };
            }
            countDownTimer.start();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // 拦截 重定向的  url
            if (url.startsWith("http") || url.startsWith("https")) {
                // Web URLs are offered to the Alipay PayTask interceptor first. It returns whether
                // it took over the URL, and later reports a result code and an optional return
                // URL.
                final PayTask task = new PayTask(SDK.getInstance().getActivity());
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel result) {
                        final String code = result.getResultCode();
                        // Result code "6001" reports 13 to the SDK and closes. Execution still
                        // continues, so a return URL is loaded as well.
                        if (code.equals("6001")) {
                            SDK.getInstance().sendResult(13, new JSONObject());
                            dismis();
                        }
                        final String url = result.getReturnUrl();
                        if (!TextUtils.isEmpty(url)) {

                            // The callback is not guaranteed to run on the main thread, and
                            // WebView must be used on the UI thread, so the load is posted to the
                            // activity.
                            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });
                // URLs the interceptor declines load in this same WebView, not in a browser.
                if (!isIntercepted) {
                    view.loadUrl(url);
                }
            } else {
                // 处理自定义url，交给系统中对应的app打开
                try {
                    // Non-web schemes are handed to whatever installed app handles them. NEW_TASK
                    // is set because mContext is not guaranteed to be an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    //处理跳转至相应Uri但系统没有应用程序接受的 异常
                    if (url.startsWith("weixin")) {
                        // startActivity throws when no app accepts the URI. Only weixin URLs get a
                        // message asking to install the app; other schemes fail silently.
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        toast.setText("请先安装微信");
                        toast.show();
                    }
                }
            }

            // Returning true stops the WebView from loading the URL itself; every navigation goes
            // through the branches above.
            return true;
        }
    };


    @Override
    public void onClick(View v) {
        // Views are matched by resolving their resource names at click time, not by R constants.
        // Closing reports result 13 before asking to close.
        if (v.getId() == ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "close_pay")) {
            SDK.getInstance().sendResult(13, new JSONObject());
            dismis();
        } else if (v.getId() == ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "cashcoupon_pay")) {
            // The pay button and the coupon row ignore rapid repeat taps, so one tap cannot start
            // two payments or two switches.
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            if (TextUtils.isEmpty(payType)) {
                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                toast.setText("请选择支付方式");
                toast.show();
                return;
            }
            // Passes the selected name, not payType. executePay resolves the pay code from
            // payChannels by name.
            executePay(payName);
        } else if (v.getId() == ResourcesUtil.getViewId(mContext, "couponsClickView")) {
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            // Asks the EventBus listener to switch to the cash-coupon screen.
            EventBus.getDefault().post(new SwitchFragmentMessage("paycashcoupon", ""));
        }
    }

    /**
     * Scans every channel, so with duplicate names the last match wins. For example, channels
     * [{name:A,pay:x},{name:B,pay:y}] with "B" give pay_channel "y". An unmatched name or a
     * missing order id only shows a toast.
     */
    public void executePay(String check_payName) {
        String pay_channel = "";
        for (int i = 0; i < payChannels.length(); i++) {
            String payName;
            JSONObject object = payChannels.optJSONObject(i);
            payName = object.optString("name");
            if (!TextUtils.isEmpty(payName) && payName.equals(check_payName)) {
                pay_channel = object.optString("pay");
            }
        }
        // The order id comes from the PayParam that requestOrderId filled in, so paying before
        // that response arrives stops at the toast.
        final String order_id = SDK.getInstance().getPayParam().getOrderID();
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(pay_channel) || TextUtils.isEmpty(order_id)) {
            toast.setText("请选择支付方式");
            toast.show();
            return;
        }
        // Adds the order id and resolved pay code as query parameters to the pay endpoint.
        final String url = Http.url("https://sdk.payment.example/?method=pay.pay")
                .param("order_id", order_id)
                .param("pay_channel", pay_channel)
                .buildUrl();

        // The platform-coin channel ("平台币支付") is charged directly by the server on a worker
        // thread. Every other channel loads the URL in the WebView, which redirects to pages
        // handled by webViewClient.
        if (check_payName.equals("平台币支付")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    //创建Request
                    final Request request = new Request.Builder().url(url).build();
                    try {
                        //得到服务器的Json返回值
                        String bodyString = okHttpClient.newCall(request).execute().body().string();
                        // The blocking execute() call is acceptable only because this runs off the
                        // main thread.
                        if (!TextUtils.isEmpty(bodyString) && request != null) {
                            JSONObject jsonObject = new JSONObject(bodyString);
                            String state = jsonObject.optString("state");
                            String msg = jsonObject.optString("message");
                            String data = jsonObject.optString("data");

                            // Only state "1" produces visible feedback: a success toast posted to
                            // the UI thread, then close. Other states end without a message.
                            if ("1".equals(state)) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast.setText("支付成功");
                                        toast.show();
                                    }
                                });
                                LogUtil.d("statue:" + state + ";msg:" + msg + ";data:" + data);
                                dismis();
                            }
                        }
                    } catch (Exception e) {
                        toast.setText("支付异常");
                        toast.show();
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            mWebView.loadUrl(url);
        }
    }


    /**
     * With no logged-in user it shows a toast, reports 11 and stops. On state "1" it fills the
     * balance, stores the order id, refreshes the channel list and builds the grid. Any other
     * state shows the server message and reports 11, as does a network failure.
     */
    public void requestOrderId() {
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        final PayParam payParam = SDK.getInstance().getPayParam();
        UserInfo info = SDK.getInstance().getUserInfo();
        if (info == null) {
            toast.setText("请先登录再进行充值");
            toast.show();
            SDK.getInstance().sendResult(11, new JSONObject());
            return;
        }
        String userId = info.getUserId();
        HttpClientUtils.getInstance().requestOrderId(userId, payParam, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (null == body) {
                    return;
                }
                try {
                    String bodyString = body.string();
                    JSONObject json = new JSONObject(bodyString);
                    String state = json.optString("state");

                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            JSONObject dataJson = json.optJSONObject("data");
                            if (dataJson != null) {
                                String platcoin = dataJson.optString("platcoin");
                                TextView textViewCoupon = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "ldbit_desc_tv"));
                                textViewCoupon.setText("（余额: " + platcoin + "，满100可用）");

                                String orderId = dataJson.optString("orderId");
                                // Written into the SDK's shared PayParam, where executePay and
                                // check read it back later.
                                payParam.setOrderID(orderId);
                                final JSONArray payChannelArray = dataJson.optJSONArray("payChannel");
                                // With no channels it returns before the product, price and grid
                                // are set up, leaving them unfilled.
                                if (null == payChannelArray || payChannelArray.length() == 0) return;
                                // The cache is replaced only when it is empty or the channel count
                                // differs, and then icons are downloaded again. For example, 3
                                // cached and 3 returned keeps the old array with embedded icons,
                                // even if its contents differ; 3 cached and 4 returned replaces
                                // it.
                                if (payChannels == null) {
                                    iconsEmbedded = 0;
                                    payChannels = payChannelArray;
                                    embedPayChannelIcons(payChannelArray);
                                } else if (payChannels.length() != payChannelArray.length()) {
                                    iconsEmbedded = 0;
                                    payChannels = payChannelArray;
                                    embedPayChannelIcons(payChannelArray);
                                } else {
                                    iconsEmbedded = 1;
                                }
                                PayParam payParam = SDK.getInstance().getPayParam();
                                TextView commodityName = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "commodity_name"));
                                commodityName.setText(payParam.getProductName());

                                TextView assembleAmount = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "assemble_amount"));
                                assembleAmount.setText("¥ " + payParam.getPrice());

                                TextView ldbitAndChargeAmount = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "ldbit_and_charge_amount"));
                                ldbitAndChargeAmount.setText("¥ " + payParam.getPrice());

                                GridView picGridView = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "listView"));
                                // Makes one column per channel.
                                int column = payChannels.length();
                                DisplayMetrics dm = new DisplayMetrics();
                                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                                // Width is 104dp per column, converted by density. For example, 4
                                // channels at density 2.0 give 4*104*2 = 832px. Column width
                                // divides 320dp among the columns: if 320dp is 640px, each column
                                // is 160px.
                                int width = (int) (column * 104 * dm.density);
                                int maxWidth = DisplayUtil.dp2px(mContext, 320);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                                picGridView.setLayoutParams(params);
                                picGridView.setColumnWidth(maxWidth / column);
                                picGridView.setHorizontalSpacing(5);
                                picGridView.setStretchMode(GridView.NO_STRETCH);
                                picGridView.setNumColumns(column);
                                // A tap checks only the tapped row's radio among the visible
                                // children and records that row's pay code and name.
                                picGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        int radioId = ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "play_select_status_icon");
                                        for (int y = 0; y < adapterView.getChildCount(); y++) {
                                            RadioButton radioButton = adapterView.getChildAt(y).findViewById(radioId);
                                            radioButton.setChecked(y == position);
                                        }
                                        JSONObject object = (JSONObject) adapterView.getAdapter().getItem(position);
                                        payType = object.optString("pay");
                                        payName = object.optString("name");
                                    }
                                });
                                // The adapter reads the static payChannels, not payChannelArray,
                                // so it shows whichever list the branch above kept.
                                picGridView.setAdapter(adapter);
                            }
                        } else {
                            String msg = json.optString("message");
                            if (msg != null && !TextUtils.isEmpty(msg)) {
                                toast.setText(msg);
                                toast.show();
                            }
                            SDK.getInstance().sendResult(11, new JSONObject());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SDK.getInstance().sendResult(11, new JSONObject());
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });


    }

    /**
     * On a background thread, downloads each channel's icon and replaces its ico_url in place with
     * Base64 PNG text. Only when the loop ends does it flip iconsEmbedded to 1, so rows drawn
     * before that still load icons by URL.
     */
    public void embedPayChannelIcons(final JSONArray jsonArray) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String iconUrl = object.optString("ico_url");
                    Bitmap bitmap = JJUtils.getURLimage(iconUrl);
                    try {
                        jsonArray.optJSONObject(i).put("ico_url", bitmapToString(bitmap));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                payChannels = jsonArray;
                iconsEmbedded = 1;
            }
        }).start();
    }

    /**
     * Inflates a new row on every call instead of reusing convertView. Each row shows the channel
     * name, icon and selection state.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return payChannels.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = SDK.getInstance().getActivity();
            View itemView = LayoutInflater.from(activity).inflate(
                    ResourcesUtil.getLayoutId(activity, "zr_charge_list_item"),
                    null);
            JSONObject object = (JSONObject) getItem(position);
            String name = object.optString("name");
            TextView textView = itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "payNameView"));
            textView.setText(name);
            NetImageView imageView = itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "play_icon"));
            String url = object.optString("ico_url");
            // The icon is loaded from the network while iconsEmbedded is 0, and decoded from the
            // embedded Base64 text once it is 1.
            if (iconsEmbedded == 0) {
                imageView.setImageUrl(url);
            } else {
                Bitmap bitmap = stringToBitmap(url);
                imageView.setImageBitmap(bitmap);
            }
            boolean status = false;
            // With nothing selected yet, drawing row 0 selects it, which sets payType and payName
            // so the pay button works without a tap.
            if (payType == null && position == 0) {
                status = true;
                payType = object.optString("pay");
                payName = object.optString("name");
            } else if (payType != null) {
                if (object.optString("pay").equals(payType)) {
                    status = true;
                }
            }

            if (status) {
                RadioButton button = itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "play_select_status_icon"));
                button.setChecked(true);
            }

            return itemView;
        }

        @Override
        public int getCount() {
            return payChannels.length();
        }
    };

    /**
     * Serializes every element of a, then of b, into one comma-separated text and parses it back
     * as a new array. For example, [{"x":1}] and [{"y":2}] become [{"x":1},{"y":2}]. An element
     * that is not a JSONObject, or text that fails to parse, returns null.
     */
    public JSONArray joinJSONArray(JSONArray a, JSONArray b) {
        StringBuffer sb = new StringBuffer();
        try {
            int length = a.length();
            for (int i = 0; i < length; i++) {
                JSONObject o = (JSONObject) a.get(i);
                if (i == (length - 1)) {
                    sb.append(o.toString());
                } else {
                    sb.append(o.toString()).append(",");
                }
            }
            length = b.length();
            if (length > 0) {
                sb.append(",");
            }
            for (int i = 0; i < length; i++) {
                JSONObject o = (JSONObject) b.get(i);
                if (i == (length - 1)) {
                    sb.append(o.toString());
                } else {
                    sb.append(o.toString()).append(",");
                }
            }
            sb.insert(0, "[").append("]");
            b = new JSONArray(sb.toString());
            return b;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Reverses bitmapToString. Text that is not valid Base64 is caught and gives null, and
     * decodeByteArray returns null for bytes that are not an image.
     */
    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //bitmap转字符串
    public String bitmapToString(Bitmap bitmap) {
        // PNG is lossless, so the quality argument of 100 has no effect.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Nulling handler lets the check callback drop late responses and lets startChecking start a
     * fresh poll. It then asks the listener to close the screen.
     */
    private void stopChecking() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
        //发送消息，关闭当前页面。
        dismis();
    }

    /**
     * Skipped while the app is in the background, though the scheduled runnable keeps retrying
     * every second. It queries the order id that requestOrderId stored.
     */
    private void check() {
        if (SDK.getInstance().getIsBackGround()) {
            return;
        }
        String orderID = SDK.getInstance().getPayParam().getOrderID();
        HttpClientUtils.getInstance().checkOrderId(orderID, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                //轮询已停止（结果已处理或页面已关闭）时不再处理
                if (null == body || null == handler) {
                    return;
                }
                try {
                    String string = body.string();
                    JSONObject json = new JSONObject(string);
                    String state = json.optString("state");
                    LogUtil.d("check:" + json.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            JSONArray array = json.optJSONArray("data");
                            if (null != array && array.length() > 0) {
                                try {
                                    // Only the first entry's status is read. 0 means not yet paid,
                                    // and any other value is handled as a success.
                                    int anInt = array.getJSONObject(0).optInt("status");
                                    //是否支付成功
                                    if (anInt == 0) {
                                        //尚未支付
                                        checkNum--;
                                        // With checkNum starting at 3, three status-0 answers
                                        // count it 3, 2, 1, 0. On the third it reports 11, stops
                                        // polling, shows "支付未完成" and hides the dialog.
                                        if (checkNum == 0) {
                                            SDK.getInstance().sendResult(11, new JSONObject());
                                            stopChecking();
                                            Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                                            toast.setText("支付未完成");
                                            toast.show();
                                            payLoadingDialog.dismiss();
                                        } else {
                                            // Besides the one-second timer, a status-0 answer
                                            // queries again at once, so both paths count against
                                            // checkNum.
                                            check();
                                        }
                                    } else {
                                        // On success it notifies the SDK with the PayParam, stops
                                        // polling, shows a toast on the UI thread, records the
                                        // payment in statistics, fires the callback and reports
                                        // red-packet type "2".
                                        PayParam param = SDK.getInstance().getPayParam();
                                        SDK.getInstance().sendPaySuccess(param);
                                        stopChecking();
                                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast("支付成功");
                                            }
                                        });
                                        // Passes currency "CNY" and the order price as the amount.
                                        StatisticsImpl.getInstance().setGamePayment(SDK.getInstance().getEnterRoleParam(),
                                                param,
                                                "CNY",
                                                param.getPrice(),
                                                0,
                                                true);
                                        if (mSdkCallback != null) {
                                            mSdkCallback.onSuccess();
                                        }
                                        payLoadingDialog.dismiss();
                                        ShowRedPacketIcon.getInstance().uploadRedPacketType("2");
                                        checkNum--;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A non-"1" state is final: the message is only logged, 11 is reported
                            // and polling stops.
                            String msg = json.optString("message");
                            if (!TextUtils.isEmpty(msg) && msg != null) {
                                LogUtil.d("payFail" + msg);
                            }
                            SDK.getInstance().sendResult(11, new JSONObject());
                            stopChecking();
                            payLoadingDialog.dismiss();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged. The scheduled runnable keeps polling on the
                // next tick.
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * The fragment does not remove itself; whichever EventBus subscriber handles "payClose" closes
     * the screen.
     */
    public void dismis() {
        EventBus.getDefault().post(new SwitchFragmentMessage("payClose", ""));
    }

}
