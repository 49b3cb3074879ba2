/*
 * Runs a payment screen. On creation it asks the server for an order, fills the price labels,
 * balance row and channel list from the reply, and stores the order id in the shared PayParam.
 * Tapping pay turns the chosen channel name back into its "pay" code and builds a pay URL. The
 * platform-coin channel is fetched directly; every other channel is loaded into the WebView. The
 * WebView sends non-http links to other apps and gives http links to PayTask's interceptor first.
 * When the page calls backGame, a one-second loop polls the order status until it reports success
 * or failure; stopChecking then closes the screen.
 */
package com.sdk.leoapplication.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.PaymentFinishMessage;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.NetImageView;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;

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

public class PayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by initWebView; executePay loads non-coin pay URLs into it.
     */
    private WebView mWebView;
    /**
     * Null until requestOrderId succeeds; the adapter and executePay both read it, so neither may
     * run before that reply arrives.
     */
    private JSONArray payChannels;
    /**
     * The "pay" code of the selected channel. Null means nothing is chosen yet, and the adapter
     * then selects row 0 as it draws it.
     */
    private String payType;
    /**
     * The display name of the selected channel; executePay matches it back against payChannels to
     * find the pay code.
     */
    private String payName;
    /**
     * Non-null only while polling runs. startChecking uses it to avoid starting a second loop, and
     * check's callback ignores replies once it is null.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * How many "unpaid" status replies remain before polling gives up and reports code 11.
     */
    private int checkNum = 3;
    /**
     * Built on the first finished page load and reused; when it runs out it closes the activity.
     */
    private CountDownTimer countDownTimer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name at run time, so the resource names here must
        // exist in the host app.
        setContentView(ResourcesUtil.getLayoutId(SDK.getInstance().getApplication(), "activity_pay"));
        findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_exit")).setOnClickListener(this);


        // Starts the order request before the WebView is set up; the reply later fills the labels
        // and channel list of this layout.
        requestOrderId();

        initWebView();

        findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "ll_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also catches a pay tap made before the order reply has filled the list, since
                // payType is only set by the adapter or a row tap.
                if (TextUtils.isEmpty(payType)) {
                    Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                    toast.setText("请选择支付方式");
                    toast.show();
                    return;
                }

                executePay(payName);
            }
        });

        // Subscribes receivePaymentFinish; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    //开启定时查询
    private void startChecking() {
        // backGame may be called several times by the page; this guard keeps a single loop
        // running.
        if (handler != null) {
            return;
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Runs every second on top of the immediate retries that check itself starts after
                // an "unpaid" reply.
                check();
                // 通过handler实现循环调用
                handler.postDelayed(this, 1000);
            }
        };
        //一秒后开启请求
        handler.postDelayed(runnable, 1000);
    }
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initWebView() {
        // Wires the container view with JavaScript, DOM storage and popups enabled and caching
        // off, so pay pages always load fresh.
        mWebView = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tbs_container"));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);


        // Pages reach backGame through the global name androidPayJSPlug.
        mWebView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());

    }

    private class JSBridge {
        //由页面JS调用，开始轮询订单状态
        @JavascriptInterface
        public void backGame() {
            startChecking();
        }

    }

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The timer is built once and started again on every finished page, so the screen
            // closes about two seconds after a page finishes loading.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(2000,1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        finish();
                    }

                };
            }
            countDownTimer.start();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL that starts with "https" also starts with "http", so every web link takes the
            // PayTask branch and every other scheme is handed to the system.
            boolean isSpecialUrl = false;
            if (url.startsWith("http"))
                isSpecialUrl = true;
            else if (url.startsWith("https")) {
                isSpecialUrl = true;
            }
            if (isSpecialUrl == false) {
                try {
                    // NEW_TASK lets the target app open in its own task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // Starting the intent throws when no app handles the scheme; only links
                    // starting with weixin show a message, and all others fail silently.
                    if (url.startsWith("weixin")) {
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        toast.setText("请先安装微信");
                        toast.show();
                    }
                }
            } else {

                // The PayTask is bound to the SDK's current activity, not to this one.
                PayTask alipay = new PayTask(SDK.getInstance().getActivity());
                // Returns true when the SDK takes over the URL; its result then arrives in
                // onPayResult.
                boolean interceptor = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        if (result.getResultCode().equals("6001")) {//支付取消
                            // Result code 13 is also what the exit button sends, so the caller
                            // sees a cancel here and a manual close the same way.
                            SDK.getInstance().sendResult(13, new JSONObject());
                            finish();
                        }
                        // A result may carry a return page even after a cancel. That page is
                        // loaded on the UI thread because WebView calls must run there.
                        if (result.getReturnUrl() != null && !TextUtils.isEmpty(result.getReturnUrl())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // webview 内加载h5支付结果页面
                                    view.loadUrl(result.getReturnUrl());
                                }
                            });
                        }
                    }
                });

                //未被支付宝拦截时在WebView内继续加载
                if (!interceptor) {
                    // Web links the SDK does not take are loaded in this WebView instead of the
                    // default browser.
                    view.loadUrl(url);
                }
            }
            //返回true表示由应用自行处理该链接
            return true;
        }
    };


    @Override
    public void onClick(View v) {
        // The exit button is the only view that registers this activity as its listener.
        if (v.getId() == ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_exit")) {
            SDK.getInstance().sendResult(13, new JSONObject());
            finish();
        }
    }

    /**
     * BACKGROUND mode delivers the message off the main thread. Only a message whose status is
     * true closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivePaymentFinish(PaymentFinishMessage paymentFinishMessage) {
        if (paymentFinishMessage.isStatus()) {
            finish();
        }
    }

    public void executePay(String payName) {
        String payType = "", orderId = "";
        // Scans every channel. If several share the name, the last one wins; if none matches,
        // payType stays empty and the toast below is shown.
        for (int i = 0; i < payChannels.length(); i++) {
            JSONObject jo = payChannels.optJSONObject(i);

            String name = jo.optString("name");
            if (!TextUtils.isEmpty(name)) {
                if (name.equals(payName)){
                    payType = jo.optString("pay");
                }
            }
        }
        // The order id was stored into PayParam by requestOrderId's reply.
        orderId = SDK.getInstance().getPayParam().getOrderID();


        // Built on the calling thread and reused by the worker thread below to show the server
        // message.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(payType) || TextUtils.isEmpty(orderId)) {
            toast.setText("请选择支付方式");
            toast.show();
            return;
        }
        // The query carries the order id and the pay code of the chosen channel.
        String url = Http.url("https://pay.example/?method=pay.pay")
                .param("order_id", orderId)
                .param("pay_channel", payType)
                .buildUrl();

        //平台币支付特殊处理
        if (payName.equals("平台币支付")) {
            // A synchronous OkHttp call, so it runs on a new plain thread instead of the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    try {
                        // string() reads and consumes the body, so it can be read only once.
                        String bodyString = okHttpClient.newCall(request).execute().body().string();
                        if (!TextUtils.isEmpty(bodyString) && request != null) {
                            JSONObject jsonObject = new JSONObject(bodyString);
                            String state = jsonObject.optString("state");
                            String message = jsonObject.optString("message");
                            String data = jsonObject.optString("data");
                            if (TextUtils.isEmpty(bodyString) || request == null) {
                                return;
                            }
                            // Shows the server's message whatever its state, then closes. An
                            // exception only prints its stack trace and leaves the screen open.
                            toast.setText(message);
                            toast.show();
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            //在WebView中打开支付页面
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // stopChecking also clears the polling callbacks, so no check runs after the screen is
        // gone.
        stopChecking();
        if (countDownTimer != null) {
            // Stops a pending auto-close countdown.
            countDownTimer.cancel();
        }
    }
    /**
     * Draws payChannels for the list. It is attached only after payChannels is set, so getCount
     * never sees the field unset.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean setFlag = false;

            LayoutInflater inflater = LayoutInflater.from(SDK.getInstance().getActivity());
            // A new row view is inflated on every call; convertView is not reused.
            View itemView = inflater.inflate(ResourcesUtil.getLayoutId(SDK.getInstance().getActivity(), "pay_channel_list_item"), null);

            final JSONObject jo = (JSONObject) getItem(position);
            TextView tv_desc = itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_desc"));
            tv_desc.setText(jo.optString("name"));
            NetImageView netImageView =itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "imageView"));
            netImageView.setImageUrl(jo.optString("ico_url"));

            // The first row drawn with no selection becomes the default. With channels [A, B],
            // drawing row 0 sets payType to A's code, and row 1 then fails the comparison below
            // and stays unchecked.
            if (payType == null) {
                if (position == 0) {
                    setFlag = true;
                    payType = jo.optString("pay");
                    payName = jo.optString("name");
                }
            } else {
                // Redrawn rows stay checked when their pay code equals the selected one.
                if (payType != null && jo.optString("pay").equals(payType)) {
                    setFlag = true;
                }
            }

            if (setFlag)
                ((RadioButton) itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "radio"))).setChecked(true);

            return itemView;
        }
    };

    public void requestOrderId() {
        // Created up front so that both the login check and the server-error branch can show a
        // message with it.
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        final PayParam payParam = SDK.getInstance().getPayParam();
        UserInfo uInfo = SDK.getInstance().getUserInfo();
        // Without a logged-in user no request is sent; code 11 is reported and the screen stays
        // empty.
        if (uInfo == null) {
            toast.setText("请先登录再进行充值");
            toast.show();
            SDK.getInstance().sendResult(11, new JSONObject());
            return;
        }

        String uid = uInfo.getUserId();
        HttpClientUtils.getInstance().requestOrderId(uid, payParam, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // An empty body leaves the screen as it is, with no result sent.
                if (body == null) return;

                try {
                    String bodyString = body.string();
                    JSONObject jsonObject = new JSONObject(bodyString);
                    String state = jsonObject.optString("state");
                    if (!TextUtils.isEmpty(state)) {
                        // State "1" is success. Any other non-empty state shows the server message
                        // and reports code 11; an empty state does nothing.
                        if (state.equals("1")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                return;
                            }
                            String platcoin = data.optString("platcoin");
                            // The balance row shows only when the config flag open_pfcoin is "1"
                            // and platcoin is not empty, "0" or the text "null". Otherwise the row
                            // is hidden.
                            if(SdkManager.readSdkConfig("open_pfcoin").equals("1")){
                                    if (platcoin.equals("null")||platcoin.equals("")||platcoin.equals("0")) {
                                        LinearLayout platcoinLayout = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "platcoin"));
                                        platcoinLayout.setVisibility(View.GONE);
                                    }else {
                                        TextView balance = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_balance"));
                                        balance.setText(platcoin + "元");
                                    }
                            }else {
                                LinearLayout platcoinLayout = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "platcoin"));
                                platcoinLayout.setVisibility(View.GONE);
                            }
                            // Saved into the shared PayParam; executePay and check both read the
                            // order id from there.
                            String orderId = data.optString("orderId");
                            payParam.setOrderID(orderId);

                            // Must be set before setAdapter below, since the adapter reads this
                            // array.
                            payChannels = data.optJSONArray("payChannel");
                            // The same shared object as the outer payParam, read again for the
                            // price labels.
                            PayParam payParam = SDK.getInstance().getPayParam();
                            TextView tv_role_name = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_role_name"));
                            tv_role_name.setText(SDK.getInstance().getUserInfo().getUserName());
                            TextView tv_money = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_money"));
                            tv_money.setText(payParam.getPrice() + "元");
                            TextView tv_price = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_price"));
                            tv_price.setText("立即充值" + payParam.getPrice() + "元");
                            ListView listView = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "listView"));
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Checks the tapped row's radio and clears it on every other
                                    // child. It then records that row's pay code and name as the
                                    // selection.
                                    int radioId = ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "radio");

                                    for (int i = 0; i < parent.getChildCount(); i++) {
                                        View childView = parent.getChildAt(i);
                                        RadioButton radioButton = childView.findViewById(radioId);
                                        radioButton.setChecked(position == i);
                                    }
                                    JSONObject jo = (JSONObject) parent.getAdapter().getItem(position);
                                    payType = jo.optString("pay");
                                    payName = jo.optString("name");
                                }
                            });
                            listView.setAdapter(adapter);
                        } else {
                            // The server refused the order: its message is shown when present, and
                            // code 11 tells the caller the payment did not start.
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
                // A network failure reports code 11 and only logs the error.
                SDK.getInstance().sendResult(11, new JSONObject());
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    //停止轮询支付是否成功的请求 注意要释放资源
    private void stopChecking() {
        // Removes the pending runnable so the one-second loop stops.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Clearing these fields marks polling as stopped, so late check replies are dropped and
        // startChecking could start a new loop.
        handler = null;
        runnable = null;
        // Every stop also closes the screen, including the one made from onDestroy.
        finish();
    }


    private void check() {
        // While the app is in the background this tick is skipped, but the loop keeps rescheduling
        // itself.
        if (SDK.getInstance().getIsBackGround()) {
            return;
        }
        // Queries the status of the order id that requestOrderId stored.
        HttpClientUtils.getInstance().checkOrderId(SDK.getInstance().getPayParam().getOrderID(), new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

                ResponseBody body = response.body();
                //轮询已停止（结果已处理或页面已关闭）时不再处理
                if (body == null || handler == null) {
                    return;
                }
                try {
                    String bodyString = body.string();
                    JSONObject jsonObject = new JSONObject(bodyString);
                    String state = jsonObject.optString("state");
                    LogUtil.d("check:" + jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // Only the first entry's status is read. 0 means unpaid and any other
                            // value counts as paid.
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                try {
                                    int orderStatus = data.getJSONObject(0).optInt("status");
                                    //未支付时重试，次数用尽则结束轮询
                                    if (orderStatus == 0) { //未支付

                                        // With checkNum at 3, three "unpaid" replies count it down
                                        // 3→2→1→0, and the third reports code 11. Replies from the
                                        // timer loop and from the immediate retries share this
                                        // count.
                                        checkNum--;
                                        if (checkNum == 0) {    //次数用尽
                                            //回调Sdk的支付回调  充值未完成
                                            SDK.getInstance().sendResult(11, new JSONObject());
                                            stopChecking();

                                            toast.setText("支付未完成");
                                            toast.show();
                                            return;
                                        } else {
                                            // Sends another status request at once, in addition to
                                            // the next timer tick.
                                            check();
                                        }

                                    } else {  //已支付
                                        PayParam payParam = SDK.getInstance().getPayParam();
                                        //支付成功并回调
                                        SDK.getInstance().sendPaySuccess(payParam);

                                        stopChecking();

                                        toast.setText("支付成功");
                                        toast.show();
                                        // Uploads red-packet type "2" after a confirmed payment.
                                        ShowRedPacketIcon.getInstance().uploadRedPacketType("2");

                                        checkNum--;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A non-"1" state logs the server message, reports code 11 and stops
                            // polling, which closes the screen.
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                LogUtil.d("payFail" + message);
                            }
                            SDK.getInstance().sendResult(11, new JSONObject());
                            stopChecking();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure is only logged; the timer loop keeps polling.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });

    }


}
