// Stand-in for the portal's server and WeChat's sign-in server, used by tests and the start command.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer implements HttpHandler {
    private static final String API = "/index.php/api/Appapi/";
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]+)\"");

    private final JsonObject seed;
    private final Map<String, JsonObject> doctors = new LinkedHashMap<>();
    private final Map<String, JsonObject> members = new HashMap<>();
    private final Map<String, JsonObject> wechat = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> newLikes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private PortalServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                System.getProperty("portal.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("doctors"))
            doctors.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("members")) {
            members.put(str(e, "id"), e.getAsJsonObject());
            follows.put(str(e, "id"), strings(e, "follows"));
            likes.put(str(e, "id"), strings(e, "likes"));
        }
        for (JsonElement e : seed.getAsJsonArray("wechat"))
            wechat.put(str(e, "code"), e.getAsJsonObject());
    }

    public static PortalServer start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        PortalServer s = new PortalServer();
        char[] pass = System.getProperty("portal.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("portal.keystore", "target/stub.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.servers.add(https);
        s.servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        for (HttpServer h : s.servers) {
            h.createContext("/", s);
            h.setExecutor(s.pool);
            h.start();
        }
        return s;
    }

    public void stop() {
        for (HttpServer h : servers) h.stop(0);
        pool.shutdownNow();
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = readAll(x.getRequestBody());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                q.putAll(query(new String(body, StandardCharsets.ISO_8859_1)));
            String path = x.getRequestURI().getPath();
            JsonObject json;
            synchronized (this) {
                json = answer(path, q, type, body, x.getRequestHeaders().getFirst("Host"));
            }
            if (json != null) {
                send(x, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] stored;
            synchronized (this) {
                stored = path.startsWith("/uploads/") ? uploads.get(path.substring(9)) : null;
            }
            String lower = path.toLowerCase();
            if (stored != null) {
                String mime = URLConnection.guessContentTypeFromName(path);
                send(x, mime == null ? "application/octet-stream" : mime, stored);
            } else if ("GET".equals(x.getRequestMethod()) && (lower.endsWith(".png") || lower.endsWith(".jpg"))) {
                send(x, "image/png", png(path));
            } else {
                x.sendResponseHeaders(404, -1);
            }
        } finally {
            x.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> q, String type, byte[] body, String host) {
        JsonObject r = new JsonObject();
        String member = q.get("member_id");
        switch (path) {
            case API + "labellist":
                r.add("list", seed.get("labels"));
                return r;
            case API + "doclist":
                return doctorList(q, member);
            case API + "mcollect":
                return collect(member, q.get("docid"), q.get("type"));
            case API + "articlelist":
                return articles(q, member);
            case API + "dianzan":
                return like(member, q.get("article_id"));
            case "/index.php/api/index/get_msg_count":
                JsonObject data = new JsonObject();
                data.addProperty("count", members.containsKey(member) && members.get(member).get("unread").getAsBoolean());
                r.add("data", data);
                return r;
            case API + "startAd":
                r.addProperty("status", 200);
                r.addProperty("fileurl", "https://app.health-portal.example" + seed.get("splashAd").getAsString());
                return r;
            case "/Index/upload_img": {
                String name = store(type, body);
                r.addProperty("state", name == null ? "FAIL" : "SUCCESS");
                if (name != null) {
                    JsonObject file = new JsonObject();
                    file.addProperty("url", "https://" + host + "/uploads/" + name);
                    JsonArray list = new JsonArray();
                    list.add(file);
                    r.add("data", list);
                }
                return r;
            }
            case API + "uploadAudio": {
                String name = store(type, body);
                r.addProperty("status", name == null ? 400 : 200);
                if (name != null) r.addProperty("fileurl", "https://" + host + "/uploads/" + name);
                return r;
            }
            // Any code found in the seed is accepted without checking appid, secret or grant_type,
            // and the same code can be exchanged again. WeChat requires all three parameters and
            // accepts each code only once. This reply also lacks the refresh_token and scope
            // fields that WeChat returns.
            case "/sns/oauth2/access_token": {
                JsonObject user = wechat.get(q.get("code"));
                if (user == null) return error(r, 40029, "invalid code");
                String token = new BigInteger(130, random).toString(32);
                tokens.put(token, str(user, "openid"));
                r.addProperty("access_token", token);
                // The token never expires in this stub, even though the reply reports 7200 seconds
                // as WeChat does, so clients never meet an expired-token error here.
                r.addProperty("expires_in", 7200);
                r.add("openid", user.get("openid"));
                return r;
            }
            case "/sns/userinfo": {
                String openid = tokens.get(q.get("access_token"));
                for (JsonObject user : wechat.values()) {
                    if (openid != null && openid.equals(q.get("openid")) && openid.equals(str(user, "openid"))) {
                        // Only these fields are copied, and the lang parameter is ignored.
                        // WeChat's userinfo reply also carries country and a privilege array,
                        // which are left out here.
                        for (String k : new String[]{"openid", "nickname", "headimgurl", "province", "city", "sex", "unionid"})
                            r.add(k, user.get(k));
                        return r;
                    }
                }
                return error(r, 40001, "invalid credential");
            }
            default:
                return null;
        }
    }

    private JsonObject doctorList(Map<String, String> q, String member) {
        JsonObject m = members.get(member);
        Set<String> mine = follows.getOrDefault(member, Collections.<String>emptySet());
        JsonArray hits = new JsonArray();
        for (JsonObject d : doctors.values()) {
            String id = str(d, "id");
            if (!any(q.get("class_id"), str(d, "label")) || !any(q.get("city"), str(d, "city"))
                    || ("1".equals(q.get("iscollect")) && !mine.contains(id))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "nickname", "avatar", "hds", "detail"}) o.add(k, d.get(k));
            int fans = 0;
            for (Set<String> f : follows.values()) if (f.contains(id)) fans++;
            o.addProperty("fss", String.valueOf(fans));
            o.addProperty("iscollect", mine.contains(id) ? 1 : 2);
            JsonElement state = m == null ? null : m.getAsJsonObject("questions").get(id);
            o.addProperty("istiwen", state == null ? "0" : state.getAsString());
            hits.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("isdoc", m == null ? "1" : str(m, "isdoc"));
        r.add("list", page(hits, q.get("p")));
        return r;
    }

    private JsonObject articles(Map<String, String> q, String member) {
        Set<String> mine = follows.getOrDefault(member, Collections.<String>emptySet());
        Set<String> liked = likes.getOrDefault(member, Collections.<String>emptySet());
        JsonArray hits = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!any(q.get("lablist"), str(o, "label"))) continue;
            if ("0".equals(str(o, "type"))) {
                for (JsonElement l : seed.getAsJsonArray("labels"))
                    if (str(l, "id").equals(str(o, "label"))) o.add("labname", l.getAsJsonObject().get("name"));
            } else if ("1".equals(str(o, "type"))) {
                JsonObject d = doctors.get(str(o, "id"));
                String aid = str(o, "aid");
                o.add("nickname", d.get("nickname"));
                o.add("zw", d.getAsJsonObject("detail").get("zw"));
                o.addProperty("avatar", URI.create(str(d, "avatar")).getPath());
                o.addProperty("dzs", o.get("dzs").getAsInt() + newLikes.getOrDefault(aid, 0));
                o.addProperty("iscollect", mine.contains(str(o, "id")) ? 1 : 2);
                o.addProperty("iszan", liked.contains(aid) ? 1 : 2);
            }
            hits.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("list", page(hits, q.get("p")));
        return r;
    }

    private JsonObject collect(String member, String doctor, String type) {
        Set<String> mine = follows.get(member);
        if (mine == null) return result(false, "用户不存在");
        if (!doctors.containsKey(doctor)) return result(false, "医生不存在");
        if ("1".equals(type)) return mine.add(doctor) ? result(true, "关注成功") : result(false, "已经关注过了");
        if ("2".equals(type)) return mine.remove(doctor) ? result(true, "已取消关注") : result(false, "还没有关注");
        return result(false, "参数错误");
    }

    private JsonObject like(String member, String aid) {
        Set<String> liked = likes.get(member);
        if (liked == null) return result(false, "用户不存在");
        boolean post = false;
        for (JsonElement e : seed.getAsJsonArray("items"))
            post |= "1".equals(str(e, "type")) && str(e, "aid").equals(aid);
        if (!post) return result(false, "动态不存在");
        if (!liked.add(aid)) return result(false, "已经赞过了");
        newLikes.merge(aid, 1, Integer::sum);
        return result(true, "点赞成功");
    }

    private String store(String type, byte[] body) {
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !type.startsWith("multipart/")) return null;
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (pos >= 0) {
            int head = pos + next.length - 2;
            int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int end = data < 0 ? -1 : indexOf(body, next, data + 4);
            if (end < 0) return null;
            Matcher m = FILENAME.matcher(new String(body, head, data - head, StandardCharsets.UTF_8));
            if (m.find()) {
                Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(m.group(1));
                String name = "f" + (uploads.size() + 1) + "-" + Integer.toHexString(random.nextInt()) + (ext.find() ? ext.group() : "");
                uploads.put(name, Arrays.copyOfRange(body, data + 4, end));
                return name;
            }
            pos = end + 2;
        }
        return null;
    }

    private static JsonArray page(JsonArray all, String p) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(p));
        } catch (NumberFormatException e) {
            n = 1;
        }
        JsonArray r = new JsonArray();
        for (int i = (n - 1) * 10; i < all.size() && i < n * 10; i++) r.add(all.get(i));
        return r;
    }

    private static boolean any(String want, String have) {
        return want == null || want.isEmpty() || "0".equals(want) || want.equals(have);
    }

    private static JsonObject result(boolean ok, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("state", ok ? "success" : "fail");
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject error(JsonObject r, int code, String msg) {
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static Set<String> strings(JsonElement o, String key) {
        Set<String> r = new LinkedHashSet<>();
        for (JsonElement e : o.getAsJsonObject().getAsJsonArray(key)) r.add(e.getAsString());
        return r;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> r = new HashMap<>();
        if (raw == null) return r;
        for (String pair : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            r.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return r;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, path.hashCode() & 0xffffff);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange x, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, bytes.length);
        x.getResponseBody().write(bytes);
    }
}
