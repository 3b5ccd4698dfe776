package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend server, which can't be had here. Runs on 127.0.0.1 on the JDK's
 * own HTTP server: {@code StandInServer <port>}. Its data (scenes and materials, the two books, the
 * version offered, customer service, the switches, the agreements) is read from data.json beside
 * it; what the app writes (accounts, tokens, codes, reading records, feedback, open-screen
 * reports) is kept in memory. Files under /files/ are served from the files folder beside it.
 *
 * Wire format, as the app's NetworkRequestInterface speaks it: a POST of form fields; the reply is
 * JSON {"code": "200", "msg": "...", "data": ...}; a refusal carries another code and its message.
 */
public class StandInServer {

    private final HttpServer http;
    /** The data file's contents; a test may change a setting in it. */
    public final JsonObject data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** phone -> password */
    private final Map<String, String> passwords = new HashMap<>();
    /** token -> phone */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> code issued for it, as the SMS would carry it */
    public final Map<String, String> codes = new HashMap<>();
    /** phone + "/" + bookAbbreviation -> readCommit */
    private final Map<String, String> readingRecords = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> openScreenReports = new ArrayList<>();

    /** A refusal, answered with its code and message. */
    private static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on " + server.address());
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                InputStream file = StandInServer.class.getResourceAsStream("/server" + path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", read(file));
                }
                return;
            }
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.startsWith("/app/protocol/")) {
                String text = text(data.getAsJsonObject("protocols"), path.substring("/app/protocol/".length()));
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                Object answer;
                synchronized (this) {
                    answer = answer(path, form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                }
                reply.addProperty("code", "200");
                reply.addProperty("msg", "操作成功");
                reply.add("data", gson.toJsonTree(answer));
            } catch (Refusal refusal) {
                reply.addProperty("code", refusal.code);
                reply.addProperty("msg", refusal.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> form, String base) throws Refusal {
        switch (path) {
            case "/app/resources/appOpenScreenDataReport":
                checkAppCode(form);
                required(form, "deviceUniqueCode");
                openScreenReports.add(form);
                return null;
            case "/app/resources/getAppControlInfo":
                checkAppCode(form);
                return object("paySwitch", text(data, "paySwitch"), "advertisingSwitch", text(data, "advertisingSwitch"));
            case "/app/resources/getAppVersionInfo": {
                checkAppCode(form);
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("appDownloadUrl", base + text(version, "appDownloadUrl"));
                return version;
            }
            case "/app/resources/getSysCustomerService":
                return object("wxQr", base + text(data, "wxQr"));
            case "/app/feedback/add": {
                checkAppCode(form);
                if (form.getOrDefault("contactEmail", "").isEmpty() && form.getOrDefault("problemDescription", "").isEmpty()) {
                    throw new Refusal("500", "请填写反馈内容");
                }
                feedback.add(form);
                return null;
            }
            case "/app/sso/registered": {
                checkAppCode(form);
                String phone = required(form, "phonenumber");
                String password = required(form, "password");
                if (passwords.containsKey(phone)) throw new Refusal("500", "该手机号已注册");
                if (!password.equals(form.get("repassword"))) throw new Refusal("500", "两次输入的密码不一致");
                passwords.put(phone, password);
                return null;
            }
            case "/app/sso/login": {
                checkAppCode(form);
                String phone = required(form, "phonenumber");
                if (!passwords.containsKey(phone)) throw new Refusal("500", "该手机号未注册");
                if (!passwords.get(phone).equals(form.get("password"))) throw new Refusal("500", "密码错误");
                String token = UUID.randomUUID().toString();
                tokens.put(token, phone);
                return object("app_sso_token", token);
            }
            case "/app/member/getMemberInfo": {
                String phone = member(form);
                return object("userName", phone, "memberFlag", "0", "vipExpirationTime", "", "phonenumber", phone);
            }
            case "/app/resources/sendAuthCode": {
                checkAppCode(form);
                String phone = required(form, "phonenumber");
                if (!passwords.containsKey(phone)) throw new Refusal("500", "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[sms] code for " + phone + ": " + code);
                return null;
            }
            case "/app/member/forgetPassword": {
                checkAppCode(form);
                String phone = required(form, "phonenumber");
                String password = required(form, "password");
                String code = codes.get(phone);
                if (code == null || !code.equals(form.get("code"))) throw new Refusal("500", "验证码错误");
                codes.remove(phone);
                passwords.put(phone, password);
                return null;
            }
            case "/app/sso/logout":
                member(form);
                tokens.remove(form.get("app_sso_token"));
                return null;
            case "/app/member/destroy": {
                checkAppCode(form);
                String phone = member(form);
                if (!phone.equals(form.get("phonenumber"))) throw new Refusal("500", "账号与登录信息不符");
                passwords.remove(phone);
                tokens.values().removeIf(phone::equals);
                readingRecords.keySet().removeIf(key -> key.startsWith(phone + "/"));
                return null;
            }
            case "/app/resources/getAppMaterialList": {
                checkAppCode(form);
                List<Object> list = new ArrayList<>();
                for (JsonElement material : scene(required(form, "scenesAbbreviation")).getAsJsonArray("materials")) {
                    JsonObject m = material.getAsJsonObject();
                    list.add(object("materialId", text(m, "materialId"), "materialName", text(m, "materialName")));
                }
                return list;
            }
            case "/app/resources/getAppMaterialInfo":
                return materialInfo(required(form, "materialId"), base);
            case "/app/read/getChapterTree": {
                member(form);
                return book(form);
            }
            case "/app/read/getReadingRecord": {
                String key = member(form) + "/" + required(form, "bookAbbreviation");
                if (!readingRecords.containsKey(key)) throw new Refusal("500", "暂无阅读记录");
                return object("bookAbbreviation", form.get("bookAbbreviation"), "readCommit", readingRecords.get(key));
            }
            case "/app/read/addReadingRecord": {
                String phone = member(form);
                book(form);
                readingRecords.put(phone + "/" + form.get("bookAbbreviation"), required(form, "readCommit"));
                return null;
            }
            case "/app/read/getContent": {
                member(form);
                String contentId = required(form, "contentId");
                JsonObject contents = data.getAsJsonObject("contents");
                if (!contents.has(contentId)) throw new Refusal("500", "内容不存在");
                return object("contentId", contentId, "content", text(contents, contentId));
            }
            default:
                throw new Refusal("404", "接口不存在: " + path);
        }
    }

    private Object materialInfo(String materialId, String base) throws Refusal {
        for (JsonElement scene : data.getAsJsonArray("scenes")) {
            for (JsonElement material : scene.getAsJsonObject().getAsJsonArray("materials")) {
                JsonObject m = material.getAsJsonObject();
                if (!text(m, "materialId").equals(materialId)) continue;
                int volume = clicks.merge(materialId, 1, Integer::sum) + Integer.parseInt(text(m, "materialClickVolume"));
                return object("materialId", materialId, "materialName", text(m, "materialName"),
                        "materialPreview", base + "/files/" + materialId + ".mp4",
                        "materialCover", base + "/files/cover.png",
                        "materialClickVolume", String.valueOf(volume),
                        "scenesAbbreviation", text(scene.getAsJsonObject(), "scenesAbbreviation"),
                        "scenesName", text(scene.getAsJsonObject(), "scenesName"));
            }
        }
        throw new Refusal("500", "视频不存在");
    }

    private JsonObject scene(String abbreviation) throws Refusal {
        for (JsonElement scene : data.getAsJsonArray("scenes")) {
            if (text(scene.getAsJsonObject(), "scenesAbbreviation").equals(abbreviation)) return scene.getAsJsonObject();
        }
        throw new Refusal("500", "场景不存在");
    }

    private JsonArray book(Map<String, String> form) throws Refusal {
        JsonObject books = data.getAsJsonObject("books");
        String abbreviation = required(form, "bookAbbreviation");
        if (!books.has(abbreviation)) throw new Refusal("500", "书籍不存在");
        return books.getAsJsonArray(abbreviation);
    }

    /** The phone of the member whose token the form carries. */
    private String member(Map<String, String> form) throws Refusal {
        String phone = tokens.get(form.get("app_sso_token"));
        if (phone == null) throw new Refusal("401", "登录已失效,请重新登录");
        return phone;
    }

    private void checkAppCode(Map<String, String> form) throws Refusal {
        if (!text(data, "appCode").equals(form.get("appCode"))) throw new Refusal("500", "应用不存在");
    }

    private static String required(Map<String, String> form, String name) throws Refusal {
        String value = form.get(name);
        if (value == null || value.isEmpty()) throw new Refusal("500", "缺少参数 " + name);
        return value;
    }

    private static String text(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    private static Map<String, String> object(String... pairs) {
        Map<String, String> object = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) object.put(pairs[i], pairs[i + 1]);
        return object;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
