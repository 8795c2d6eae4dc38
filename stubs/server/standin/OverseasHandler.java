package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the overseas account server: the commands that the overseas layer's acts send as
 * POST {nd_sdk_api_host}/?Act=<command id> (context "/overseas"). Sessions, accounts, guests, auto
 * tokens and tickets live in memory; every answer is JSON {"ResultCode":0,"ResultMsg":"",...}
 * computed from the request, and a refusal carries a non-zero code and its message.
 * <p>
 * Parameter names are taken as sent (the init act's hidden names included). Encrypted values
 * (PasswordDes, the app key, the sign) are opaque: a password is kept as sent at registration and
 * compared as sent at login.
 * <p>
 * A command is one case in handle() and one method that reads the fields and returns the answer;
 * session(fields) gives the caller's session (or throws the refusal), user(session) its account.
 */
public final class OverseasHandler implements HttpHandler {

    public static final int BAD_PARAMETERS = 1;
    public static final int WRONG_PASSWORD = 2;
    public static final int NO_SUCH_ACCOUNT = 3;
    public static final int NAME_TAKEN = 4;
    public static final int SESSION_INVALID = 5;
    public static final int NOT_LOGGED_IN = 6;
    public static final int TOKEN_INVALID = 7;
    public static final int AUTHORIZATION_INVALID = 8;
    public static final int UNKNOWN_COMMAND = 9;
    public static final int NO_SUCH_ORDER = 10;
    public static final int WRONG_CODE = 11;
    public static final int ALREADY_LINKED = 12;

    /**
     * The app's settings that the init answer carries (field name to value); a test may change
     * them before it starts the SDK.
     */
    public static final Map<String, Object> APP = new ConcurrentHashMap<>();

    /**
     * The mail the server sent: each address's last verification code (a test reads it as the
     * player reads the mail).
     */
    public static final Map<String, String> MAILBOX = new ConcurrentHashMap<>();

    static {
        APP.put("AppName", "Stand-in game");
        APP.put("ShowTouristLogin", "1");
        APP.put("HideAccountLoginButton", "0");
        APP.put("ShowFastLogin", "1");
        APP.put("IsSupportTokenLogin", 1);
        APP.put("IsRegisterVerifyEmail", 0);
        APP.put("ForgetPwdUrl", StandInServer.url("/overseas/forget-password"));
        APP.put("ThirdPlatformList", "1,2,4");
    }

    /**
     * The pay channels that the channel list (10007) offers: EnableStatus (1 shows them in a
     * cashier, 0 pays with the first) and PaymentChannelList, whose ExtraData lists a channel's
     * countries and their payment ways; a test may change them.
     */
    public static final Map<String, Object> PAY = new ConcurrentHashMap<>();

    static {
        PAY.put("EnableStatus", 1);
        PAY.put("PaymentChannelList", "[{'PayChannelCode':'google_play','PayChannelName':'Google Play'},"
                + "{'PayChannelCode':'codapay','PayChannelName':'Codapay','ExtraData':{'country':["
                + "{'code':'PH','name':'Philippines','paymenthod':[{'code':'PH_GCash','name':'GCash'},{'code':'PH_GrabPay','name':'GrabPay'}]},"
                + "{'code':'MY','name':'Malaysia','paymenthod':[{'code':'MY_Boost','name':'Boost'}]}]}},"
                + "{'PayChannelCode':'adyen_web','PayChannelName':'Card'}]");
    }

    private static final class Account {
        String uin;
        String userName;
        String nickName;
        String email;
        String passwordDes;
        String pwd;
        boolean guest;
        int thirdType = -1;
        String openId = "";
        String phone = "";
        /** Linked third platforms: type to open id. */
        final Map<Integer, String> links = new HashMap<>();
        final Map<Integer, String> linkTimes = new HashMap<>();
    }

    /**
     * What a web token (or an access cookie) opens: a page of one kind for the account, and for the
     * link pages the platform and its player.
     */
    private static final class WebToken {
        final String kind;
        final Account account;
        final int type;
        final String openId;

        WebToken(String kind, Account account, int type, String openId) {
            this.kind = kind;
            this.account = account;
            this.type = type;
            this.openId = openId;
        }
    }

    private static final class Session {
        Account user;
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a page's address serves (GET): its form, whose post does the page's work. */
    private static final String PAGE = "<html><body><form method=\"post\"><button>OK</button></form>"
            + "<script>/* the page posts its form, then NdSdk.onResult(code, data) */</script></body></html>";

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> guestsByDevice = new HashMap<>();
    private final Map<String, Account> thirdAccounts = new HashMap<>();
    private final Map<String, Account> autoTokens = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, WebToken> webTokens = new HashMap<>();
    /** Email verified for a change (OneTimeToken) and password protection passed (IdentityToken). */
    private final Map<String, Account> oneTimeTokens = new HashMap<>();
    private int lastUin = 100000;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StandInServer.fields(exchange);
        if (exchange.getRequestURI().getPath().endsWith("/icon")) {
            productIcon(exchange, fields.getOrDefault("ProductId", ""));
            return;
        }
        if (exchange.getRequestURI().getPath().startsWith("/overseas/page/")) {
            page(exchange, fields);
            return;
        }
        JSONObject answer;
        try {
            String act = fields.getOrDefault("Act", "");
            switch (act) {
                case "1":
                case "100":
                    answer = newSession();
                    break;
                case "11":
                    answer = userInfo(fields);
                    break;
                case "40":
                    answer = thirdPlatformList();
                    break;
                case "47":
                    answer = thirdLogin(fields);
                    break;
                case "60":
                case "61":
                case "62":
                    answer = guestLogin(fields);
                    break;
                case "88":
                    answer = preUser(fields);
                    break;
                case "89":
                case "201":
                    answer = accountLogin(fields);
                    break;
                case "108":
                    answer = ticket(fields);
                    break;
                case "130":
                    answer = refreshSession(fields);
                    break;
                case "202":
                    answer = register(fields);
                    break;
                case "10007":
                    answer = payChannels(fields);
                    break;
                case "10008":
                    answer = order(fields);
                    break;
                case "10009":
                    answer = orderStatus(fields);
                    break;
                case "58":
                case "63":
                    answer = mailCode(fields);
                    break;
                case "59":
                case "93":
                    answer = bindEmail(fields);
                    break;
                case "67":
                    answer = emailInfo(fields);
                    break;
                case "86":
                    answer = phoneInfo(fields);
                    break;
                case "96":
                    answer = cookiePage("pwd-protect", user(session(fields)), -1, "").put("MiBaoUrl", pageUrl("pwd-protect"));
                    break;
                case "87":
                case "101":
                    answer = tokenPage("87".equals(act) ? "bind-phone" : "cancel", user(session(fields)), -1, "", fields);
                    break;
                case "98":
                    answer = cookiePage("customer-service", session(fields).user, -1, "");
                    break;
                case "105":
                    answer = cookiePage("Logout".equals(fields.get("UrlType")) ? "cancel" : "account", user(session(fields)), -1, "");
                    break;
                case "106":
                case "107":
                    answer = linkPage("106".equals(act) ? "bind" : "unbind", user(session(fields)), fields.get("ThirdPlatformType"),
                            fields.get("OAuthParams"), null);
                    break;
                case "91":
                case "92":
                    answer = linkPage("92".equals(act) ? "bind" : "unbind", user(session(fields)), fields.get("WebTokenIndex"),
                            fields.get("92".equals(act) ? "UniqueId" : "Aim"), fields);
                    break;
                case "66":
                    answer = verifyLink(fields);
                    break;
                case "83":
                    answer = linkList(fields);
                    break;
                case "103":
                    answer = thirdPhotos(fields);
                    break;
                default:
                    throw new Refusal(UNKNOWN_COMMAND, "Unknown command " + act);
            }
            answer.put("ResultCode", 0).put("ResultMsg", "");
        } catch (Refusal refusal) {
            answer = new JSONObject(Map.of("ResultCode", refusal.code, "ResultMsg", refusal.getMessage()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }

    /** 1 init and 100 token logout: a new session, with the app's settings. */
    private JSONObject newSession() throws JSONException {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new Session());
        JSONObject answer = new JSONObject(APP);
        answer.remove("ThirdPlatformList");
        return answer.put("SessionId", sessionId).put("ServerTime", String.valueOf(System.currentTimeMillis()));
    }

    /** 40: the app's third platforms. */
    private JSONObject thirdPlatformList() throws JSONException {
        JSONArray list = new JSONArray();
        for (String type : String.valueOf(APP.get("ThirdPlatformList")).split(",")) {
            list.put(new JSONObject().put("ThirdType", Integer.parseInt(type.trim())));
        }
        return new JSONObject().put("ThirdPlatformList", list);
    }

    /** 60, 61, 62: the device's guest account, a new one with Binding=1 or on the first login. */
    private JSONObject guestLogin(Map<String, String> fields) throws Refusal, JSONException {
        Session session = session(fields);
        String device = required(fields, "UUID");
        Account guest = guestsByDevice.get(device);
        boolean created = guest == null || "1".equals(fields.get("Binding"));
        if (created) {
            guest = newAccount("Guest" + (lastUin + 1), "");
            guest.guest = true;
            guest.pwd = UUID.randomUUID().toString().substring(0, 8);
            guestsByDevice.put(device, guest);
        }
        return login(session, guest, created);
    }

    /**
     * 47: the account of a third platform's player, made at its first login. OAuthParams is the
     * sign-in's authorisation "code:openId" (stubs/java standin.signin), for the ThirdPlatformType
     * sent.
     */
    private JSONObject thirdLogin(Map<String, String> fields) throws Refusal, JSONException {
        Session session = session(fields);
        String type = required(fields, "ThirdPlatformType");
        String[] authorization = fields.getOrDefault("OAuthParams", "").split(":", 2);
        if (authorization.length != 2 || !authorization[0].equals(type) || authorization[1].isEmpty()) {
            throw new Refusal(AUTHORIZATION_INVALID, "The sign-in was not accepted");
        }
        String key = type + ":" + authorization[1];
        Account account = thirdAccounts.get(key);
        boolean created = account == null;
        if (created) {
            account = newAccount("third" + type + "_" + (lastUin + 1), "");
            account.thirdType = Integer.parseInt(type);
            account.openId = authorization[1];
            link(account, account.thirdType, account.openId);
        }
        return login(session, account, created).put("ThirdPlatformType", account.thirdType)
                .put("ThirdPlatformOpenId", account.openId);
    }

    /** 89 account login (UserName) and 201 email login (Email, else UserName), by PasswordDes. */
    private JSONObject accountLogin(Map<String, String> fields) throws Refusal, JSONException {
        Session session = session(fields);
        String email = fields.getOrDefault("Email", "");
        Account account = null;
        for (Account candidate : accounts.values()) {
            if (email.isEmpty() ? candidate.userName.equals(fields.get("UserName")) : email.equals(candidate.email)) {
                account = candidate;
            }
        }
        if (account == null || account.guest) {
            throw new Refusal(NO_SUCH_ACCOUNT, "No account of that name");
        }
        if (!account.passwordDes.equals(fields.get("PasswordDes"))) {
            throw new Refusal(WRONG_PASSWORD, "Wrong user name or password");
        }
        return login(session, account, false);
    }

    /** 202: a new account by user name, email and PasswordDes. */
    private JSONObject register(Map<String, String> fields) throws Refusal, JSONException {
        Session session = session(fields);
        String userName = required(fields, "UserName");
        String email = required(fields, "Email");
        for (Account account : accounts.values()) {
            if (account.userName.equals(userName) || email.equals(account.email)) {
                throw new Refusal(NAME_TAKEN, "That user name or email is already registered");
            }
        }
        Account account = newAccount(userName, email);
        account.passwordDes = required(fields, "PasswordDes");
        return login(session, account, true);
    }

    /** 11: the logged-in account. */
    private JSONObject userInfo(Map<String, String> fields) throws Refusal, JSONException {
        return describe(user(session(fields)));
    }

    /** 88: a user name nobody holds and a password, for a new player. */
    private JSONObject preUser(Map<String, String> fields) throws Refusal, JSONException {
        session(fields);
        String userName;
        do {
            userName = "player" + (++lastUin);
        } while (named(userName));
        return new JSONObject().put("UserName", userName).put("Password", UUID.randomUUID().toString().substring(0, 10));
    }

    /** 108: a ticket for the logged-in account's operation (Op) on its data (Data). */
    private JSONObject ticket(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, user.uin + "|" + fields.getOrDefault("Op", "") + "|" + fields.getOrDefault("Data", ""));
        return new JSONObject().put("Ticket", ticket);
    }

    /** 130: LastSessionId carries on for the account whose auto token (Token) is given. */
    private JSONObject refreshSession(Map<String, String> fields) throws Refusal, JSONException {
        Account account = autoTokens.get(fields.getOrDefault("Token", ""));
        if (account == null) {
            throw new Refusal(TOKEN_INVALID, "The login has expired; please log in again");
        }
        Session session = new Session();
        session.user = account;
        sessions.put(required(fields, "LastSessionId"), session);
        return new JSONObject();
    }

    /**
     * 10007: the pay channels (PAY) for the product, and the address of the product's icon.
     */
    private JSONObject payChannels(Map<String, String> fields) throws Refusal, JSONException {
        session(fields);
        String productId = required(fields, "ProductId");
        return new JSONObject().put("EnableStatus", PAY.get("EnableStatus")).put("PageType", 0)
                .put("ProductIconUrl", StandInServer.url("/overseas/icon?ProductId=" + productId))
                .put("PaymentChannelList", new JSONArray(String.valueOf(PAY.get("PaymentChannelList"))));
    }

    /**
     * 10008: an order of the logged-in account for ProductId (a subscription when the id starts
     * with "sub", as at the store) through PayChannel, issued in PayOrderBook. NdOrderSerial is its
     * code; ChargeData is what the pay SDK takes, with the Google Play parameters of its one store.
     * A ProductList is one order, whose product at the store is the list's first.
     */
    private JSONObject order(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        String productList = fields.getOrDefault("ProductList", "");
        String productId = productList.isEmpty() ? required(fields, "ProductId") : StandInServer.firstProduct(productList);
        if (productId.isEmpty()) {
            throw new Refusal(BAD_PARAMETERS, "ProductList names no product");
        }
        PayOrderBook.Order order = PayOrderBook.issue(productId, productId.startsWith("sub") ? "subs" : "inapp", user.uin);
        JSONObject chargeInfo = new JSONObject().put("channel", required(fields, "PayChannel")).put("payParams", order.payParams())
                .put("subject", fields.getOrDefault("ProductName", ""));
        return new JSONObject().put("NdOrderSerial", order.orderCode).put("ChargeData", new JSONObject().put("chargeInfo", chargeInfo));
    }

    /** 10009: OrderStatus 1 once a purchase has paid the account's order NdOrderSerial, else 0. */
    private JSONObject orderStatus(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        PayOrderBook.Order order = PayOrderBook.find(required(fields, "NdOrderSerial"));
        if (order == null || !order.accountId.equals(user.uin)) {
            throw new Refusal(NO_SUCH_ORDER, "No such order");
        }
        return new JSONObject().put("OrderStatus", order.getGoogleOrderId() == null ? 0 : 1);
    }

    /** A product's icon (ProductIconUrl): a PNG square in a colour of the product's own. */
    private static void productIcon(HttpExchange exchange, String productId) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, productId.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /**
     * 58 and 63: a six-digit code mailed to Email, else (58) to the account's bound email; 58 with
     * IdentityToken needs it to be the account's (password protection passed). AllowChangePwd
     * "true": the account has no password yet, so the bind may set one.
     */
    private JSONObject mailCode(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        String identity = fields.getOrDefault("IdentityToken", "");
        if (!identity.isEmpty() && oneTimeTokens.get(identity) != user) {
            throw new Refusal(TOKEN_INVALID, "The identity check has expired");
        }
        String email = fields.getOrDefault("Email", "").isEmpty() ? user.email : fields.get("Email");
        if (email == null || email.isEmpty()) {
            throw new Refusal(BAD_PARAMETERS, "Email is missing");
        }
        MAILBOX.put(email, String.format("%06d", (int) (Math.random() * 1000000)));
        return new JSONObject().put("AllowChangePwd", user.passwordDes == null ? "true" : "false");
    }

    /**
     * 59 and 93: the mailed code (EmailCheckCode) proves the email. Without Email it proves the
     * bound one, for a change: the answer's OneTimeToken lets the next bind replace it. With Email,
     * that email is bound (a bound one is replaced only with a OneTimeToken), with the password
     * PasswordDes where given, which makes a guest a member, and earns the activity's receipt
     * (withReceipt).
     */
    private JSONObject bindEmail(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        String email = fields.getOrDefault("Email", "");
        String proven = email.isEmpty() ? user.email : email;
        if (proven == null || proven.isEmpty() || !fields.getOrDefault("EmailCheckCode", "").equals(MAILBOX.get(proven))) {
            throw new Refusal(WRONG_CODE, "The code is wrong");
        }
        MAILBOX.remove(proven);
        if (email.isEmpty()) {
            String token = UUID.randomUUID().toString();
            oneTimeTokens.put(token, user);
            return new JSONObject().put("OneTimeToken", token);
        }
        if (user.email != null && !user.email.isEmpty() && oneTimeTokens.remove(fields.getOrDefault("OneTimeToken", "")) != user) {
            throw new Refusal(TOKEN_INVALID, "Verify the bound email first");
        }
        for (Account account : accounts.values()) {
            if (account != user && email.equals(account.email)) {
                throw new Refusal(NAME_TAKEN, "That email is bound to another account");
            }
        }
        user.email = email;
        if (fields.containsKey("PasswordDes")) {
            user.passwordDes = fields.get("PasswordDes");
            user.guest = false;
        }
        return withReceipt(new JSONObject(), user, "email", fields.get("ActivityExtra"));
    }

    /** 86: the account's bound phone; a bound one earns the activity's receipt (ActivityExtra). */
    private JSONObject phoneInfo(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        JSONObject answer = new JSONObject().put("UserMobile", user.phone);
        return user.phone == null || user.phone.isEmpty() ? answer : withReceipt(answer, user, "phone", fields.get("ActivityExtra"));
    }

    /** 67: whether the account has a bound email (which also protects its password) and which. */
    private JSONObject emailInfo(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        int bound = user.email == null || user.email.isEmpty() ? 0 : 1;
        return new JSONObject().put("IsHavePwdInfo", bound).put("IsBindEmail", bound).put("Email", user.email);
    }

    /**
     * 66: the platform's player (OAuthParams, the sign-in's "code:openId") checked against the
     * account's link; a platform not yet linked gets linked, unless the player is linked to another
     * account. The verified link earns the activity's receipt (withReceipt).
     */
    private JSONObject verifyLink(Map<String, String> fields) throws Refusal, JSONException {
        Account user = user(session(fields));
        int type = Integer.parseInt(required(fields, "ThirdPlatformType"));
        String openId = openId(type, fields.get("OAuthParams"));
        if (!user.links.containsKey(type)) {
            link(user, type, openId);
        } else if (!user.links.get(type).equals(openId)) {
            throw new Refusal(ALREADY_LINKED, "Another account of this platform is linked");
        }
        return withReceipt(new JSONObject().put("OpenId", openId).put("AddTime", user.linkTimes.get(type)), user,
                String.valueOf(type), fields.get("ActivityExtra"));
    }

    /** 83 (no session): the app's third platforms, each linked to the account (UserName) or not. */
    private JSONObject linkList(Map<String, String> fields) throws Refusal, JSONException {
        Account user = null;
        for (Account account : accounts.values()) {
            if (account.userName.equals(fields.get("UserName"))) {
                user = account;
            }
        }
        if (user == null) {
            throw new Refusal(NO_SUCH_ACCOUNT, "No account of that name");
        }
        JSONArray list = new JSONArray();
        JSONArray types = thirdPlatformList().getJSONArray("ThirdPlatformList");
        for (int i = 0; i < types.length(); i++) {
            list.put(linkInfo(user, types.getJSONObject(i).getInt("ThirdType"), false));
        }
        return new JSONObject().put("ThirdPlatformList", list);
    }

    /** 103 (no session): each photo id's address. */
    private JSONObject thirdPhotos(Map<String, String> fields) throws Refusal, JSONException {
        JSONArray photos = new JSONArray(required(fields, "ThirdPhotoInfo"));
        for (int i = 0; i < photos.length(); i++) {
            String id = photos.getJSONObject(i).getString("ThirdPhotoId");
            photos.getJSONObject(i).put("ThirdPhotoUrl", StandInServer.url("/overseas/photo/" + id));
        }
        return new JSONObject().put("ThirdPhotoInfo", photos);
    }

    /** A page opened with a cookie (NdToken=...): its Url and AccessCookie. */
    private JSONObject cookiePage(String kind, Account user, int type, String openId) throws JSONException {
        String token = UUID.randomUUID().toString();
        webTokens.put(token, new WebToken(kind, user, type, openId));
        return new JSONObject().put("Url", pageUrl(kind)).put("AccessCookie", "NdToken=" + token);
    }

    /** A page opened with a web token: AccessToken, and ResultData for the page's address. */
    private JSONObject tokenPage(String kind, Account user, int type, String openId, Map<String, String> fields) throws JSONException {
        String token = UUID.randomUUID().toString();
        webTokens.put(token, new WebToken(kind, user, type, openId));
        return new JSONObject().put("AccessToken", token).put("ResultData", "page=" + kind + "&sign=" + Integer.toHexString(fields.hashCode()));
    }

    /**
     * 106/107 (cookie) and 92/91 (web token, with fields): the page that links or unlinks the
     * platform's player (the sign-in's authorisation "code:openId").
     */
    private JSONObject linkPage(String kind, Account user, String type, String authorization, Map<String, String> fields)
            throws Refusal, JSONException {
        if (type == null) {
            throw new Refusal(BAD_PARAMETERS, "ThirdPlatformType is missing");
        }
        String openId = openId(Integer.parseInt(type), authorization);
        if (fields == null) {
            return cookiePage(kind, user, Integer.parseInt(type), openId);
        }
        JSONObject page = tokenPage(kind, user, Integer.parseInt(type), openId, fields);
        return "bind".equals(kind) ? withReceipt(page, user, type, fields.get("ClientId")) : page;
    }

    /**
     * A bind that the game counts for its activity (92's ClientId, or 59's, 66's and 86's
     * ActivityExtra: the activity extra, with its ActCode) earns the activity's receipt, which the
     * union server's reward order takes: ActivityReceipt {"ReceiptContent"} naming the activity,
     * the account, what was bound (the platform, "email" or "phone"), the item and its amount.
     */
    private static JSONObject withReceipt(JSONObject page, Account user, String type, String activityExtra) throws JSONException {
        JSONObject extra;
        try {
            extra = new JSONObject(activityExtra == null ? "" : activityExtra);
        } catch (JSONException e) {
            return page;
        }
        if (extra.optString("ActCode").isEmpty()) {
            return page;
        }
        String receipt = String.join(":", extra.getString("ActCode"), user.uin, type, extra.optString("ItemId"), extra.optString("Amount"));
        return page.put("ActivityReceipt", new JSONObject().put("ReceiptContent", receipt));
    }

    /**
     * The server's web pages (/overseas/page/<kind>), opened with the AccessToken header or the
     * NdToken cookie, but the bind-phone pages of a one-time token (oneTimeTokenPage). GET: the
     * page; POST: what its button does. The answer is what the page hands the SDK
     * (NdSdk.onResult): {"code", "data"}.
     */
    private void page(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String kind = exchange.getRequestURI().getPath().substring("/overseas/page/".length());
        if (kind.equals("bind-phone-game") || kind.equals("bind-phone-activity")) {
            oneTimeTokenPage(exchange, kind, fields);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("AccessToken");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (token == null && cookie != null && cookie.contains("NdToken=")) {
            token = cookie.substring(cookie.indexOf("NdToken=") + 8).split(";")[0];
        }
        WebToken page = token == null ? null : webTokens.get(token);
        if (page == null) {
            StandInServer.reply(exchange, 403, "{\"code\":" + TOKEN_INVALID + ",\"data\":\"The page has expired\"}");
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 200, PAGE);
            return;
        }
        int code = 0;
        String data = "";
        try {
            Account user = page.account;
            switch (page.kind) {
                case "bind-phone":
                    user.phone = required(fields, "Phone");
                    data = user.phone;
                    break;
                case "cancel":
                    accounts.remove(user.uin);
                    guestsByDevice.values().remove(user);
                    autoTokens.values().removeIf(account -> account == user);
                    sessions.values().forEach(session -> session.user = session.user == user ? null : session.user);
                    break;
                case "pwd-protect":
                    data = UUID.randomUUID().toString();
                    oneTimeTokens.put(data, user);
                    break;
                case "bind":
                    link(user, page.type, page.openId);
                    code = 105;
                    data = linkInfo(user, page.type, true).toString();
                    break;
                case "unbind":
                    if (!page.openId.equals(user.links.get(page.type))) {
                        throw new Refusal(ALREADY_LINKED, "This account of the platform is not the linked one");
                    }
                    data = linkInfo(user, page.type, true).toString();
                    thirdAccounts.remove(page.type + ":" + user.links.remove(page.type));
                    code = 104;
                    break;
                default:
                    break;
            }
            webTokens.remove(token);
        } catch (Refusal refusal) {
            code = refusal.code;
            data = refusal.getMessage();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, "{\"code\":" + code + ",\"data\":" + JSONObject.quote(data) + "}");
    }

    /**
     * The bind-phone pages that the union layer's in-app browser opens with a one-time token
     * (oneTimeToken in the address, issued by UnionHandler): the form's Phone is bound to the
     * token's account, the number that the phone info (86) gives, and the token is used up. The
     * answer's data is the message that the page posts: the game's page (bind-phone-game)
     * {"code":1,"data":<phone>}, the bind-phone activity's (bind-phone-activity)
     * {"action":"bindPhoneCallback","code":1,"data":{"phone":<phone>}}. A refused token or an
     * empty number posts code 0 with the reason (as data, or for the activity as message).
     */
    private void oneTimeTokenPage(HttpExchange exchange, String kind, Map<String, String> fields) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 200, PAGE);
            return;
        }
        String token = fields.getOrDefault("oneTimeToken", "");
        Account user = accounts.get(UnionHandler.ONE_TIME_TOKENS.getOrDefault(token, ""));
        String phone = fields.getOrDefault("Phone", "");
        String failure = user == null ? "The page has expired" : phone.isEmpty() ? "Phone is missing" : null;
        if (failure == null) {
            UnionHandler.ONE_TIME_TOKENS.remove(token);
            user.phone = phone;
        }
        int code = failure == null ? 1 : 0;
        JSONObject message = new JSONObject();
        try {
            message.put("code", code);
            if (kind.equals("bind-phone-game")) {
                message.put("data", failure == null ? phone : failure);
            } else {
                message.put("action", "bindPhoneCallback");
                if (failure == null) {
                    message.put("data", new JSONObject().put("phone", phone));
                } else {
                    message.put("message", failure);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, "{\"code\":" + code + ",\"data\":" + JSONObject.quote(message.toString()) + "}");
    }

    private static String pageUrl(String kind) {
        return StandInServer.url("/overseas/page/" + kind);
    }

    /** The player's open id of the platform's sign-in authorisation "code:openId". */
    private static String openId(int type, String authorization) throws Refusal {
        String[] parts = authorization == null ? new String[0] : authorization.split(":", 2);
        if (parts.length != 2 || !parts[0].equals(String.valueOf(type)) || parts[1].isEmpty()) {
            throw new Refusal(AUTHORIZATION_INVALID, "The sign-in was not accepted");
        }
        return parts[1];
    }

    /** Links the platform's player to the account, unless another account has it. */
    private void link(Account account, int type, String openId) throws Refusal {
        Account holder = thirdAccounts.get(type + ":" + openId);
        if (holder != null && holder != account) {
            throw new Refusal(ALREADY_LINKED, "This account of the platform is linked to another game account");
        }
        thirdAccounts.put(type + ":" + openId, account);
        account.links.put(type, openId);
        account.linkTimes.put(type, String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * The account's link to the platform: in the server's list form (ThirdType, IsBind, ...), or,
     * for a page's answer, in the client's (PlatformBindInfo's fields: thirdType, isBind, ...).
     */
    private static JSONObject linkInfo(Account account, int type, boolean pageForm) throws JSONException {
        String openId = account.links.get(type);
        String[] keys = pageForm ? new String[]{"thirdType", "isBind", "thirdId", "addTime", "thirdNick"}
                : new String[]{"ThirdType", "IsBind", "ThirdId", "AddTime", "ThirdNick"};
        return new JSONObject().put(keys[0], type).put(keys[1], openId == null ? 0 : 1).put(keys[2], openId == null ? "" : openId)
                .put(keys[3], account.linkTimes.getOrDefault(type, "")).put(keys[4], openId == null ? "" : "player" + openId.substring(0, 4));
    }

    private boolean named(String userName) {
        for (Account account : accounts.values()) {
            if (account.userName.equals(userName)) {
                return true;
            }
        }
        return false;
    }

    private Account newAccount(String userName, String email) {
        Account account = new Account();
        account.uin = String.valueOf(++lastUin);
        account.userName = userName;
        account.nickName = userName;
        account.email = email;
        accounts.put(account.uin, account);
        return account;
    }

    private JSONObject login(Session session, Account account, boolean isNew) throws JSONException {
        session.user = account;
        String autoToken = UUID.randomUUID().toString();
        autoTokens.put(autoToken, account);
        return describe(account).put("AutoToken", autoToken).put("IsNewUser", isNew ? 1 : 0).put("Pwd", account.pwd);
    }

    private static JSONObject describe(Account account) throws JSONException {
        return new JSONObject().put("Uin", account.uin).put("UserName", account.userName).put("NickName", account.nickName)
                .put("Email", account.email).put("IsGuest", account.guest ? 1 : 0).put("UserCode", "U" + account.uin);
    }

    private Session session(Map<String, String> fields) throws Refusal {
        Session session = sessions.get(fields.getOrDefault("SessionId", ""));
        if (session == null) {
            throw new Refusal(SESSION_INVALID, "The session is not valid");
        }
        return session;
    }

    private static Account user(Session session) throws Refusal {
        if (session.user == null) {
            throw new Refusal(NOT_LOGGED_IN, "Not logged in");
        }
        return session.user;
    }

    private static String required(Map<String, String> fields, String name) throws Refusal {
        String value = fields.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(BAD_PARAMETERS, name + " is missing");
        }
        return value;
    }
}
