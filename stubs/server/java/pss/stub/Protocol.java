package pss.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * The app's message security: the envelope key (served by getEnvelopePubKey), OTP envelopes, key groups
 * issued per access token (getEncStr), SM2-signed session messages, and encrypted, signed responses.
 */
final class Protocol {
    /** Codes the app's interceptor retries once with fresh keys. */
    static final int ENVELOPE_KEY_STALE = 580016;
    static final int CHECK_FAILED = 580017;
    static final int SESSION_KEY_STALE = 709222;

    /** A key group issued for one access token. */
    static final class Session {
        final String token;
        final String keyA;
        final Crypto.KeyPair signKey;

        Session(String token, String keyA, Crypto.KeyPair signKey) {
            this.token = token;
            this.keyA = keyA;
            this.signKey = signKey;
        }
    }

    /** A decoded request: its business object and what the response is encrypted and signed with. */
    static final class Decoded {
        JSONObject biz;
        byte[] respKey;
        String respKey32;
        /** Set for a session message: the token its key group was issued for. */
        String sessionToken;
    }

    final Crypto.KeyPair envelopeKey = new Crypto.KeyPair();
    final String keyId = Crypto.randomHex(12);
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** data of getEnvelopePubKey. */
    JSONObject envelopePubKey() {
        JSONObject d = new JSONObject();
        d.put("publicKey", Crypto.b64(envelopeKey.pub));
        d.put("keyId", keyId);
        d.put("version", "1");
        return d;
    }

    /** Reads a request body: an OTP envelope or a session message, either may be wrapped as {"data":…}. */
    Decoded decode(String body) throws Routes.Fail {
        JSONObject packet;
        try {
            packet = JSON.parseObject(body);
        } catch (Exception e) {
            packet = null;
        }
        if (packet == null) {
            throw new Routes.Fail(CHECK_FAILED, "报文格式错误");
        }
        if (!packet.containsKey("encData") && packet.get("data") instanceof JSONObject) {
            packet = packet.getJSONObject("data");
        }
        Decoded d = packet.containsKey("encKey") ? openEnvelope(packet) : openSession(packet);
        if (d.biz.get("data") instanceof JSONObject) {
            d.biz = d.biz.getJSONObject("data");
        }
        return d;
    }

    private Decoded openEnvelope(JSONObject p) throws Routes.Fail {
        if (!keyId.equals(p.getString("appId"))) {
            throw new Routes.Fail(ENVELOPE_KEY_STALE, "信封密钥已更新，请重试");
        }
        String k;
        try {
            k = new String(Crypto.sm2Decrypt(envelopeKey, Base64.decode(p.getString("encKey"))), "UTF-8");
        } catch (Exception e) {
            throw new Routes.Fail(ENVELOPE_KEY_STALE, "信封密钥无法解开，请重试");
        }
        String encData = p.getString("encData");
        String mac;
        try {
            byte[] macKey = Crypto.sm3(Crypto.utf8(k + "pss-mac-kdf-v1"));
            mac = Crypto.hex(Crypto.hmacSm3(macKey, Hex.decode(encData)));
        } catch (Exception e) {
            throw new Routes.Fail(CHECK_FAILED, "报文格式错误");
        }
        if (!mac.equalsIgnoreCase(p.getString("macData"))) {
            throw new Routes.Fail(CHECK_FAILED, "报文MAC校验失败");
        }
        Decoded d = new Decoded();
        try {
            d.respKey = Crypto.derive(keyId, k);
            d.biz = parseBiz(new String(Crypto.cbcDecryptHex(d.respKey, encData), "UTF-8"));
        } catch (Exception e) {
            throw new Routes.Fail(CHECK_FAILED, "报文解密失败");
        }
        d.respKey32 = k;
        return d;
    }

    private Decoded openSession(JSONObject p) throws Routes.Fail {
        String appId = p.getString("appId");
        Session s = appId == null ? null : sessions.get(appId);
        if (s == null) {
            throw new Routes.Fail(SESSION_KEY_STALE, "会话密钥已失效，请重试");
        }
        Decoded d = new Decoded();
        try {
            d.respKey = Crypto.derive(appId, s.keyA);
            d.biz = parseBiz(new String(Crypto.cbcDecryptHex(d.respKey, p.getString("encData")), "UTF-8"));
        } catch (Exception e) {
            throw new Routes.Fail(CHECK_FAILED, "报文解密失败");
        }
        String text = Crypto.requestSignText(appId, d.biz, p.getString("encType"), p.getString("nonce"),
                p.getString("signType"), p.getString("timestamp"), s.keyA);
        if (!Crypto.verify(s.signKey.pub, text, p.getString("signData"))) {
            throw new Routes.Fail(CHECK_FAILED, "报文验签失败");
        }
        d.respKey32 = s.keyA;
        d.sessionToken = s.token;
        return d;
    }

    private static JSONObject parseBiz(String text) {
        JSONObject o;
        try {
            o = JSON.parseObject(text);
        } catch (Exception e) {
            o = null;
        }
        return o == null ? new JSONObject() : o;
    }

    /** A new key group for token: {appId, secretStr, encStr, prvStr}, A and the signing key under secretStr. */
    JSONObject issueKeyGroup(String token) throws Exception {
        String keyA = Crypto.randomHex(16);
        String appId = Crypto.hex(Crypto.sm3(Crypto.utf8(keyA))).substring(0, 16);
        String secret = Crypto.randomHex(8);
        Crypto.KeyPair signKey = new Crypto.KeyPair();
        sessions.put(appId, new Session(token, keyA, signKey));
        JSONObject g = new JSONObject();
        g.put("appId", appId);
        g.put("secretStr", secret);
        g.put("encStr", Crypto.b64(Crypto.ecbEncrypt(Crypto.utf8(secret), Crypto.utf8(keyA))));
        g.put("prvStr", Crypto.b64(Crypto.ecbEncrypt(Crypto.utf8(secret), Crypto.utf8(signKey.dHex()))));
        return g;
    }

    /** Drops every key group issued for token. */
    void dropSessions(String token) {
        sessions.values().removeIf(s -> s.token.equals(token));
    }

    /** {"code":0,"type":"success","message":"成功","data":{encType, encData, signType, timestamp, signData}}, plain encrypted. */
    String success(String plain, Decoded d) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        JSONObject enc = new JSONObject(true);
        enc.put("encType", "SM4");
        enc.put("encData", Crypto.cbcEncryptHex(d.respKey, Crypto.utf8(plain)));
        enc.put("signType", "SM2");
        enc.put("timestamp", ts);
        enc.put("signData", Crypto.sign(envelopeKey, Crypto.responseSignText(plain, "SM4", "SM2", ts, d.respKey32)));
        return plainSuccess(enc);
    }

    static String plainSuccess(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", 0);
        r.put("type", "success");
        r.put("message", "成功");
        r.put("data", data);
        return JSON.toJSONString(r, SerializerFeature.WriteMapNullValue);
    }

    static String failure(int code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        r.put("data", null);
        return JSON.toJSONString(r, SerializerFeature.WriteMapNullValue);
    }
}
