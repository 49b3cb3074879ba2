/*
 * Stand-in of the game's server, for the tests and for the start of the app (not part of the app).
 * In-memory: accounts, phones, tokens, SMS codes, orders and platform coins live only in this JVM.
 * Answers every call that the app's code makes on its server (activation and its config, account, phone,
 * one-key and channel login, SMS codes, phone binding, the real-name check, pay orders and their checks,
 * role and event logs, the float ball, red packets and the year card, picture uploads) and serves the
 * pages it opens (the game page, the user centre, the agreements, the QR and H5 pay pages, the update APK):
 * http on port 80 and https on port 443 of the loopback address, dispatching on the path and the
 * "method" parameter whatever the host. The https key store is the PKCS12 file named by the system
 * property "stub.keystore" (password "changeit").
 * Tests read what it got and steer it through the static methods below.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServer {

    /** user.init answers (E1); a key "a.b.c" is sent nested as a:{b:{c}}. reset() restores the defaults. */
    public static final Map<String, String> config = new ConcurrentHashMap<>();
    /** user.showTips answers (E17): is_show_tips and tips_details.vip_certification; reset() sets both "0". */
    public static final Map<String, String> tips = new ConcurrentHashMap<>();
    /** Whether the game has a VIP service; without one user.isShowVipInfo answers is_show "0" and no contact. reset() sets true. */
    public static volatile boolean vipService;
    /** Whether the server is down for maintenance: every request is answered 503. reset() sets false. */
    public static volatile boolean maintenance;
    /** the phone number the one-key login resolves its token to (the SIM of the device) */
    public static volatile String oneLoginPhone = "13800138000";
    /** While true the server cannot be reached: each connection is closed unanswered. reset() clears it. */
    public static volatile boolean down;
    /** Whether pay.order offers its pay channels (else an empty list); reset() turns them on. */
    public static volatile boolean payChannels;
    /** How long each answer takes on its way back, in ms (a slow network); reset() sets 0. */
    public static volatile long answerDelay;
    /** Whether the server asks for the popups after login (see popups(boolean)); reset() takes -Dstub.popups. */
    private static volatile boolean popups;
    /** The running activities that the popup list offers: id and title; each page is served at /activity/ID. */
    private static final String[] ACTIVITIES = {"1", "首充双倍", "2", "七日签到"};

    private static final String FLOAT_URL = "https://sdk.example/float/";
    private static final String IMG_URL = "https://sdk.example/img/";
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklE"
            + "QVR42mP438NAEmIY1TCqYfhqAAD9g4sQPh6xkwAAAABJRU5ErkJggg==");
    private static final byte[] APK = new byte[256 * 1024];
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * JVM-wide keys: Robolectric gives each sandbox (e.g. a test in native graphics mode) its own copy of
     * this class, but the ports are bound once; the servers hand each request to the copy of the running test.
     */
    private static final String BOUND = "standin.bound", HANDLER = "standin.handler";
    private static int nextId;
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final List<String> plain = new ArrayList<>();

    static {
        APK[0] = 'P';
        APK[1] = 'K';
        reset();
    }

    private static class Account {
        String userId, username, password, phone = "", truename = "", idno = "";
        String token = randomHex(), sdkToken = randomHex();
        int userType;
        long platcoin = 1000;
        boolean yearcard;
        final List<String> shownActivities = new ArrayList<>();
    }

    private static class Order {
        String id, userId, money;
        boolean paid;
    }

    private static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private GameServer() {
    }

    // ---------------------------------------------------------------- start and test API

    /** Starts both servers once per JVM (their threads are daemons). */
    public static synchronized void start() throws Exception {
        if (System.getProperty(BOUND) != null) {
            return;
        }
        // the address that the hosts file (target/stub/hosts) gives the server names
        InetAddress loopback = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
        final List<HttpServer> servers = new ArrayList<>();
        servers.add(HttpServer.create(new InetSocketAddress(loopback, 80), 50));
        String keystore = System.getProperty("stub.keystore");
        if (keystore != null) {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.add(https);
        }
        for (HttpServer server : servers) {
            server.createContext("/", ex -> ((HttpHandler) System.getProperties().get(HANDLER)).handle(ex));
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
        }
        // the dispatcher thread takes its daemon flag from the thread that starts the server
        Thread starter = new Thread(() -> servers.forEach(HttpServer::start));
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.setProperty(BOUND, "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stand-in server] listening on 80" + (System.getProperty("stub.keystore") != null ? " and 443" : ""));
        Thread.currentThread().join();
    }

    /** Clears accounts, codes, orders, uploads and recorded requests; restores the init config. */
    public static synchronized void reset() {
        System.getProperties().put(HANDLER, (HttpHandler) GameServer::handle);
        accounts.clear();
        smsCodes.clear();
        orders.clear();
        requests.clear();
        uploads.clear();
        plain.clear();
        nextId = 100001;
        config.clear();
        popups(Boolean.getBoolean("stub.popups"));
        vipService = true;
        maintenance = false;
        down = false;
        payChannels = true;
        answerDelay = 0;
        tips.put("is_show_tips", "0");
        tips.put("vip_certification", "0");
        String[] defaults = {
                "service_qq", "800800800", "service_qq_group", "123456789", "qq_group_key", "standinkey",
                "qq_and_group_switch", "1", "service_kf", "在线客服", "service_gzh", "小桐游戏", "service_phone", "400-000-0000",
                "service_time", "9:00-22:00", "service_email", "kefu@sdk.example", "game_group_name", "小桐游戏玩家群",
                "open_redpack", "1", "open_pfcoin", "1", "open_ball", "1",
                "onelogin_app_id", "", "onelogin_h5_app_id", "", "gzh_qrcode", IMG_URL + "gzh.png",
                "update_switch", "0", "force_update_switch", "0", "update_url", "https://sdk.example/download/game.apk",
                "ad_sdk_type", "none",
                "advert_info.channel_info.channel_name", "topon", "advert_info.channel_info.ad_appid", "a_standin",
                "advert_info.channel_info.ad_appkey", "k_standin", "advert_info.channel_info.ad_appsecret", "",
                "advert_info.advert_type.banner", "", "advert_info.advert_type.video", "b_video",
                "advert_info.advert_type.native", "b_native", "advert_info.advert_type.insert_screen", "b_insert"};
        for (int i = 0; i < defaults.length; i += 2) {
            config.put(defaults[i], defaults[i + 1]);
        }
    }

    /**
     * The popups after login, off by default: when on, the init config turns on the real-name check and the
     * activity popups, and each login asks for the phone binding of an account with no phone and shows a
     * year-card holder the year card; the real-name check is owed while the account has no idno.
     */
    public static synchronized void popups(boolean on) {
        popups = on;
        config.put("open_idcheck", on ? "1" : "0");
        config.put("activity_popup_switch", on ? "1" : "0");
    }

    /** The account gets a year card, as a paid ball.redPack.buyCard would give it. */
    public static synchronized void addYearcard(String userId) {
        find("id", userId).yearcard = true;
    }

    /** Params of each request with that method (or path, e.g. "/partner/auth"), in order. */
    public static synchronized List<Map<String, String>> requests(String method) {
        return new ArrayList<>(requests.getOrDefault(method, Collections.emptyList()));
    }

    /** Methods (or paths) of the requests that came over plain http, not https, in order. */
    public static synchronized List<String> plain() {
        return new ArrayList<>(plain);
    }

    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** What the WeChat/Alipay side would report: the order is paid. */
    public static synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public static synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    public static synchronized String platcoin(String userId) {
        Account a = find("id", userId);
        return a == null ? null : String.valueOf(a.platcoin);
    }

    /** Registers an account (user_type 1) as user.userReg would; returns its user_id. */
    public static synchronized String addUser(String username, String password) {
        return newAccount(username, md5(password), "", 1).userId;
    }

    /** Registers a phone account (user_type 2, named after the phone) as user.loginV4 would; returns its user_id. */
    public static synchronized String addPhoneUser(String phone, String password) {
        return newAccount(phone, md5(password), phone, 2).userId;
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) {
        try {
            if (down) {
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] file = null;
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), p);
            } else if (contentType.startsWith("multipart/")) {
                file = multipart(body, contentType, p);
            }
            String path = ex.getRequestURI().getPath();
            Object answer;
            synchronized (GameServer.class) {
                String key = p.containsKey("method") ? p.get("method") : path;
                requests.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
                if (!(ex instanceof HttpsExchange)) plain.add(key);
                answer = maintenance ? new Raw(503, "text/plain", "维护中".getBytes(StandardCharsets.UTF_8)) : route(path, p, file);
            }
            Thread.sleep(answerDelay);
            Raw raw = answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json;charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
            ex.getResponseBody().write(raw.body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Object route(String path, Map<String, String> p, byte[] file) {
        if (path.equals("/partner/auth")) {
            return partnerAuth(p);
        } else if (path.equals("/partner/order")) {
            Order order = newOrder(p.get("user_id"), p.get("money"));
            return map("state", 1, "message", "下单成功", "data", map("orderId", order.id, "order_id", order.id, "money", order.money));
        } else if (path.startsWith("/game") && "h5sdk".equals(p.get("ac"))) {
            return ok(map("url", FLOAT_URL));
        } else if (path.startsWith("/game")) {
            return html("游戏", GAME_PAGE);
        } else if (path.startsWith("/float")) {
            return html("悬浮窗", FLOAT_PAGE);
        } else if (path.startsWith("/pages/")) {
            return html(path.contains("privacy") ? "隐私政策" : "用户协议",
                    "<p>这是测试用的协议页面。</p><button onclick=\"window.agreePrivacy.yes()\">同意</button>");
        } else if (path.startsWith("/activity/")) {
            int at = Arrays.asList(ACTIVITIES).indexOf(path.substring("/activity/".length()));
            return at < 0 || at % 2 != 0 ? new Raw(404, "text/plain", "not found".getBytes())
                    : html(ACTIVITIES[at + 1], "<p>活动进行中，登录游戏即可参加。</p>");
        } else if (path.startsWith("/download/")) {
            return new Raw(200, "application/vnd.android.package-archive", APK);
        } else if (path.startsWith("/img/")) {
            return new Raw(200, "image/png", PNG);
        } else if (path.startsWith("/upload/")) {
            byte[] bytes = uploads.get(path);
            return bytes == null ? new Raw(404, "text/plain", "not found".getBytes()) : new Raw(200, "image/png", bytes);
        } else if (!p.containsKey("method")) {
            return new Raw(404, "text/plain", "not found".getBytes());
        }
        return api(p.get("method"), p, file);
    }

    private static Object api(String method, Map<String, String> p, byte[] file) {
        Account a;
        switch (method) {
            case "user.init":
                Map<String, Object> data = new LinkedHashMap<>();
                config.forEach((key, value) -> {
                    Map<String, Object> node = data;
                    String[] parts = key.split("\\.");
                    for (int i = 0; i < parts.length - 1; i++) {
                        node = castMap(node.computeIfAbsent(parts[i], k -> new LinkedHashMap<String, Object>()));
                    }
                    node.put(parts[parts.length - 1], value);
                });
                return ok(data);
            case "user.login":
                a = find("username", p.get("username"));
                if (a == null) {
                    return fail("该用户不存在,请先注册账号");
                }
                return a.password.equals(p.get("password")) ? ok(loginData(a)) : fail("密码错误");
            case "user.tokenLogin":
                a = find("id", p.get("user_id"));
                return a != null && a.sdkToken.equals(p.get("sdk_token")) ? ok(loginData(a)) : fail("登录已失效，请重新登录");
            case "user.getRandUser":
                String username;
                do {
                    username = "xt" + (100000 + RANDOM.nextInt(900000));
                } while (find("username", username) != null);
                return ok(map("username", username, "password", randomHex().substring(0, 8)));
            case "user.userReg":
                if (find("username", p.get("username")) != null) {
                    return fail("用户名已存在");
                }
                return ok(loginData(newAccount(p.get("username"), p.get("password"), "", 1)));
            case "user.phoneIfBind":
                return map("state", find("phone", p.get("phone")) == null ? 0 : 1, "message", "");
            case "user.sendSmsCode":
                String phone = p.get("phone");
                if (phone == null || phone.isEmpty()) {
                    return fail("请输入手机号");
                }
                if ("editpwd".equals(p.get("type")) && find("phone", phone) == null) {
                    return fail("该手机号未注册");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                smsCodes.put(phone, code);
                System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
                return ok(map());
            case "user.loginV4":
                if (!codeOk(p)) {
                    return fail("验证码错误");
                }
                a = find("phone", p.get("phone"));
                if (a != null) {
                    return ok(loginData(a));
                }
                String plain = p.containsKey("password") ? null : randomHex().substring(0, 8);
                a = newAccount(p.get("phone"), plain == null ? p.get("password") : md5(plain), p.get("phone"), 2);
                Map<String, Object> login = loginData(a);
                if (plain != null) {
                    login.put("plaintext_password", plain);
                }
                return ok(login);
            case "user.oneLogin":
                if (empty(p.get("process_id")) || empty(p.get("token")) || empty(p.get("authcode"))) {
                    return fail("一键登录校验失败");
                }
                a = find("phone", oneLoginPhone);
                String mode = a == null ? "phone_reg" : "phone_login";
                if (a == null) {
                    a = newAccount(oneLoginPhone, md5(randomHex()), oneLoginPhone, 2);
                }
                Map<String, Object> one = loginData(a);
                one.put("login_mode", mode);
                return map("state", "1", "message", "登录成功", "username", a.username, "data", one);
            case "user.editPwd":
                if (!codeOk(p)) {
                    return fail("验证码错误");
                }
                a = find("phone", p.get("phone"));
                if (a == null) {
                    return fail("该手机号未注册");
                }
                a.password = p.get("password");
                return ok(map("user_id", a.userId));
            case "user.bindPhone":
                if (!codeOk(p)) {
                    return fail("验证码错误");
                }
                a = find("id", p.get("uid"));
                if (a == null) {
                    return fail("用户不存在");
                }
                a.phone = p.get("phone");
                Map<String, Object> bound = loginData(a);
                bound.put("platcoin", String.valueOf(a.platcoin));
                return ok(bound);
            case "pay.order":
                a = find("id", p.get("user_id"));
                if (a == null) {
                    return fail("用户不存在");
                }
                Order order = newOrder(a.userId, p.get("money"));
                return ok(map("orderId", order.id, "platcoin", String.valueOf(a.platcoin), "payChannel", !payChannels ? Collections.emptyList() : Arrays.asList(
                        map("name", "平台币支付", "pay", "platcoin", "ico_url", IMG_URL + "platcoin.png"),
                        map("name", "微信扫码支付", "pay", "wxscan", "ico_url", IMG_URL + "wechat.png"),
                        map("name", "支付宝扫码支付", "pay", "aliscan", "ico_url", IMG_URL + "alipay.png"),
                        map("name", "支付宝H5支付", "pay", "alih5", "ico_url", IMG_URL + "alipay_h5.png"))));
            case "pay.pay":
                return pay(orders.get(p.get("order_id")), String.valueOf(p.get("pay_channel")));
            case "pay.check":
            case "pay.check2":
                order = orders.get(p.get("order_id"));
                return order == null ? fail("订单不存在") : ok(Collections.singletonList(map("status", order.paid ? 1 : 0)));
            case "pay.createQrcode":
                return html("扫码支付", "<img src=\"" + IMG_URL + "qrcode.png\" width=\"200\" height=\"200\"><p>"
                        + escape(p.get("code_url")) + "</p>");
            case "kefu.upload.index":
                if (file == null) {
                    return fail("没有上传图片");
                }
                String name = "/upload/" + (uploads.size() + 1) + ".png";
                uploads.put(name, file);
                return ok("https://sdk.example" + name);
            case "user.log":
            case "user.tipsOnline":
            case "user.advertActionLog":
            case "user.reportedLoginout":
            case "ball.redPack.init":
                return ok(map());
            default:
                break;
        }
        a = find("token", p.get("sdk_token"));
        if (a == null) {
            return fail(method.startsWith("user.") || method.startsWith("ball.") || method.startsWith("platform.")
                    ? "登录已失效，请重新登录" : "未知接口");
        }
        switch (method) {
            case "user.getUserInfo":
                return ok(map("idno", a.idno, "phone", a.phone, "truename", a.truename, "platcoin", String.valueOf(a.platcoin)));
            case "user.editIdCheck":
                if (empty(p.get("truename")) || empty(p.get("idno"))) {
                    return fail("请填写真实姓名和身份证号");
                }
                a.truename = p.get("truename");
                a.idno = p.get("idno");
                return ok(map("truename", a.truename, "idno", a.idno, "msg", "实名认证成功"));
            case "user.showTips":
                return ok(map("is_show_tips", tips.get("is_show_tips"), "tips_details", map("vip_certification", tips.get("vip_certification"))));
            case "user.isShowVipInfo":
                if (!vipService) {
                    return ok(map("is_show", "0"));
                }
                double total = 0;
                for (Order o : orders.values()) {
                    total += o.paid && o.userId.equals(a.userId) ? Double.parseDouble(o.money) : 0;
                }
                return ok(map("is_show", "1", "vip_kefu_info", map("vip_kefu_qq", "800800801", "vip_kefu_weixin", "xtvip01",
                        "total_pay", String.valueOf(total), "vip_reach_money", "500")));
            case "ball.redPack.createRoleRedPack":
                return ok(map("name", "创角红包", "note", "恭喜获得创角红包，可在悬浮球中领取"));
            case "ball.redPack.hasRedPack":
                return ok(map());
            case "ball.redPack.getUserYearcard":
                return a.yearcard ? ok(map("is_yearcard", "1")) : fail("您还不是年卡会员");
            case "ball.redPack.buyCard":
                a.yearcard = true;
                return ok(map("is_yearcard", "1"));
            case "platform.ActivityPopup.userActivityPopupList":
                List<Object> list = new ArrayList<>();
                for (int i = 0; popups && i < ACTIVITIES.length; i += 2) {
                    if (!a.shownActivities.contains(ACTIVITIES[i])) {
                        list.add(map("id", Integer.valueOf(ACTIVITIES[i]), "url", "https://sdk.example/activity/" + ACTIVITIES[i]));
                    }
                }
                return ok(list);
            case "platform.ActivityPopup.activityPopupActionLog":
                // each activity is offered until the account has been shown it
                if ("1".equals(p.get("action_type"))) {
                    a.shownActivities.add(p.get("activity_popup_id"));
                }
                return ok(map());
            default:
                return fail("未知接口");
        }
    }

    private static Object pay(Order order, String channel) {
        if (order == null) {
            return fail("订单不存在");
        }
        if (channel.equals("platcoin")) {
            Account a = find("id", order.userId);
            long cost = (long) Math.ceil(Double.parseDouble(order.money));
            if (a == null || a.platcoin < cost) {
                return fail("平台币余额不足");
            }
            if (!order.paid) {
                a.platcoin -= cost;
                order.paid = true;
            }
            return map("state", "1", "message", "支付成功", "data", map("order_id", order.id, "platcoin", String.valueOf(a.platcoin)));
        } else if (channel.equals("wxscan")) {
            return ok(map("code_url", "weixin://wxpay/bizpayurl?pr=" + order.id));
        } else if (channel.equals("aliscan")) {
            return ok(map("code_url", "https://qr.alipay.com/" + order.id));
        }
        return html("支付宝支付", "<p>订单 " + order.id + "，金额 " + order.money + " 元</p>"
                + "<a href=\"alipays://platformapi/startapp?orderId=" + order.id + "\">打开支付宝付款</a><br>"
                + "<button onclick=\"window.androidPayJSPlug.backGame()\">返回游戏</button>");
    }

    /** Channel login: the user is named after the channel's uid (or token) the plugin sends. */
    private static Object partnerAuth(Map<String, String> p) {
        String uid = "";
        for (String key : new String[]{"uid", "user_id", "userId", "openid", "open_id", "channel_uid", "token", "access_token"}) {
            if (!empty(p.get(key))) {
                uid = p.get(key);
                break;
            }
        }
        if (uid.isEmpty()) {
            return fail("渠道登录校验失败");
        }
        String username = "ch_" + p.getOrDefault("partner_id", "") + "_" + md5(uid).substring(0, 8);
        Account a = find("username", username);
        return ok(loginData(a != null ? a : newAccount(username, md5(randomHex()), "", 1)));
    }

    // ---------------------------------------------------------------- state helpers

    private static Account find(String field, String value) {
        for (Account a : accounts) {
            String v = field.equals("id") ? a.userId : field.equals("username") ? a.username
                    : field.equals("phone") ? a.phone : a.sdkToken;
            if (value != null && !value.isEmpty() && value.equals(v)) {
                return a;
            }
        }
        return null;
    }

    private static Account newAccount(String username, String password, String phone, int userType) {
        Account a = new Account();
        a.userId = String.valueOf(nextId++);
        a.username = username;
        a.password = password;
        a.phone = phone;
        a.userType = userType;
        accounts.add(a);
        return a;
    }

    private static Order newOrder(String userId, String money) {
        Order order = new Order();
        order.id = "XT" + System.currentTimeMillis() + (orders.size() + 1);
        order.userId = String.valueOf(userId);
        order.money = money == null || money.isEmpty() ? "0" : money;
        orders.put(order.id, order);
        return order;
    }

    private static boolean codeOk(Map<String, String> p) {
        return !empty(p.get("code")) && p.get("code").equals(smsCodes.get(p.get("phone")));
    }

    private static Map<String, Object> loginData(Account a) {
        return map("user_id", a.userId, "username", a.username, "nick_name", a.username, "token", a.token,
                "sdk_token", a.sdkToken, "head_img", "", "user_type", String.valueOf(a.userType),
                "bind_phone", a.phone.isEmpty() ? "0" : "1", "phone", a.phone, "email", "", "qq", "", "weixin", "",
                "truename", a.truename, "idno", a.idno, "bind_phone_popup", popups && a.phone.isEmpty() ? "1" : "0",
                "is_yearcard", a.yearcard ? "1" : "0", "yearcard_popup", popups && a.yearcard ? "1" : "0");
    }

    // ---------------------------------------------------------------- HTTP and JSON helpers

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Returns the bytes of the first file part; its name and file name go into the params. */
    private static byte[] multipart(byte[] body, String contentType, Map<String, String> p) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        String headers = text.substring(text.indexOf(boundary), start);
        for (String field : new String[]{"name", "filename"}) {
            int at = headers.indexOf(" " + field + "=\"");
            if (at >= 0) {
                int from = at + field.length() + 3;
                p.put("part_" + field, headers.substring(from, headers.indexOf('"', from)));
            }
        }
        return Arrays.copyOfRange(body, start + 4, end);
    }

    private static Raw html(String title, String content) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + content + "</body></html>";
        return new Raw(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static final String GAME_PAGE = "<script>window.H5_7CWAN_WEBVIEW={advert_callback:function(s){"
            + "document.getElementById('ad').innerText='广告:'+s;}};</script><p id=\"ad\"></p>"
            + "<button onclick=\"AndroidCallBack.role('r1','勇者','1','s1','一服','create')\">创建角色</button>"
            + "<button onclick=\"AndroidCallBack.role('r1','勇者','1','s1','一服','enter')\">进入游戏</button>"
            + "<button onclick=\"AndroidCallBack.role('r1','勇者','2','s1','一服','levelup')\">升级</button>"
            + "<button onclick=\"AndroidCallBack.callPayment('p6','60元宝','60元宝','6.0','r1','勇者','0','cp'+Date.now(),"
            + "'ext','s1','一服')\">充值6元</button>"
            + "<button onclick=\"AndroidCallBack.advert('3')\">看视频</button>";

    private static final String FLOAT_PAGE = "<p id=\"log\"></p><script>function log(s){"
            + "document.getElementById('log').innerText+=s+'\\n';}window.H5_7CWAN_WEBVIEW={};"
            + "['initData','setRoleInfo','openRedBagPage','openBuyCard','openVip','openRouter','showFloat','updatePfCoin',"
            + "'setUploadImg'].forEach(function(f){window.H5_7CWAN_WEBVIEW[f]=function(o){"
            + "log(f+' '+(typeof o==='object'?JSON.stringify(o):(o||'')));};});</script>"
            + "<button onclick=\"H5SdkBox.changeUser()\">切换账号</button>"
            + "<button onclick=\"H5SdkBox.uploadPicture()\">上传图片</button>"
            + "<button onclick=\"H5SdkBox.closeRedDot()\">关闭红点</button>";

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> ok(Object data) {
        return map("state", "1", "message", "成功", "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return map("state", "0", "message", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        } else if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        } else if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
