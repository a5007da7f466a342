/*
 * Stand-in for the shop's server and its object storage, for runs and tests: a JDK HTTP server on
 * 127.0.0.1 (free port) answering the scan screens' calls from a goods catalogue (goods.csv beside
 * it), an in-memory stock set and stored files: barcode checks and saves, encrypted upload
 * credentials (getSts), storage under /oss/ (PUT stores, GET returns) and the plate photo upload
 * (stored; no plate is recognised, so the app asks for it by hand).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every request goes through handle, which reads the whole body and sends /oss/ paths to storage.
 * The six POST endpoints are routed under one lock on the instance, so the stock set, stored files
 * and order counter are shared but only one locked request touches them at a time. Any other
 * method or path gets an empty 404, and an exception gets a 500 JSON reply; start is the only way
 * to build and run an instance.
 */
public class ShopServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    private final HttpServer server;
    private final Map<String, String[]> goods = new HashMap<>(); // barCode -> {barCodeSign, goodsInfo}
    private final Set<String> stock = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private int orderSeq;

    private ShopServer() throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ShopServer.class.getResourceAsStream("goods.csv"), StandardCharsets.UTF_8))) {
            r.readLine(); // header
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split(",");
                if (f.length < 4) {
                    continue;
                }
                goods.put(f[0].trim(), new String[]{f[1].trim(), f[2].trim()});
                if ("1".equals(f[3].trim())) {
                    stock.add(f[0].trim());
                }
            }
        }
        random.nextBytes(signingKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
    }

    public static ShopServer start() throws IOException {
        ShopServer s = new ShopServer();
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isInStock(String barCode) {
        return stock.contains(barCode);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/oss/")) {
                storage(ex, method, path, body);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                if (!"POST".equals(method)) {
                    answer = null;
                } else if ("/shop/InStore/scanBarCode".equals(path)) {
                    answer = inScan(json(body));
                } else if ("/shop/InStore/save".equals(path)) {
                    answer = inSave(json(body));
                } else if ("/weChat/ShopOutStore/scanBarCode".equals(path)) {
                    answer = outScan(json(body));
                } else if ("/weChat/ShopOutStore/save".equals(path)) {
                    answer = outSave(json(body));
                } else if ("/jc/JcAliyun/getSts".equals(path)) {
                    answer = sts(json(body));
                } else if ("/weChat/guaranteeSlip/upload".equals(path)) {
                    answer = plate(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    answer = null;
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json;charset=utf-8",
                    GSON.toJson(fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject inScan(JsonObject req) {
        String code = str(req, "barCode");
        String[] g = goods.get(code);
        if (g == null) {
            return fail("条码不存在：" + code);
        }
        JsonObject data = new JsonObject();
        data.addProperty("barCodeSign", g[0]);
        data.addProperty("goodsInfo", g[1]);
        return ok("查询成功", data);
    }

    // barCode is "code_isScan_sign[_imageUrl]," entries; modes 1 and 0 put goods in stock, 2 (return) takes them out.
    private JsonObject inSave(JsonObject req) {
        String mode = str(req, "inStoreModeSign");
        if (!mode.matches("[012]")) {
            return fail("入库类型错误");
        }
        List<String> codes = codes(str(req, "barCode"));
        if (codes.isEmpty()) {
            return fail("请先扫描条码");
        }
        for (String c : codes) {
            if (!goods.containsKey(c)) {
                return fail("条码不存在：" + c);
            }
        }
        if ("2".equals(mode)) {
            stock.removeAll(codes);
        } else {
            stock.addAll(codes);
        }
        return ok("保存成功，共" + codes.size() + "条", null);
    }

    private JsonObject outScan(JsonObject req) {
        String code = str(req, "barCode");
        if (!goods.containsKey(code)) {
            return fail("条码不存在：" + code);
        }
        if (!stock.contains(code)) {
            return fail("该商品未入库，无法出库：" + code);
        }
        JsonObject answer = ok("查询成功", null);
        answer.addProperty("data", goods.get(code)[1]);
        return answer;
    }

    // barCode is "code_isScan[_imageUrl]," entries; all must be in stock, then all leave it under a new order.
    private JsonObject outSave(JsonObject req) {
        List<String> codes = codes(str(req, "barCode"));
        if (codes.isEmpty()) {
            return fail("请先扫描条码");
        }
        for (String c : codes) {
            if (!stock.contains(c)) {
                return fail((goods.containsKey(c) ? "该商品未入库，无法出库：" : "条码不存在：") + c);
            }
        }
        stock.removeAll(codes);
        Date now = new Date();
        JsonObject data = new JsonObject();
        data.addProperty("numbers", "CK" + new SimpleDateFormat("yyyyMMddHHmmss").format(now)
                + String.format("%04d", ++orderSeq));
        data.addProperty("expireTime", "有效期至：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(now.getTime() + 24L * 3600 * 1000)));
        return ok("出库成功，共" + codes.size() + "条", data);
    }

    // Upload credentials, encrypted as StsDecryptUtils decrypts them with fileType as the password.
    private JsonObject sts(JsonObject req) throws Exception {
        String fileType = str(req, "fileType");
        if (fileType.isEmpty()) {
            return fail("文件类型不能为空");
        }
        Date now = new Date();
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String xDate = utc.format(now);
        String folder = "shop/" + xDate.substring(0, 8);
        String credential = "STS.local/" + xDate.substring(0, 8) + "/local/oss/aliyun_v4_request";
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String policy = GSON.toJson(Map.of("expiration", iso.format(new Date(now.getTime() + 3600 * 1000)),
                "conditions", List.of(List.of("starts-with", "$key", folder + "/"))));
        String policyB64 = Base64.getEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal(policyB64.getBytes(StandardCharsets.UTF_8))) {
            signature.append(String.format("%02x", b));
        }
        byte[] token = new byte[24];
        random.nextBytes(token);

        JsonObject plain = new JsonObject();
        plain.addProperty("ossUrl", baseUrl() + "/oss");
        plain.addProperty("xOSSCredential", credential);
        plain.addProperty("xOSSDate", xDate);
        plain.addProperty("securityToken", Base64.getEncoder().encodeToString(token));
        plain.addProperty("folderName", folder);
        plain.addProperty("signature", signature.toString());
        plain.addProperty("xOSSsignatureVersion", "OSS4-HMAC-SHA256");
        plain.addProperty("policy", policyB64);

        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(salt);
        random.nextBytes(iv);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(fileType.toCharArray(), salt, 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(GSON.toJson(plain).getBytes(StandardCharsets.UTF_8));
        Base64.Encoder b64 = Base64.getEncoder();
        JsonObject data = new JsonObject();
        data.addProperty("result", b64.encodeToString(salt) + "|" + b64.encodeToString(iv) + "|" + b64.encodeToString(sealed));
        return ok("获取成功", data);
    }

    // Plate photo upload (multipart: uploadType, lat, lng, file): stores the photo, recognises nothing.
    private JsonObject plate(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = null;
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at >= 0) {
            boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        } else if (text.startsWith("--") && text.indexOf("\r\n") > 2) {
            boundary = text.substring(2, text.indexOf("\r\n")); // header sent without its boundary
        }
        if (boundary != null) {
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) {
                    continue;
                }
                String head = part.substring(0, h);
                Matcher name = NAME.matcher(head);
                Matcher fileName = FILENAME.matcher(head);
                if (!name.find() || !"file".equals(name.group(1)) || !fileName.find()) {
                    continue;
                }
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher type = PART_TYPE.matcher(head);
                String fn = new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String key = "/oss/plate/" + UUID.randomUUID().toString().replace("-", "") + "_" + fn;
                objects.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                objectTypes.put(key, type.find() ? type.group(1).trim() : "application/octet-stream");
                JsonObject data = new JsonObject();
                data.addProperty("registrationMarkUrl", baseUrl() + key);
                return ok("照片已保存，未识别到车牌", data);
            }
        }
        return fail("请上传车牌照片");
    }

    private void storage(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        byte[] stored;
        String type;
        synchronized (this) {
            // Any PUT is stored as sent. The signature, policy, security token, expiry and folder
            // that getSts hands out are never checked, unlike OSS, which rejects an unsigned or
            // wrongly signed write to a private bucket.
            if ("PUT".equals(method)) {
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                objects.put(path, body);
                objectTypes.put(path, ct == null ? "application/octet-stream" : ct);
                stored = new byte[0];
                type = "text/plain";
            } else if ("GET".equals(method) && objects.containsKey(path)) {
                stored = objects.get(path);
                type = objectTypes.get(path);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
        }
        send(ex, 200, type, stored);
    }

    private static List<String> codes(String barCode) {
        List<String> codes = new ArrayList<>();
        for (String entry : barCode.split(",")) {
            String code = entry.split("_")[0].trim();
            if (!code.isEmpty()) {
                codes.add(code);
            }
        }
        return codes;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "500");
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }
}
