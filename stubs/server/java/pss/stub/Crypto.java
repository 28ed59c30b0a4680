package pss.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM2/SM3/SM4 primitives of the app's protocol (sm2p256v1, C1C3C2, P1363 signatures with the default
 * user id, SM4 with PKCS7, hex IV prefix), the key derivation and the request sign text.
 */
final class Crypto {
    static final SecureRandom RANDOM = new SecureRandom();
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN());
    private static final byte[] USER_ID = "1234567812345678".getBytes(StandardCharsets.UTF_8);

    private Crypto() {
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String hex(byte[] b) {
        return Hex.toHexString(b);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String b64(byte[] b) {
        return Base64.toBase64String(b);
    }

    /** An SM2 key pair: private scalar d and the uncompressed point 04||X||Y. */
    static final class KeyPair {
        final BigInteger d;
        final byte[] pub;

        KeyPair() {
            BigInteger n = CURVE.getN();
            BigInteger k;
            do {
                k = new BigInteger(n.bitLength(), RANDOM);
            } while (k.signum() == 0 || k.compareTo(n) >= 0);
            d = k;
            pub = CURVE.getG().multiply(d).normalize().getEncoded(false);
        }

        /** d as 64 hex characters. */
        String dHex() {
            String h = d.toString(16);
            return "0".repeat(64 - h.length()) + h;
        }
    }

    private static ECPublicKeyParameters pub(byte[] point) {
        ECPoint p = CURVE.getCurve().decodePoint(point);
        return new ECPublicKeyParameters(p, DOMAIN);
    }

    static byte[] sm2Decrypt(KeyPair kp, byte[] cipher) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(kp.d, DOMAIN));
        return engine.processBlock(cipher, 0, cipher.length);
    }

    static byte[] sm2Encrypt(byte[] point, byte[] plain) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(pub(point), RANDOM));
        return engine.processBlock(plain, 0, plain.length);
    }

    static String sign(KeyPair kp, String text) throws Exception {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithID(new ParametersWithRandom(new ECPrivateKeyParameters(kp.d, DOMAIN), RANDOM), USER_ID));
        byte[] b = utf8(text);
        signer.update(b, 0, b.length);
        return b64(signer.generateSignature());
    }

    static boolean verify(byte[] point, String text, String signB64) {
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(false, new ParametersWithID(pub(point), USER_ID));
            byte[] b = utf8(text);
            signer.update(b, 0, b.length);
            return signer.verifySignature(Base64.decode(signB64));
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] sm3(byte[] data) {
        SM3Digest d = new SM3Digest();
        d.update(data, 0, data.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    static byte[] hmacSm3(byte[] key, byte[] data) {
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[32];
        mac.doFinal(out, 0);
        return out;
    }

    private static byte[] sm4(boolean enc, byte[] key, byte[] iv, byte[] in) throws Exception {
        PaddedBufferedBlockCipher c = iv == null
                ? new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding())
                : new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        c.init(enc, iv == null ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    static byte[] ecbEncrypt(byte[] key, byte[] plain) throws Exception {
        return sm4(true, key, null, plain);
    }

    /** SM4-CBC-PKCS7 with a random IV; upper-case hex of IV||ciphertext. */
    static String cbcEncryptHex(byte[] key, byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return (hex(iv) + hex(sm4(true, key, iv, plain))).toUpperCase();
    }

    static byte[] cbcDecryptHex(byte[] key, String ivAndCipher) throws Exception {
        byte[] all = Hex.decode(ivAndCipher);
        return sm4(false, key, Arrays.copyOf(all, 16), Arrays.copyOfRange(all, 16, all.length));
    }

    /** SM4-ECB of secret under the first 16 characters of id; the upper-case hex of the first 8 bytes. */
    static byte[] derive(String id, String secret) throws Exception {
        byte[] c = ecbEncrypt(utf8(id.length() > 16 ? id.substring(0, 16) : id), utf8(secret));
        return hex(Arrays.copyOf(c, 8)).toUpperCase().getBytes(StandardCharsets.US_ASCII);
    }

    /** The text a session request is signed over (appId, data, encType, nonce, signType, timestamp, key). */
    static String requestSignText(String appId, JSONObject data, String encType, String nonce, String signType,
                                  String timestamp, String key) {
        StringBuilder sb = new StringBuilder();
        String[][] fields = {{"appId", appId}, {"data", canon(data)}, {"encType", encType}, {"nonce", nonce},
                {"signType", signType}, {"timestamp", timestamp}};
        for (String[] f : fields) {
            if (f[1] == null || f[1].isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(f[0]).append('=').append(f[1]);
        }
        return sb.append("&key=").append(key).toString();
    }

    /** The text a response is signed over: data is the plaintext, the rest come from the data object. */
    static String responseSignText(String plain, String encType, String signType, String timestamp, String key) {
        return "data=" + plain.trim() + "&encType=" + encType + "&signType=" + signType + "&timestamp=" + timestamp
                + "&key=" + key;
    }

    /** Canonical JSON: empty and null values dropped, keys sorted, every primitive as a string. */
    static String canon(Object value) {
        StringBuilder sb = new StringBuilder();
        write(normalize(value), sb);
        return sb.toString();
    }

    private static Object normalize(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof JSONObject) {
            TreeMap<String, Object> m = new TreeMap<>();
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
                Object n = normalize(e.getValue());
                if (n != null) {
                    m.put(e.getKey(), n);
                }
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (Object o : (JSONArray) v) {
                Object n = normalize(o);
                if (n != null) {
                    l.add(n);
                }
            }
            return l;
        }
        String s;
        if (v instanceof Double) {
            s = Double.toString((Double) v);
        } else if (v instanceof Float) {
            s = Float.toString((Float) v);
        } else if (v instanceof BigDecimal) {
            BigDecimal x = ((BigDecimal) v).stripTrailingZeros();
            if (x.scale() <= 0) {
                s = x.toBigInteger().toString();
            } else {
                s = Double.toString(((BigDecimal) v).doubleValue());
            }
        } else {
            s = String.valueOf(v);
        }
        return s.isEmpty() ? null : s;
    }

    @SuppressWarnings("unchecked")
    private static void write(Object v, StringBuilder sb) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(e.getKey(), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<Object>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(o, sb);
            }
            sb.append(']');
        } else {
            String s = (String) v;
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '\\': sb.append("\\\\"); break;
                    case '"': sb.append("\\\""); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
