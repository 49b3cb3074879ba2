/*
 * Shows the payment dialog. It asks the server for an order and its pay channels, lets the user
 * pick a channel, and then pays in one of two ways: platform coins go through a direct HTTP call,
 * and every other channel loads a pay URL into the embedded WebView. The order id, price and user
 * data move through the shared PayParam and UserInfo objects held by SDK. When the web page calls
 * backGame through the JavaScript bridge, a Handler polls the order status once a second until the
 * server reports success, a failure, or three unpaid answers. Each place here that closes the
 * dialog goes through dismis, which also unregisters the EventBus subscriber added in onCreate.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.PaymentFinishMessage;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.NetImageView;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.ToastUtil;
import com.sdk.leoapplication.view.floatball.PayLoadingDialog;

import java.io.IOException;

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
import retrofit2.Response;

/**
 * Implements OnClickListener only for the exit button. The pay button and the channel list use
 * their own listeners.
 */
public class PayDialog extends Dialog implements View.OnClickListener {


    /**
     * Set only by the two-argument constructor and null otherwise, so the success path checks it
     * before calling onSuccess.
     */
    private SdkCallback mSdkCallback;
    private WebView mWebView;
    /**
     * Spinner shown while the order is being polled. It is created in startChecking and dismissed
     * when polling reaches a final answer.
     */
    private PayLoadingDialog payLoadingDialog;
    /**
     * Created on the first page load and reused after that, so each later page finish simply
     * restarts the same one-second timer.
     */
    private CountDownTimer countDownTimer;
    // 轮询操作支付订单的时长次数
    private int checkNum = 3;
    /**
     * The selected channel's "pay" code. The pay button tests this field, but executePay looks the
     * code up again by payName, so the two must be set together.
     */
    private String payType;
    /**
     * The selected channel's display name. executePay matches it against each channel's "name" and
     * compares it with the platform-coin label.
     */
    private String payName;
    /**
     * Non-null only while polling is running. startChecking and late check responses both use it
     * as the "polling active" flag.
     */
    private Handler handler;
    private Runnable runnable;
    private Context mContext;
    /**
     * Stays null until the order response provides "payChannel". The adapter and executePay both
     * read it and assume it is present.
     */
    private JSONArray payChannels;
    /**
     * Uses the "pay_dialog" style with no callback.
     */
    public PayDialog(Context context) {
        this(context, ResourcesUtil.getStyleId(context, "pay_dialog"));
        mContext = context;
    }


    /**
     * Same style, and keeps the callback that receives onSuccess after a confirmed payment.
     */
    public PayDialog(Context context, SdkCallback sdkCallback) {
        this(context, ResourcesUtil.getStyleId(context, "pay_dialog"));
        this.mSdkCallback = sdkCallback;
    }

