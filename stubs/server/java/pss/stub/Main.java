package pss.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small working replacement for the app's server, on loopback only.
 * <pre>
 * GET  /hsa-pss-forward/pss/web/enc/getEnvelopePubKey   envelope public key (plain)
 * POST /hsa-pss-forward/pss/web/enc/getEncStr           key group for the accessToken header
 * POST /hsa-pss-forward/...                             business calls (Routes), encrypted both ways
 *                                                       (plain both ways for the feedback file upload)
 * GET  /static/NAME.png, /download/app.apk, /h5/...     pictures, the update package, web pages
 * GET  /stub/codes, /stub/consults; GET|POST /stub/version; POST /stub/data/NAME, /stub/next/PATH,
 *      /stub/faces/forget                                test hooks
 * POST /xdid/mapi, GET /xdid/reports; POST /mtd/         device-risk report server and virus server (MtdPeers)
 * </pre>
 * Usage: Main [port (18080)] [data dir (stubs/server/data)]
 */
public final class Main {
    private static final String PREFIX = "/hsa-pss-forward";
    private static final String PLAIN_UPLOAD = "/app/helper/forward/helper/insertConsultFile";
    private final Store store;
    private final Protocol protocol = new Protocol();
    private final Routes routes;
    private final MtdPeers peers;

    private Main(Store store) {
        this.store = store;
        this.routes = new Routes(store, protocol);
        this.peers = new MtdPeers(store);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Main main = new Main(new Store(Paths.get(args.length > 1 ? args[1] : "stubs/server/data")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", main::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("Server listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + PREFIX);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + ex.getLocalAddress().getPort());
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String out;
            synchronized (store) {
                if (path.startsWith(PREFIX + "/")) {
                    out = business(path.substring(PREFIX.length()), body, ex.getRequestHeaders().getFirst("accessToken"), base);
                } else if (path.startsWith("/static/") && path.endsWith(".png")) {
                    send(ex, 200, "image/png", Pictures.plain(path.substring(8)));
                    return;
                } else if (path.equals("/download/app.apk")) {
                    send(ex, 200, "application/vnd.android.package-archive", apk());
                    return;
                } else if (path.startsWith("/h5/")) {
                    String page = path.replace("&", "&amp;").replace("<", "&lt;");
                    send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page
                            + "</title></head><body><p>" + page + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
                } else if (path.startsWith("/xdid/") || path.startsWith("/mtd/")) {
                    out = peers.handle(path, ex.getRequestMethod(), body, base);
                } else {
                    out = stub(path, ex.getRequestMethod(), body);
                }
            }
            if (out == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", Protocol.failure(500, "服务器内部错误").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One call under /hsa-pss-forward: decode, check the token, route, encrypt the answer. */
    private String business(String path, String body, String header, String base) throws Exception {
        if (path.equals("/pss/web/enc/getEnvelopePubKey")) {
            return Protocol.plainSuccess(protocol.envelopePubKey());
        }
        // 应用的不加密名单上的路径：明文请求、明文响应
        boolean plain = path.equals(PLAIN_UPLOAD);
        Protocol.Decoded d = new Protocol.Decoded();
        try {
            if (plain) {
                d.biz = JSON.parseObject(body);
            } else {
                d = protocol.decode(body);
            }
        } catch (Routes.Fail e) {
            System.out.println("POST " + path + " refused: " + e.code + " " + e.getMessage());
            return Protocol.failure(e.code, e.getMessage());
        }
        String token = d.sessionToken != null ? d.sessionToken : header;
        Store.Login login = null;
        if (token != null && !token.isEmpty()) {
            login = store.logins.get(token);
            if (login == null || login.replaced) {
                int code = login == null ? Store.LOGIN_INVALID : Store.OTHER_DEVICE_LOGIN;
                System.out.println("POST " + path + " -> " + code);
                return Protocol.failure(code, login == null ? "登录已失效，请重新登录" : "您的账号已在其他设备登录");
            }
        }
        Object data;
        try {
            if (path.equals("/pss/web/enc/getEncStr")) {
                if (login == null || d.sessionToken != null) {
                    throw new Routes.Fail(Store.LOGIN_INVALID, "登录已失效，请重新登录");
                }
                data = protocol.issueKeyGroup(token);
            } else if (store.nextAnswers.containsKey(path)) {
                // 测试设定的一次性应答：空内容为失败，否则为 data 的 JSON（"null" 即 data 为 null）
                String next = store.nextAnswers.remove(path);
                if (next.isEmpty()) {
                    throw new Routes.Fail(1, "服务暂时不可用");
                }
                data = JSON.parse(next);
            } else {
                data = routes.handle(path, d.biz, login, token);
            }
        } catch (Routes.Fail e) {
            System.out.println("POST " + path + " " + d.biz + " -> " + e.code + " " + e.getMessage());
            return Protocol.failure(e.code, e.getMessage());
        }
        System.out.println("POST " + path + (plain ? "" : " " + d.biz) + " -> 0");
        if (plain) {
            return Protocol.plainSuccess(data);
        }
        return protocol.success(JSON.toJSONString(data, SerializerFeature.WriteMapNullValue).replace("${base}", base), d);
    }

    /** Test hooks outside the encrypted paths. */
    private String stub(String path, String method, String body) {
        if (path.startsWith("/stub/data/") && "POST".equals(method)) {
            // 替换一个数据文件的内容，空内容恢复原文件
            if (body.isEmpty()) {
                store.overrides.remove(path.substring(11));
            } else {
                store.overrides.put(path.substring(11), body);
            }
            return Protocol.plainSuccess(true);
        }
        if (path.startsWith("/stub/next/") && "POST".equals(method)) {
            store.nextAnswers.put(path.substring(10), body);
            return Protocol.plainSuccess(true);
        }
        switch (path) {
            case "/stub/version":
                if ("POST".equals(method)) {
                    store.version.putAll(JSON.parseObject(body));
                }
                return Protocol.plainSuccess(store.version);
            case "/stub/faces/forget": {
                // 尚未查询结果的人脸核身全部作废（如同核身服务的记录已过期），返回作废的个数
                int before = store.faces.size();
                store.faces.values().removeIf(f -> !f.passed);
                return Protocol.plainSuccess(before - store.faces.size());
            }
            case "/stub/codes":
                return Protocol.plainSuccess(new JSONObject(true).fluentPut("sms", store.smsCodes).fluentPut("captcha", store.captchas));
            case "/stub/consults":
                JSONObject files = new JSONObject(true);
                store.files.forEach((id, b) -> files.put(id, b.length));
                return Protocol.plainSuccess(new JSONObject(true).fluentPut("consults", store.consults).fluentPut("fileSizes", files));
            default:
                return null;
        }
    }

    /** The update package: a zip holding the version info it was served for. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(store.version.toJSONString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
