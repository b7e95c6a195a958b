// Stand-in for the app's servers (not in the repo): the API at http://app.example (api/*.java through RxManager,
// JSON bodies, HttpResult {status,msg,data}, user from header "thn") and the old user centre at
// http://service.example/ServiceAPI/usercenter/Manager.aspx (form posts chosen by "action", LoginEntity replies,
// session cookie) and the web container's payment orders (/ServiceAPI/Api*, /demo/WxPayApi.aspx), plus the images and
// files their URLs point at; and WeChat's token service (a sign-in service, https://api.weixin.qq.com /sns/*).
// One HTTP server on 127.0.0.1:80 and an HTTPS one on 127.0.0.1:443, whose key pair the build makes with keytool and
// hands to the JVM as its trust store (javax.net.ssl.trustStore); the host names reach them through stubs/hosts
// (-Djdk.net.hosts.file). Data: stubs/server/data.json; what users change lives in memory.
package com.cyrania.android.teelishar.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {

    /** System property holding the running servers (HttpServer[]), so a copy of this class in another class loader
     *  (another Robolectric sandbox) can stop it before binding port 80 again. */
    private static final String RUNNING = "teelishar.backendStub";
    private static final String SESSION = "ASP.NET_SessionId";
    private static BackendStub instance;

    private final HttpServer[] servers;
    private JsonObject data;
    private final Map<String, Long> sessions = new HashMap<>();   // old user centre cookie -> account ID
    private final Map<String, Long> tokens = new HashMap<>();     // "thn" token -> account ID
    private final Map<String, JsonObject> users = new HashMap<>(); // per user (ID or "visitor"): collects, comments, ...
    private final Map<String, String> wxTokens = new HashMap<>();  // WeChat access token -> openid
    private final Set<String> wxUsedCodes = new HashSet<>();       // a WeChat code is exchanged once
    private int seq;
    private int kickOutStatus;   // status for a call that needs a member but carries no live token

    public static synchronized BackendStub start() {
        Object running = System.getProperties().get(RUNNING);
        if (instance != null && running == instance.servers) return instance;
        if (running instanceof HttpServer[]) for (HttpServer s : (HttpServer[]) running) s.stop(0);
        try {
            instance = new BackendStub();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    private BackendStub() throws IOException, GeneralSecurityException {
        reset();
        // the TLS key pair: the trust store the build made for the JVM holds it
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        servers = new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https};
        for (HttpServer s : servers) {
            s.createContext("/", this::handle);
            s.start();
        }
        System.getProperties().put(RUNNING, servers);
    }

    public synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        System.getProperties().remove(RUNNING, servers);
        if (instance == this) instance = null;
    }

    /** Reloads the data file and forgets sessions, tokens and everything users did. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        tokens.clear();
        users.clear();
        wxTokens.clear();
        wxUsedCodes.clear();
        seq = 0;
        kickOutStatus = 110;
    }

    /** The live data (reset() reloads the file): a test changes it to play other server data. */
    public synchronized JsonObject data() {
        return data;
    }

    /** What the server keeps for a user (account ID, or "visitor"): collects, kefu, csUid, ...; null if nothing. */
    public synchronized JsonObject userState(String user) {
        return users.get(user);
    }

    /** The server ends every session (thn token); later member calls are answered with this status: 110 or 998. */
    public synchronized void endSessions(int status) {
        tokens.clear();
        kickOutStatus = status;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/files/")) {
                send(ex, 200, "application/octet-stream", file(path));
            } else if (path.equals("/ServiceAPI/usercenter/Manager.aspx")) {
                send(ex, 200, "application/json; charset=utf-8", userCentre(ex, form(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                JsonObject r = weChat(path, form(ex.getRequestURI().getRawQuery()));
                if (r == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/ServiceAPI/Api2?/|/demo/WxPayApi.aspx")) {
                send(ex, 200, "application/json; charset=utf-8", pay(ex.getRequestURI().getQuery(), form(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement json = body.isBlank() ? null : JsonParser.parseString(body);
                JsonObject result = api(path, json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(),
                        tokens.get(ex.getRequestHeaders().getFirst("thn")));
                if (result == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, result.get("status").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8",
                        result.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- API on app.example: returns the HttpResult, or null for an unknown path (HTTP 404) ----

    private JsonObject api(String path, JsonObject b, Long user) {
        String me = user == null ? "visitor" : String.valueOf(user);
        switch (path) {
            case "/banner/list": return ok(data.get("banners"));
            case "/publish/sift": return ok(data.get("sift"));
            case "/system/config": return ok(data.get("config"));
            case "/product/classify": return ok(data.get("goods"));
            case "/publish/history": return ok(page(list(data.getAsJsonArray("weekly")), b));
            case "/notice/list": {
                List<JsonElement> notices = new ArrayList<>();
                for (JsonElement n : data.getAsJsonArray("notices"))
                    if (num(n, "tagType", 0) == num(b, "tagType", 0)) notices.add(n);
                return ok(page(notices, b));
            }
            case "/search/byKey": {
                String key = str(b, "name").trim().toLowerCase();
                List<JsonElement> products = new ArrayList<>(), posts = new ArrayList<>();
                for (JsonElement c : data.getAsJsonArray("goods"))
                    for (JsonElement p : c.getAsJsonObject().getAsJsonArray("productList"))
                        if (str(p, "name").toLowerCase().contains(key)) products.add(p);
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("posts").entrySet())
                    if ((str(e.getValue(), "title") + str(e.getValue(), "desc")).toLowerCase().contains(key))
                        posts.add(obj("title", str(e.getValue(), "title"), "imgUrl", str(e.getValue(), "imgUrl"), "postId", e.getKey()));
                JsonObject r = new JsonObject();
                r.add("productResultList", page(products, b));
                r.add("postResultList", page(posts, b));
                return ok(r);
            }
            case "/dynamic/list": {
                List<JsonElement> all = list(data.getAsJsonArray("dynamics"));
                int size = Math.max(1, num(b, "pageSize", 20)), pages = (all.size() + size - 1) / size;
                JsonObject r = new JsonObject();
                r.addProperty("pages", pages);
                r.addProperty("lastPage", num(b, "pageNum", 1) >= pages);
                r.add("beanList", page(all, b));
                return ok(r);
            }
            case "/dynamic/report": {
                for (JsonElement d : data.getAsJsonArray("dynamics"))
                    if (num(d, "id", 0) == num(b, "dynamicId", -1)) {
                        b.addProperty("time", now());
                        state(me, "reports").add(b);
                        return ok(new JsonObject());
                    }
                return no("动态不存在");
            }
            case "/share/info": {
                JsonObject post = post(str(b, "id"));
                if (post == null) return no("文章不存在");
                return ok(obj("title", str(post, "title"), "desc", str(post, "desc"), "iconUrl", str(post, "imgUrl")));
            }
            case "/post/file/list": {
                JsonObject post = post(str(b, "postId"));
                return post == null ? no("文章不存在") : ok(post.get("files"));
            }
            case "/system/update/info": {
                JsonObject u = data.getAsJsonObject("update");
                boolean newer = str(u, "pkName").equals(str(b, "pkName")) && num(u, "channel", 0) == num(b, "channel", 0)
                        && num(u, "versionCode", 0) > num(b, "versionCode", 0);
                return newer ? ok(u) : no("已经是最新版本了");
            }
            case "/user/login": {
                JsonObject acc = account(num(b, "userId", 0));
                if (acc == null || !sign(str(b, "userId")).equals(str(b, "s"))) return no("登录失败");
                String token = randomId();
                tokens.put(token, acc.get("ID").getAsLong());
                JsonObject r = obj("token", token, "nickName", str(acc, "UserName"), "phone", str(acc, "Phone"));
                r.addProperty("userId", acc.get("ID").getAsLong());
                return ok(r);
            }
            case "/custservice/reg": {
                String name = str(b, "userName");
                if (name.isEmpty()) return no("用户名不能为空");
                if (!state(me, "kefu").contains(b.get("userName"))) state(me, "kefu").add(name);
                // the real server creates the chat account (password = account name, as MainActivity logs in)
                com.hyphenate.chat.ChatClient.getInstance().register(name, name, null);
                return ok(obj("userName", name));
            }
            case "/custservice/chat/upload": {
                if (!b.has("chatList")) return no("聊天记录为空");
                state(me, "chats").addAll(b.getAsJsonArray("chatList"));
                return ok(new JsonObject());
            }
            default:
                break;
        }
        if (!path.matches("/(collect|message)/\\w+|/post/comment|/custservice/account/bind")) return null;
        if (user == null) return result(kickOutStatus, "登录失效，请重新登录", JsonNull.INSTANCE);
        JsonArray collects = state(me, "collects");
        switch (path) {
            case "/collect/list": {
                List<JsonElement> newestFirst = list(collects);
                Collections.reverse(newestFirst);
                return ok(page(newestFirst, b));
            }
            case "/collect/query":
                for (JsonElement c : collects) if (str(c, "postId").equals(str(b, "postId"))) return ok(c);
                return no("未收藏");
            case "/collect/deal": {
                String postId = str(b, "id");
                JsonObject post = post(postId);
                if (post == null) return result(404, "文章不存在", JsonNull.INSTANCE);
                for (int i = collects.size() - 1; i >= 0; i--)
                    if (str(collects.get(i), "postId").equals(postId)) collects.remove(i);
                if (num(b, "dealType", 0) != 1) return no("已取消收藏");   // 1 = collect, 2 = cancel
                collects.add(obj("id", "c" + ++seq, "postId", postId, "title", str(post, "title"), "time", now()));
                return no("收藏成功");
            }
            case "/post/comment": {
                if (str(b, "content").trim().isEmpty()) return no("评论内容不能为空");
                if (post(str(b, "postId")) == null) return no("文章不存在");
                JsonObject c = obj("id", "r" + ++seq, "postId", str(b, "postId"), "content", str(b, "content"), "time", now());
                state(me, "comments").add(c);
                return ok(c);
            }
            case "/custservice/account/bind":
                if (str(b, "csUid").isEmpty()) return no("客服账号不能为空");
                users.get(me).addProperty("csUid", str(b, "csUid"));   // users.get(me) exists: state() ran above
                return ok(new JsonObject());
            case "/message/list": {
                List<JsonElement> mine = new ArrayList<>();
                for (JsonElement m : data.getAsJsonArray("messages"))
                    if (num(m, "userId", 0) == user) {
                        JsonObject o = m.getAsJsonObject().deepCopy();
                        o.remove("userId");
                        o.addProperty("param", o.get("param").toString());   // the client parses param from a string
                        mine.add(o);
                    }
                return ok(page(mine, b));
            }
            case "/message/unread": {
                int unread = 0;
                for (JsonElement m : data.getAsJsonArray("messages"))
                    if (num(m, "userId", 0) == user && num(m, "status", 0) == 1) unread++;
                JsonObject r = new JsonObject();
                r.addProperty("postNum", unread);
                return ok(r);
            }
            case "/message/deal":
                for (JsonElement m : data.getAsJsonArray("messages"))
                    if (num(m, "userId", 0) == user && str(m, "id").equals(str(b, "msgId"))) {
                        m.getAsJsonObject().addProperty("status", 2);
                        return ok(new JsonObject());
                    }
                return no("消息不存在");
            default:
                return null;
        }
    }

    // ---- old user centre on service.example: LoginEntity {id (0 = failure), messages, items, lists} ----

    private JsonObject userCentre(HttpExchange ex, Map<String, String> f) {
        String session = cookie(ex);
        JsonObject acc = account(sessions.getOrDefault(session, 0L));
        String action = f.getOrDefault("action", "");
        switch (action) {
            case "Login":
                acc = null;
                for (JsonElement a : data.getAsJsonArray("accounts"))
                    if (str(a, "UserName").equals(f.get("UserName")) && str(a, "password").equals(f.get("password")))
                        acc = a.getAsJsonObject();
                return acc == null ? old(0, "用户名或密码错误") : login(ex, acc);
            case "wechatuserlogin2": {
                JsonElement openid = data.getAsJsonObject("wxCodes").get(f.getOrDefault("code", ""));
                if (openid == null) return old(0, "微信授权失败");
                JsonObject bound = boundTo(openid.getAsString());
                return bound == null ? old(0, "该微信未绑定账号") : login(ex, bound);
            }
            default:
                break;
        }
        if (acc == null) {
            // checkmanagerlogin answers "not logged in" with a non-zero id and no items; the client then clears user_info
            return old(action.equals("checkmanagerlogin") ? -1 : 0, "未登录");
        }
        JsonArray binds = acc.getAsJsonArray("wxBinds");
        switch (action) {
            case "checkmanagerlogin":
                return items(old(1, "ok"), acc, session);
            case "modifypassword":
                if (!str(acc, "password").equals(f.get("OldPassWord"))) return old(0, "原密码错误");
                String pwd = f.getOrDefault("NewPassWord", "");
                if (pwd.isEmpty()) return old(0, "新密码不能为空");
                if (!pwd.equals(f.get("NewPassWord2"))) return old(0, "两次输入的新密码不一致");
                acc.addProperty("password", pwd);
                sessions.remove(session);
                return old(1, "修改密码成功，请重新登录！");
            case "wechatusergetlist": {
                JsonObject r = old(1, "ok");
                r.add("lists", binds);
                return r;
            }
            case "wechatuserbind": {
                String openid = f.getOrDefault("openid", "");
                JsonObject other = boundTo(openid);
                if (openid.isEmpty()) return old(0, "缺少openid");
                if (other != null && other != acc) return old(0, "该微信已绑定其他账号");
                if (other == null) binds.add(obj("openid", openid, "nickname", f.getOrDefault("nickname", ""), "sex", f.getOrDefault("sex", "")));
                return items(old(1, "绑定成功"), acc, session);
            }
            case "wechatuserunbind":
                for (int i = 0; i < binds.size(); i++)
                    if (str(binds.get(i), "openid").equals(f.get("openid"))) {
                        binds.remove(i);
                        return old(1, "解绑成功");
                    }
                return old(0, "未绑定该微信");
            default:
                return old(0, "未知的action");
        }
    }

    // ---- payments (hycontrol PayApi, base URL = hycontrol setting "server_address"): the order the pay SDK is given.
    //      Alipay {id, items: order string}; WeChat Pay {id, data: prepay fields}, for an upgrade
    //      {id, data: {CustomerUpgradeApply_ID, result: prepay fields}} ----

    private JsonObject pay(String query, Map<String, String> f) {
        if ("action=aliapppay".equals(query)) {
            if (f.getOrDefault("OutTradeNo", "").isEmpty() || f.getOrDefault("TotalAmount", "").isEmpty()) return old(0, "订单信息不完整");
            JsonObject r = old(1, "ok");
            r.addProperty("items", "app_id=" + f.get("AppId") + "&biz_content={\"out_trade_no\":\"" + f.get("OutTradeNo")
                    + "\",\"total_amount\":\"" + f.get("TotalAmount") + "\",\"subject\":\"" + f.getOrDefault("Body", "") + "\"}&sign=stand-in");
            return r;
        }
        boolean upgrade = "action=Pay2Upgrade".equals(query);
        JsonObject order = upgrade ? JsonParser.parseString(f.getOrDefault("json", "{}")).getAsJsonObject() : null;
        String appId = upgrade ? str(order, "appId") : f.getOrDefault("appId", "");
        if (appId.isEmpty() || !upgrade && !"action2=Pay2".equals(query)) return old(0, "支付参数错误");
        JsonObject prepay = obj("appid", appId, "partnerid", "1900000109", "prepayid", "wx" + (++seq), "noncestr",
                randomId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in");
        JsonObject r = old(1, "ok");
        if (upgrade) {
            JsonObject d = new JsonObject();
            d.addProperty("CustomerUpgradeApply_ID", seq);
            d.add("result", prepay);
            prepay = d;
        }
        r.add("data", prepay);
        return r;
    }

    // ---- WeChat's token service (api.weixin.qq.com): the app's id and secret exchange a code of wxCodes, once, for an
    //      access token; the token with its openid gives the WeChat user of wxUsers. Errors as WeChat gives them ----

    private JsonObject weChat(String path, Map<String, String> q) {
        switch (path) {
            case "/sns/oauth2/access_token": {
                JsonObject app = data.getAsJsonObject("wxApp");
                if (!str(app, "appid").equals(q.get("appid"))) return wxError(40013, "invalid appid");
                if (!str(app, "secret").equals(q.get("secret"))) return wxError(40125, "invalid appsecret");
                String code = q.getOrDefault("code", "");
                JsonElement openid = data.getAsJsonObject("wxCodes").get(code);
                // Codes are single-use here but never lapse until reset(), unlike WeChat, where an
                // unused code also expires five minutes after it is issued.
                if (openid == null || !wxUsedCodes.add(code)) return wxError(40029, "invalid code");
                String token = randomId();
                wxTokens.put(token, openid.getAsString());
                JsonObject r = obj("access_token", token, "refresh_token", randomId(),
                        "openid", openid.getAsString(), "scope", "snsapi_userinfo");
                // The reply states 7200 seconds, but tokens in wxTokens stay valid until reset(),
                // unlike WeChat, where an access token stops working once that time has passed.
                r.addProperty("expires_in", 7200);
                return r;
            }
            case "/sns/userinfo": {
                String openid = wxTokens.get(q.getOrDefault("access_token", ""));
                JsonElement user = openid != null && openid.equals(q.get("openid")) ? data.getAsJsonObject("wxUsers").get(openid) : null;
                return user == null ? wxError(40001, "invalid credential, access_token is invalid or not latest") : user.getAsJsonObject();
            }
            default:
                return null;
        }
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject r = obj("errmsg", msg);
        r.addProperty("errcode", code);
        return r;
    }

    private JsonObject login(HttpExchange ex, JsonObject acc) {
        String session = randomId();
        sessions.put(session, acc.get("ID").getAsLong());
        ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + session + "; path=/; HttpOnly");
        return items(old(1, "登录成功"), acc, session);
    }

    private static JsonObject items(JsonObject r, JsonObject acc, String session) {
        JsonObject it = obj("UserName", str(acc, "UserName"), "Name", str(acc, "Name"), "Phone", str(acc, "Phone"),
                "HeadUrl", str(acc, "HeadUrl"), "Brands", str(acc, "Brands"), "ManagerUserView", session, "uid", session);
        it.addProperty("ID", acc.get("ID").getAsLong());
        it.addProperty("bid", num(acc, "bid", 0));
        JsonArray binds = acc.getAsJsonArray("wxBinds");
        it.addProperty("WeChat", binds.size() > 0 ? str(binds.get(0), "nickname") : "");
        r.add("items", it);
        return r;
    }

    private static JsonObject old(int id, String messages) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("messages", messages);
        return r;
    }

    private JsonObject boundTo(String openid) {
        for (JsonElement a : data.getAsJsonArray("accounts"))
            for (JsonElement w : a.getAsJsonObject().getAsJsonArray("wxBinds"))
                if (str(w, "openid").equals(openid)) return a.getAsJsonObject();
        return null;
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : header.split(";"))
                if (c.trim().startsWith(SESSION + "=")) return c.trim().substring(SESSION.length() + 1);
        return "";
    }

    // ---- media: a small PNG for every image path, generated bytes for every file ----

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++) img.setRGB(x, y, path.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** File size comes from the post file it belongs to (fileSize in KB, its downloadNum counts up), else 16 KB. */
    private byte[] file(String path) {
        int kb = 16;
        for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("posts").entrySet())
            for (JsonElement f : p.getValue().getAsJsonObject().getAsJsonArray("files"))
                if (str(f, "downloadUrl").endsWith(path)) {
                    kb = num(f, "fileSize", kb);
                    f.getAsJsonObject().addProperty("downloadNum", num(f, "downloadNum", 0) + 1);
                }
        byte[] line = ("teelishar stand-in file " + path + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[kb * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = line[i % line.length];
        return bytes;
    }

    // ---- helpers ----

    private static JsonObject result(int status, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        return result(200, "ok", data);
    }

    /** data:null, which the client reads as "no" / "done" (other(msg)). */
    private static JsonObject no(String msg) {
        return result(200, msg, JsonNull.INSTANCE);
    }

    private static JsonArray page(List<JsonElement> all, JsonObject b) {
        int size = Math.max(1, num(b, "pageSize", 10)), from = Math.max(0, (num(b, "pageNum", 1) - 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        return out;
    }

    private static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }

    private JsonArray state(String user, String name) {
        JsonObject u = users.computeIfAbsent(user, k -> new JsonObject());
        if (!u.has(name)) u.add(name, new JsonArray());
        return u.getAsJsonArray(name);
    }

    private JsonObject post(String id) {
        return data.getAsJsonObject("posts").getAsJsonObject(id);
    }

    private JsonObject account(long id) {
        for (JsonElement a : data.getAsJsonArray("accounts"))
            if (a.getAsJsonObject().get("ID").getAsLong() == id) return a.getAsJsonObject();
        return null;
    }

    /** The "s" of /user/login, computed as UserInfoViewModel.encrypt does. */
    private static String sign(String id) {
        StringBuilder sb = new StringBuilder();
        int sum = 0;
        for (int i = 0; i < id.length(); i++) {
            sum = i == 0 ? id.charAt(0) % 48 : sum + id.charAt(i) % 48;
            sb.append((char) ((i == 0 ? sum : sum % 26) + 97));
        }
        return sb.reverse().toString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(JsonElement o, String key, int def) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? def : v.getAsInt();
    }

    /** A token, session or nonce: 32 hex digits. */
    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        if (body == null) return f;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
