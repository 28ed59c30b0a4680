package pss.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The device-risk report server (/xdid) and the virus server (/mtd/). Both take {"params": token},
 * the token being Base64 of a JSON object (the com.xindun.sdk.ApiNative stand-in's format), and
 * answer {"status":1000,"response_body": Base64 of a JSON object}.
 * <pre>
 * POST /xdid/mapi     a device report {appId, filter, ext, device}: recorded, answered {devid, domain_name_white_list}
 * GET  /xdid/reports  the recorded reports (test hook)
 * POST /mtd/          an app list {appId, devInfo, appList[{pkg, certMd5, fileMd5}]}: answered
 *                     {dbVersion, virusList[{pkg, des, name}], uuid} from virus_signatures.json
 * </pre>
 */
final class MtdPeers {
    private final Store store;

    MtdPeers(Store store) {
        this.store = store;
    }

    /** The answer for path, or null when it is none of these. base: the server as the app reached it. */
    String handle(String path, String method, String body, String base) throws Exception {
        if (path.equals("/xdid/reports") && "GET".equals(method)) {
            return Protocol.plainSuccess(store.reports);
        }
        if (!"POST".equals(method)) {
            return null;
        }
        if (path.equals("/xdid/mapi")) {
            JSONObject report = params(body);
            // 同一设备(厂商、型号、系统版本)始终得到同一个 devid
            String device = report.getJSONObject("device").toJSONString();
            String devid = store.devids.computeIfAbsent(device, d -> Crypto.randomHex(16));
            report.put("devid", devid);
            store.reports.add(report);
            System.out.println("POST /xdid/mapi " + report + " -> " + devid);
            JSONObject r = new JSONObject(true);
            r.put("devid", devid);
            r.put("domain_name_white_list", new JSONArray().fluentAdd(URI.create(base).getHost()));
            return answer(r);
        }
        if (path.equals("/mtd/")) {
            return answer(scan(params(body).getJSONArray("appList")));
        }
        return null;
    }

    /** Every listed app that a signature matches: each of pkg, certMd5, fileMd5 the signature gives is equal. */
    private JSONObject scan(JSONArray apps) throws Exception {
        JSONObject db = store.object("virus_signatures.json");
        JSONArray found = new JSONArray();
        for (Object a : apps) {
            JSONObject app = (JSONObject) a;
            for (Object s : db.getJSONArray("signatures")) {
                JSONObject sig = (JSONObject) s;
                boolean match = true;
                for (String key : new String[]{"pkg", "certMd5", "fileMd5"}) {
                    if (sig.containsKey(key) && !sig.getString(key).equals(app.getString(key))) {
                        match = false;
                    }
                }
                if (match) {
                    found.add(new JSONObject(true).fluentPut("pkg", app.getString("pkg"))
                            .fluentPut("des", sig.getString("des")).fluentPut("name", sig.getString("name")));
                }
            }
        }
        System.out.println("POST /mtd/ " + apps.size() + " apps -> " + found);
        JSONObject r = new JSONObject(true);
        r.put("dbVersion", db.getString("dbVersion"));
        r.put("virusList", found);
        r.put("uuid", Crypto.randomHex(16));
        return r;
    }

    private static JSONObject params(String body) {
        String token = JSON.parseObject(body).getString("params");
        return JSON.parseObject(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8));
    }

    private static String answer(JSONObject body) {
        JSONObject r = new JSONObject(true);
        r.put("status", 1000);
        r.put("response_body", Base64.getEncoder().encodeToString(body.toJSONString().getBytes(StandardCharsets.UTF_8)));
        return r.toJSONString();
    }
}