    /**
     * The only constructor that calls super. The other two delegate here, so mContext is set on
     * every path.
     */
    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourcesUtil.getLayoutId(mContext, "dialog_pay"));
        // A transparent window background, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        findViewById(ResourcesUtil.getViewId(mContext, "iv_exit")).setOnClickListener(this);
        //获取订单号
        requestOrderId();
        // The WebView is set up here, before any pay URL can be loaded. That only happens after a
        // channel is chosen and the pay button is pressed.
        initWebView();

        findViewById(ResourcesUtil.getViewId(mContext, "ll_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType is still empty if no channel row has rendered yet, for example when the
                // order request failed or returned no channels.
                if (TextUtils.isEmpty(payType)) {
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("请选择支付方式");
                    toast.show();
                } else {
                    executePay(payName);
                }
            }
        });
        // Registered last. dismis unregisters it, so the dialog stops getting PaymentFinishMessage
        // once closed.
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the Handler and runnable so that late responses from check see a null handler and are
     * ignored. It then closes the dialog.
     */
    private void stopChecking() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
        dismis();
    }

    /**
     * Calling this again while polling is active does nothing, because the non-null handler blocks
     * it. Repeated backGame calls therefore never start a second loop or a second spinner.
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
                // Reposts itself, so check runs every 1000 ms until stopChecking removes the
                // runnable.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Bridge object that the pay page calls to signal it has returned to the game, which starts
     * order polling.
     */
    private class JSBridge {

        @JavascriptInterface
        public void backGame() {
            startChecking();
        }

    }

    public void initWebView() {
        // The view id is resolved with the application context rather than mContext.
        mWebView = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tbs_container"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // Page JavaScript reaches JSBridge.backGame under the name androidPayJSPlug.
        mWebView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");
        // Every navigation inside the pay page passes through the interceptor defined below.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());

    }

    // 拦截支付页面的跳转：http(s) 交给支付宝 H5 拦截，其余尝试用外部应用打开
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // One second after a page finishes loading, the timer closes the dialog through
            // dismis.
            if (null == countDownTimer) {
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
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // URLs starting with http (https included) go to the payment SDK's H5 interceptor.
            // Anything else is handed to an external app.
            if(url.startsWith("http")||url.startsWith("https")){
                PayTask task = new PayTask(SDK.getInstance().getActivity());
                boolean isIntercepted = task.payInterceptorWithUrl(url, true,
                        new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                // On result code "6001" the code reports result 13 and closes the
                                // dialog. It still goes on to load a return URL if the result has
                                // one.
                                if(result.getResultCode().equals("6001")){
                                    SDK.getInstance().sendResult(13, new JSONObject());
                                    dismis();
                                }
                                final String url = result.getReturnUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    // The result callback runs loadUrl on the UI thread through
                                    // runOnUiThread.
                                    SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(url);
                                        }
                                    });
                                }
                            }
                        });
                // A URL the interceptor does not claim is loaded in this WebView.
                if (!isIntercepted) {
                    view.loadUrl(url);
                }
            }else {
                try {
                    // Opens custom schemes as a browsable VIEW intent with no explicit component
                    // or selector. NEW_TASK lets it start even when mContext is not an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }catch (Exception e){
                    // If no app can handle the URL, only the weixin scheme shows an "install it
                    // first" toast. Other failures are silent.
                    if(url.startsWith("weixin")){
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        toast.setText("请先安装微信");
                        toast.show();
                    }
                }
            }
            // Always returns true, so the WebView never navigates on its own. Each http URL is
            // either claimed by the interceptor or loaded by hand above.
            return true;
        }
    };




    /**
     * Renders payChannels as radio rows. It is attached only after payChannels is known to be
     * non-null.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return payChannels.length();
        }

        @Override
        public Object getItem(int i) {
            return payChannels.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view.
            View inflate = LayoutInflater.from(SDK.getInstance().getActivity()).inflate(ResourcesUtil.getLayoutId(SDK.getInstance().getActivity(), "pay_channel_list_item"), null);
            JSONObject item = (JSONObject) getItem(i);
            TextView nameView = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_desc"));
            nameView.setText(item.optString("name"));
            NetImageView iconView = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "imageView"));
            iconView.setImageUrl(item.optString("ico_url"));
            boolean isDefault = false;
            //未选择时默认选中第一项
            if (payType == null && i == 0) {
                // Rendering row 0 while nothing is selected also picks that channel. Pressing pay
                // therefore works without a tap, using the first channel.
                payType = item.optString("pay");
                payName = item.optString("name");
                isDefault = true;
            } else if (payType != null && item.optString("pay").equals(payType)) {
                isDefault = true;
            }
            //根据帅选选择默认选中状态
            if (isDefault) {
                RadioButton radio = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "radio"));
                radio.setChecked(true);
            }
            return inflate;
        }
    };

    @Override
    public void onClick(View v) {
        // The exit button reports result 13 and closes the dialog.
        if (v.getId() == ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_exit")) {
            SDK.getInstance().sendResult(13, new JSONObject());
            dismis();
        }
    }

    /**
     * Runs on an EventBus background thread. Only a message with status true closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivePaymentFinish(PaymentFinishMessage paymentFinishMessage) {
        if (paymentFinishMessage.isStatus()) {
            dismis();
        }
    }

    /**
     * Resolves the pay code from the display name, builds the pay URL from the order id and code,
     * and then either calls the server directly or loads the URL in the WebView.
     */
    public void executePay(String payName) {
        String payCode = "";
        // Scans every channel without breaking, so if two channels share a name, the last one's
        // code wins.
        for(int i=0;i<payChannels.length();i++){
            JSONObject obj = payChannels.optJSONObject(i);
            String name = obj.optString("name");
            if(!TextUtils.isEmpty(name)){
                if(name.equals(payName)){
                     payCode = obj.optString("pay");
                }
            }
        }
        final String orderId = SDK.getInstance().getPayParam().getOrderID();
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        // Stops if the name matched no channel, or if no order id has been stored yet by
        // requestOrderId.
        if(TextUtils.isEmpty(payCode)||TextUtils.isEmpty(orderId)){
            toast.setText("请选择支付方式");
            toast.show();
            return;
        }
        String url = Http.url("https://sdk.example/?method=pay.pay")
                .param("order_id", orderId)
                .param("pay_channel", payCode)
                .buildUrl();
        // The platform-coin channel, selected by its exact display name, is paid with a direct
        // request instead of the web page.
        if(payName.equals("平台币支付")){
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    try {
                        // A blocking OkHttp call, which is why this branch runs on its own thread.
                        okhttp3.Response response = okHttpClient.newCall(request).execute();
                        String result = response.body().string();
                        if(!TextUtils.isEmpty(result)&&request!=null)
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.optString("state");
                            String msg = jsonObject.optString("message");
                            String data = jsonObject.optString("data");
                            // Only state "1" counts as success. Any other state ends the thread
                            // without a toast or closing the dialog.
                            if("1".equals(state)){
                                ((Activity) mContext).
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast.setText("支付成功");
                                        toast.show();
                                    }
                                });
                                LogUtil.d("statue:"+state+";msg:"+msg+";data:"+data);
                                dismis();
                            }
                        }

                    } catch (Exception e) {
                        // Catches network, empty-body and JSON errors alike.
                        toast.setText("支付异常");
                        toast.show();
                        e.printStackTrace();
                    }
                }
            }).start();



        } else {
            // The loaded page carries the payment flow. It is expected to call backGame when done,
            // which starts polling.
            mWebView.loadUrl(url);
        }

    }

    /**
     * Fetches a new order for the current user and PayParam. It then fills the balance, price and
     * channel views from the response and stores the order id back into PayParam.
     */
    public void requestOrderId() {
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        final PayParam param = SDK.getInstance().getPayParam();
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        // Without a logged-in user no request is sent. The code reports result 11.
        if (null == userInfo) {
            toast.setText("请先登录再进行充值");
            toast.show();
            SDK.getInstance().sendResult(11, new JSONObject());
            return;
        }
        String userId = userInfo.getUserId();
        HttpClientUtils.getInstance().requestOrderId(userId, param, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // A missing body returns quietly, leaving the dialog empty and reporting nothing.
                if (null == body) {
                    return;
                }
                try {
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            final JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String platcoin = data.optString("platcoin");
                                //1 表示开启平台币
                                String open_pfcoin = SdkManager.readSdkConfig("open_pfcoin");
                                // The balance row is shown only when the "open_pfcoin" config is
                                // "1", the balance is not "null", empty or "0", and the product id
                                // is not "999999". For example, platcoin "12.5" on another product
                                // shows "12.5元".
                                if (open_pfcoin.equals("1")) {
                                    if (platcoin.equals("null") || platcoin.equals("") || platcoin.equals("0") || param.getProductId().equals("999999")) {
                                        LinearLayout linearLayout = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "platcoin"));
                                        linearLayout.setVisibility(View.GONE);
                                    } else {
                                        TextView coin = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_balance"));
                                        coin.setText(platcoin + "元");
                                    }
                                } else {
                                    LinearLayout linearLayout = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "platcoin"));
                                    linearLayout.setVisibility(View.GONE);
                                }
                                String orderId = data.optString("orderId");
                                // The order id is written into the shared PayParam, where
                                // executePay and check read it later.
                                param.setOrderID(orderId);
                                payChannels = data.optJSONArray("payChannel");
                                // With no channel list, the list is never given an adapter and the
                                // pay button keeps showing the "choose a method" toast.
                                if (payChannels == null) {
                                    return;
                                }
                                PayParam tempParam = SDK.getInstance().getPayParam();
                                TextView tv_name = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_role_name"));
                                tv_name.setText(SDK.getInstance().getUserInfo().getUserName());
                                TextView tv_money = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_money"));
                                // A price of 6 shows "6元" here and "立即充值6元" on the button below.
                                tv_money.setText(tempParam.getPrice() + "元");
                                TextView tv_price = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_price"));
                                tv_price.setText("立即充值" + tempParam.getPrice() + "元");

                                ListView listView = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "listView"));
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        int viewId = ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "radio");
                                        // Walks the visible child rows and checks the radio only
                                        // on the row whose index equals the clicked position.
                                        for (int i = 0; i < parent.getChildCount(); i++) {
                                            View child = parent.getChildAt(i);
                                            RadioButton radioButton = child.findViewById(viewId);
                                            radioButton.setChecked(position == i);
                                        }
                                        // Records the clicked channel, overwriting any default
                                        // picked by the adapter.
                                        JSONObject item = (JSONObject) parent.getAdapter().getItem(position);
                                        payType = item.optString("pay");
                                        payName = item.optString("name");
                                    }
                                });
                                // Setting the adapter triggers getView, which sets the default
                                // selection from row 0.
                                listView.setAdapter(adapter);
                            }
                        } else {
                            // A state other than "1" shows the server message, if any, and reports
                            // result 11.
                            String message = jsonObject.optString("message");
                            if (message != null && !TextUtils.isEmpty(message)) {
                                toast.setText(message);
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
                // A network failure reports result 11. The dialog stays open.
                SDK.getInstance().sendResult(11, new JSONObject());
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    //校验订单是否完成
    private void check() {
        // While the app is in the background the tick does nothing, so it uses none of the
        // attempts in checkNum.
        if (SDK.getInstance().getIsBackGround()) {
            return;
        }
        HttpClientUtils instance = HttpClientUtils.getInstance();
        String orderID = SDK.getInstance().getPayParam().getOrderID();
        instance.checkOrderId(orderID, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                //轮询已停止（结果已处理）时不再处理
                if (null == body || null == handler) {
                    return;
                }
                try {
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");
                    LogUtil.d("check:" + jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            final JSONArray array = jsonObject.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                try {
                                    // Status 0 means not yet paid. Any other status is treated as
                                    // paid.
                                    int status = array.getJSONObject(0).optInt("status");
                                    if (status == 0) {
                                        // checkNum starts at 3, so the third unpaid answer gives
                                        // up: it reports 11, stops polling and shows "支付未完成". Each
                                        // unpaid answer also fires an extra immediate check, which
                                        // adds to the once-a-second ticks, so the three answers
                                        // can arrive faster than three seconds.
                                        checkNum--;
                                        if (checkNum == 0) {
                                            SDK.getInstance().sendResult(11, new JSONObject());
                                            stopChecking();
                                            Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                                            toast.setText("支付未完成");
                                            toast.show();
                                            payLoadingDialog.dismiss();
                                            return;
                                        }
                                        // Asks again right away, in addition to the next timer
                                        // tick.
                                        check();
                                    } else {
                                        // Paid. The code reports success to SDK, stops polling,
                                        // records the payment in statistics with currency CNY,
                                        // notifies the callback and uploads the recharge marker.
                                        final PayParam param = SDK.getInstance().getPayParam();
                                        SDK.getInstance().sendPaySuccess(param);
                                        stopChecking();
                                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast("支付成功");
                                            }
                                        });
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
                                        ShowRedPacketIcon.getInstance().uploadRedPacketType("2");//上传充值标识
                                        checkNum--;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {

                            // A state other than "1" ends polling with result 11. The server
                            // message is only logged.
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                LogUtil.d("payFail" + message);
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
                // A failed request is only logged. The Handler keeps polling on its next tick.
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * Unregisters from EventBus before closing. Every dialog-closing path in this class calls this
     * method rather than dismiss.
     */
    public void dismis() {
        EventBus.getDefault().unregister(this);
        dismiss();
    }
}
