/*
 * Stand-in for the app's server, App.php, which can't be had: a small working replacement on the
 * JDK's HTTP server. It answers every act the app sends from its data file (data.json beside it)
 * and its own state (members, sessions, codes, collections, likes). The app reaches it unchanged
 * through the JVM's HTTP proxy setting, which carries every *.example request to 127.0.0.1.
 */
package appphp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppPhp {

    private static final int PAGE_SIZE = 10;

    private final String key;
    private final JSONObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<JSONObject> members = new ArrayList<>();
    private final Map<String, String> sessionCodes = new HashMap<>();
    private final Map<String, String> openidCodes = new HashMap<>();
    private final Map<String, Set<String>> collections = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();

    /** Starts on a free port of 127.0.0.1; requests are signed with md5(act + key). */
    public AppPhp(String key) throws IOException {
        this.key = key;
        try (InputStream in = AppPhp.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy at this server, so the app's *.example hosts reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            sendImage(exchange, path.substring("/img/".length()));
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String session = sessionOf(exchange);
        String act = params.getOrDefault("act", "");
        if (!md5(act + key).equals(params.get("token"))) {
            send(exchange, "application/json", fail("0", "签名错误").toJSONString());
        } else if (act.equals("search")) {
            send(exchange, "text/html", searchPage(params.getOrDefault("keyword", "")));
        } else {
            send(exchange, "application/json", answer(act, params, session).toJSONString());
        }
    }

    private JSONObject answer(String act, Map<String, String> p, String session) {
        switch (act) {
            case "index_banner":
                return ok(data.getJSONArray("banners"));
            case "index_recommend":
                return page(works(p.get("userid"), "recommend", true), p);
            case "industry_cat":
                return ok(data.getJSONArray("industry_cats"));
            case "industry_list":
                return page(works(p.get("userid"), "catid", p.get("catid")), p);
            case "article_cat":
                return ok(data.getJSONArray("article_cats"));
            case "article":
                return page(articles(p.get("catid")), p);
            case "do_collect":
                return collect(p);
            case "collect_list":
                return collectList(p);
            case "get_captcha": {
                String code = newCode();
                sessionCodes.put(session, code);
                return ok(code);
            }
            case "register":
                return register(p, session);
            case "login":
                if (!p.getOrDefault("captcha", "").equalsIgnoreCase(openidCodes.get(p.getOrDefault("oppenid", "")))) {
                    return fail("3", "验证码错误");
                }
                for (JSONObject m : members) {
                    if (m.getString("user").equals(p.get("user")) && m.getString("password").equals(p.get("password"))) {
                        return ok(null).fluentPut("userid", m.getString("userid")).fluentPut("msg", "登录成功");
                    }
                }
                return fail("0", "用户名或密码错误");
            case "read":
                return ok(data.getString("agreement"));
            case "forget":
                return ok(data.getString("hotline"));
            case "show":
                for (Object o : data.getJSONArray("shows")) {
                    JSONObject show = (JSONObject) o;
                    if (show.getString("mid").equals(p.get("mid")) && show.getString("itemid").equals(p.get("itemid"))) {
                        return ok(new JSONObject().fluentPut("introduce", show.getString("introduce")));
                    }
                }
                return fail("0", "内容不存在");
            default:
                return fail("0", "未知操作");
        }
    }

    private JSONObject register(Map<String, String> p, String session) {
        String type = p.getOrDefault("type", "");
        if (type.equals("3")) {
            String code = newCode();
            openidCodes.put(p.getOrDefault("oppenid", ""), code);
            return ok(code);
        }
        String expected = type.equals("2") ? openidCodes.get(p.getOrDefault("oppenid", "")) : sessionCodes.get(session);
        if (expected == null || !expected.equalsIgnoreCase(p.getOrDefault("captcha", ""))) {
            return fail("3", "验证码错误");
        }
        String user = type.equals("2") ? p.get("username") : p.get("user");
        if (user == null || user.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return fail("0", "请填写用户名和密码");
        }
        for (JSONObject m : members) {
            if (m.getString("user").equals(user)) {
                return fail("0", "用户名已存在");
            }
        }
        JSONObject member = new JSONObject().fluentPut("userid", String.valueOf(members.size() + 1))
                .fluentPut("user", user).fluentPut("password", p.get("password"));
        if (type.equals("2")) {
            member.fluentPut("email", p.get("email")).fluentPut("company", p.get("company")).fluentPut("truename", p.get("truename"));
        }
        members.add(member);
        sessionCodes.remove(session);
        return ok(null).fluentPut("msg", "注册成功");
    }

    private JSONObject collect(Map<String, String> p) {
        String userid = p.getOrDefault("userid", "");
        if (!isMember(userid)) {
            return fail("0", "请先登录");
        }
        boolean like = "1".equals(p.get("type"));
        Set<String> set = (like ? likes : collections).computeIfAbsent(userid, k -> new LinkedHashSet<>());
        String vrid = p.getOrDefault("vrid", "");
        if (work(vrid) == null) {
            return fail("0", "作品不存在");
        }
        if ("1".equals(p.get("status"))) {
            set.add(vrid);
            return ok(null).fluentPut("msg", like ? "点赞成功" : "收藏成功");
        }
        set.remove(vrid);
        return ok(null).fluentPut("msg", like ? "已取消点赞" : "已取消收藏");
    }

    private JSONObject collectList(Map<String, String> p) {
        String userid = p.getOrDefault("userid", "");
        if (!isMember(userid)) {
            return fail("0", "请先登录");
        }
        List<Object> list = new ArrayList<>();
        for (String vrid : collections.getOrDefault(userid, new LinkedHashSet<String>())) {
            list.add(withStatus(work(vrid), userid));
        }
        return page(list, p);
    }

    private List<Object> works(String userid, String field, Object value) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("works")) {
            JSONObject w = (JSONObject) o;
            if (String.valueOf(value).equals(w.getString(field))) {
                list.add(withStatus(w, userid));
            }
        }
        return list;
    }

    private JSONObject withStatus(JSONObject work, String userid) {
        JSONObject w = (JSONObject) work.clone();
        w.put("collect_status", collections.getOrDefault(userid, new LinkedHashSet<String>()).contains(w.getString("pk_works_main")) ? "1" : "0");
        w.put("praised_status", likes.getOrDefault(userid, new LinkedHashSet<String>()).contains(w.getString("pk_works_main")) ? "1" : "0");
        return w;
    }

    private JSONObject work(String vrid) {
        for (Object o : data.getJSONArray("works")) {
            if (((JSONObject) o).getString("pk_works_main").equals(vrid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private List<Object> articles(String catid) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("catid").equals(catid)) {
                String date = a.getString("date");
                list.add(new JSONObject().fluentPut("id", a.getString("id")).fluentPut("cat_id", catid)
                        .fluentPut("title", a.getString("title")).fluentPut("content", a.getString("content"))
                        .fluentPut("no_html", a.getString("content").replaceAll("<[^>]*>", ""))
                        .fluentPut("thumb_path", a.getString("thumb_path"))
                        .fluentPut("year", date.substring(0, 4)).fluentPut("mouth", date.substring(5)));
            }
        }
        return list;
    }

    private String searchPage(String keyword) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>搜索</title></head><body><ul>");
        for (Object o : data.getJSONArray("works")) {
            JSONObject w = (JSONObject) o;
            if (!keyword.isEmpty() && w.getString("name").contains(keyword)) {
                html.append("<li><a href=\"").append(w.getString("url")).append("\">").append(w.getString("name")).append("</a></li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    private boolean isMember(String userid) {
        for (JSONObject m : members) {
            if (m.getString("userid").equals(userid)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject page(List<Object> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return fail("0", "暂无数据");
        }
        return ok(new JSONArray(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
    }

    private static JSONObject ok(Object data) {
        JSONObject result = new JSONObject().fluentPut("status", "1").fluentPut("msg", "成功");
        return data == null ? result : result.fluentPut("data", data);
    }

    private static JSONObject fail(String status, String msg) {
        return new JSONObject().fluentPut("status", status).fluentPut("msg", msg);
    }

    private String newCode() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private String sessionOf(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("PHPSESSID")) {
                    return pair[1];
                }
            }
        }
        String session = new BigInteger(64, random).toString(16);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
        return session;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The category icons that data.json names, from the files beside it. */
    private static void sendImage(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = name.matches("[a-z_]+\\.png") ? AppPhp.class.getResourceAsStream(name) : null) {
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            send(exchange, "image/png", readAll(in));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
