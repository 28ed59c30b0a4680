/*
 * Holds one process-wide set of session crypto material and fetches it from a key service.
 * getEnvelopeKey fetches and caches an envelope public key for each domain. exchangeKeys uses that
 * key to send an enveloped empty request with the access token, then decrypts and verifies the
 * reply. It then tries candidate 16-byte keys against several cipher modes on encStr until the
 * plaintext passes the appId check, and falls back to the reply's key field if none does. The
 * recovered key A, an optional SM2 private key hex and appId sit in volatile fields read by the
 * getters; clearSessionKeys must run before a new exchange can replace them, because exchangeKeys
 * returns early while an identity is loaded.
 */
package com.dorleren.baseandroiddevlibrary.security.key;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.security.CryptoConfig;
import com.dorleren.baseandroiddevlibrary.security.CryptoException;
import com.dorleren.baseandroiddevlibrary.security.CryptoLog;
import com.dorleren.baseandroiddevlibrary.security.crypto.CodecUtil;
import com.dorleren.baseandroiddevlibrary.security.crypto.KeyDeriveUtil;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm3Util;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm4Util;
import com.dorleren.baseandroiddevlibrary.security.message.EnvelopeBuilder;
import com.dorleren.baseandroiddevlibrary.security.message.EnvelopeContext;
import com.dorleren.baseandroiddevlibrary.security.message.EnvelopeKey;
import com.dorleren.baseandroiddevlibrary.security.message.ResponseProcessor;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton, so every caller shares the same envelope-key cache, session keys and login-invalid
 * cache.
 */
public final class KeyManager {

    public static final String DOMAIN_CW = "cw";

    public static final String DOMAIN_PW = "pw";

    /**
     * Its UTF-8 bytes serve as one candidate key; like every candidate, it is only tried when it
     * is exactly 16 bytes long.
     */
    private static final String LEGACY_SM4_KEY = "YOUR_SM4_KEY_16B";

    /**
     * Its UTF-8 bytes are the IV for the fixed-IV schemes 5 and 6.
     */
    private static final String LEGACY_SM4_IV = "YOUR_SM4_IV_16B!";

    /**
     * Indexed by the SCHEME_* constants, so the order must match their values 0 to 8; the names
     * appear only in log text, and logUnwrapHit compares against the first entry.
     */
    private static final String[] SCHEME_NAMES = {
            "ECB+PKCS7",
            "ECB+无填充",
            "CBC(零IV)+PKCS7",
            "CBC(零IV)+无填充",
            "CBC(IV前置)+无填充",
            "CBC(固定IV)+PKCS7",
            "CBC(固定IV)+无填充",
            "AES-ECB+PKCS5",
            "AES-CBC(零IV)+PKCS5"
    };

    /**
     * Scheme ids for decryptWithScheme; the encStr search loop tries only ids 0 through
     * SCHEME_CBC_IV_PREFIX_NONE, which is five schemes.
     */
    private static final int SCHEME_ECB_PKCS7 = 0;

    private static final int SCHEME_ECB_NONE = 1;

    private static final int SCHEME_CBC0_PKCS7 = 2;

    private static final int SCHEME_CBC0_NONE = 3;

    private static final int SCHEME_CBC_IV_PREFIX_NONE = 4;

    private static final int SCHEME_CBC_FIXEDIV_PKCS7 = 5;

    private static final int SCHEME_CBC_FIXEDIV_NONE = 6;

    private static final int SCHEME_AES_ECB_PKCS7 = 7;

    private static final int SCHEME_AES_CBC0_PKCS7 = 8;

    /**
     * 30 * 1000 = 30000 ms: a token flagged at time t is refused without a network call until t +
     * 30 s.
     */
    private static final long LOGIN_INVALID_RETRY_INTERVAL_MS = 30 * 1000L;

    /**
     * Exclusive upper bound used by isValidScalar when accepting a 32-byte private scalar.
     */
    private static final BigInteger SM2_N = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

    private static volatile KeyManager sInstance;

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static KeyManager getInstance() {
        if (sInstance == null) {
            synchronized (KeyManager.class) {
                if (sInstance == null) {
                    sInstance = new KeyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * One envelope key per domain; an entry is replaced on forced refresh and never removed by
     * this class.
     */
    private final Map<String, EnvelopeKey> mEnvelopeKeys = new ConcurrentHashMap<>();

    /**
     * Key A as 32 hex chars; written only at the end of a successful exchange and nulled by
     * clearSessionKeys.
     */
    private volatile String mDynamicKeyA;

    /**
     * May stay null after a successful exchange when prvStr cannot be unwrapped; canSign reports
     * this.
     */
    private volatile String mSm2PrvKeyHex;

    private volatile String mAppId;

    /**
     * Serialises whole key exchanges; getEnvelopeKey and keyClient lock on this instead, and
     * exchangeKeys always takes this lock first and that one second.
     */
    private final Object mExchangeLock = new Object();

    /**
     * Single worker thread, so async exchanges run one at a time in the order they were submitted.
     */
    private final ExecutorService mExchangeExecutor = Executors.newSingleThreadExecutor();

    /**
     * The last token the server rejected as logged out; paired with mLoginInvalidAt to suppress
     * retries.
     */
    private volatile String mLoginInvalidToken;

    private volatile long mLoginInvalidAt;

    private volatile OkHttpClient mKeyClient;

    private KeyManager() {
    }

    /**
     * Builds the client lazily with double-checked locking on this; later calls reuse it with its
     * 30 s connect and read timeouts.
     */
    private OkHttpClient keyClient() {
        if (mKeyClient == null) {
            synchronized (this) {
                if (mKeyClient == null) {
                    mKeyClient = new OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS)
                            .readTimeout(30L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return mKeyClient;
    }

    /**
     * The lock-free fast path serves cached keys; the recheck under the lock means concurrent
     * misses for one domain fetch only once. forceRefresh always fetches and overwrites the cache.
     */
    public EnvelopeKey getEnvelopeKey(String domain, boolean forceRefresh) throws IOException {
        if (!forceRefresh) {
            EnvelopeKey cached = mEnvelopeKeys.get(domain);
            if (cached != null) {
                return cached;
            }
        }
        synchronized (this) {
            EnvelopeKey cached = mEnvelopeKeys.get(domain);
            if (cached != null && !forceRefresh) {
                return cached;
            }
            Request request = new Request.Builder()
                    .url(CryptoConfig.publicKeyUrl(domain))
                    .get()
                    .addHeader("channel", "app")
                    .build();
            // executeJson throws CryptoException when the body is empty or not JSON, before the
            // code is read.
            JSONObject response = executeJson(request);
            int code = response.getIntValue("code");
            if (code != 0) {
                CryptoLog.e("【信封公钥】获取失败 url=" + CryptoConfig.publicKeyUrl(domain)
                        + " code=" + code + " message=" + response.getString("message"));
                throw new CryptoException("获取信封公钥失败: code=" + code + " " + response.getString("message"));
            }
            JSONObject data = response.getJSONObject("data");
            // publicKey and keyId are required; version may be null and is stored as is.
            if (data == null || data.getString("publicKey") == null || data.getString("keyId") == null) {
                CryptoLog.e("【信封公钥】响应缺少必要字段: " + response.toJSONString());
                throw new CryptoException("信封公钥响应缺少必要字段");
            }
            // The service sends the public key in base64; it is kept as hex for EnvelopeKey.
            String publicKeyHex = CodecUtil.toHex(CodecUtil.decodeBase64(data.getString("publicKey")));
            EnvelopeKey key = new EnvelopeKey(publicKeyHex, data.getString("version"), data.getString("keyId"));
            CryptoLog.e("【信封公钥】获取成功 domain=" + domain
                    + " keyId=" + data.getString("keyId")
                    + " version=" + data.getString("version"));
            mEnvelopeKeys.put(domain, key);
            return key;
        }
    }

    /**
     * True only when both key A and appId are non-empty; the private key is not needed.
     */
    public boolean hasSessionIdentity() {
        return !isEmpty(mDynamicKeyA) && !isEmpty(mAppId);
    }

    /**
     * Signing additionally needs the private key, which a successful exchange may leave null.
     */
    public boolean canSign() {
        return hasSessionIdentity() && !isEmpty(mSm2PrvKeyHex);
    }

    /**
     * Returns the same value as hasSessionIdentity.
     */
    public boolean hasSessionKeys() {
        return hasSessionIdentity();
    }

    public String getDynamicKeyA() {
        return mDynamicKeyA;
    }

    public String getSm2PrvKeyHex() {
        return mSm2PrvKeyHex;
    }

    public String getAppId() {
        return mAppId;
    }

    public void exchangeKeys(String accessToken) throws IOException {
        exchangeKeys(accessToken, false);
    }

    /**
     * A null or empty token returns without touching the current keys. Otherwise keys are cleared
     * first so the queued exchange does not take the early return on the existing identity; until
     * it finishes, hasSessionIdentity reports false.
     */
    public void exchangeKeysAsync(final String accessToken) {
        if (accessToken == null || accessToken.length() == 0) {
            return;
        }
        clearSessionKeys();
        mExchangeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CryptoLog.e("【换钥】登录/刷新token成功，主动换取动态密钥组...");
                    exchangeKeys(accessToken);
                } catch (Exception e) {
                    CryptoLog.e("【换钥】主动换钥失败（后续首个带token请求将自动重试换钥）: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Throws CryptoException for a missing token, a cached login-invalid token, a non-zero service
     * code, or an unusable key group. On success it stores A, appId and possibly the private key.
     */
    public void exchangeKeys(String accessToken, boolean forceRefreshEnvelopeKey) throws IOException {
        if (accessToken == null || accessToken.length() == 0) {
            throw new CryptoException("accessToken为空，无法换取动态密钥组");
        }
        synchronized (mExchangeLock) {
            // Returns without checking which token loaded the current identity; callers must clear
            // keys to force a new exchange.
            if (hasSessionIdentity()) {
                return;
            }
            // Example: flagged at t = 0, a call at t = 10000 ms throws with the token-invalid
            // server code, and a call at t = 31000 ms goes to the network again.
            if (accessToken.equals(mLoginInvalidToken)
                    && System.currentTimeMillis() - mLoginInvalidAt < LOGIN_INVALID_RETRY_INTERVAL_MS) {
                CryptoException e = new CryptoException("token已被服务端判定登录失效(近期缓存)，跳过换钥");
                e.serverCode = Result.CODE_TOKEN_INVALID;
                throw e;
            }
            // A null base URL becomes an empty string before the domain is looked up.
            String base = ApiConfig.BASE_SERVICE_URL == null ? "" : ApiConfig.BASE_SERVICE_URL;
            String domain = CryptoConfig.domainOf(base);

            EnvelopeKey key = getEnvelopeKey(domain, forceRefreshEnvelopeKey);
            EnvelopeContext ctx = new EnvelopeContext();
            // The payload is an empty JSON object; ctx receives the session value k that is needed
            // again to decrypt the reply and to derive two candidates.
            JSONObject body = EnvelopeBuilder.buildEnvelopeBody("{}", key, ctx);

            JSONObject response = postJson(CryptoConfig.encStrUrl(domain), body, accessToken);
            int code = response.getIntValue("code");
            if (code != 0) {
                CryptoLog.e("【换钥】getEncStr失败 code=" + code + " message=" + response.getString("message"));
                // Only login-invalid codes are cached; every failure carries the server code in
                // serverCode.
                if (Result.isLoginInvalid(code)) {
                    mLoginInvalidToken = accessToken;
                    mLoginInvalidAt = System.currentTimeMillis();
                }
                CryptoException e = new CryptoException("换取动态密钥组失败: code=" + code + " " + response.getString("message"));
                e.serverCode = code;
                throw e;
            }

            // The reply is decrypted with the key array derived from the envelope key and ctx.k; a
            // null result means the reply carried no encrypted package.
            String plainJson = ResponseProcessor.decryptAndVerify(
                    response, EnvelopeBuilder.envelopeKeyArr(key, ctx.k), ctx.k, key.publicKeyHex);
            if (plainJson == null) {
                CryptoLog.e("【换钥】响应未返回加密密文包: " + response.toJSONString());
                throw new CryptoException("换钥响应未返回加密密文包");
            }
            JSONObject keyGroup;
            try {
                keyGroup = JSONObject.parseObject(plainJson);
            } catch (Exception e) {
                throw new CryptoException("动态密钥组响应解析失败", e);
            }

            String secretStrRaw = keyGroup.getString("secretStr");
            String encStr = keyGroup.getString("encStr");
            String prvStr = keyGroup.getString("prvStr");
            String appId = keyGroup.getString("appId");
            // secretStr, encStr and appId are required; prvStr is optional and only affects
            // whether a private key is recovered.
            if (isEmpty(secretStrRaw) || isEmpty(encStr) || isEmpty(appId)) {
                CryptoLog.e("【换钥】密钥组响应缺少必要字段, appId=" + appId
                        + " hasSecretStr=" + !isEmpty(secretStrRaw)
                        + " hasEncStr=" + !isEmpty(encStr)
                        + " hasPrvStr=" + !isEmpty(prvStr));
                throw new CryptoException("动态密钥组响应缺少必要字段");
            }
            byte[] secretStr = CodecUtil.utf8(secretStrRaw.trim());
            String keyFieldRaw = keyGroup.getString("key");
            // The key field may be null; when present it feeds two candidate keys and the
            // plaintext checks.
            String keyField = keyFieldRaw == null ? null : keyFieldRaw.trim();
            List<Object[]> candidates = buildKeyCandidates(secretStr, appId, key, ctx, keyField);

            byte[] ciphertext;
            try {
                ciphertext = CodecUtil.decodeBase64(encStr.trim());
            } catch (Exception e) {
                throw new CryptoException("密钥组encStr base64解码失败", e);
            }
            String dynamicKeyA = null;
            byte[] dynamicKeyAKey = null;
            String matchKeyName = null;
            int matchScheme = -1;
            // Try every 16-byte candidate key against the SM4 schemes until the plaintext validates as key A
            outer:
            for (Object[] candidate : candidates) {
                byte[] keyBytes = (byte[]) candidate[1];
                if (keyBytes == null || keyBytes.length != 16) {
                    continue;
                }
                // A scheme that throws, for example on bad padding or a wrong length, just moves
                // on to the next scheme.
                for (int scheme = 0; scheme <= SCHEME_CBC_IV_PREFIX_NONE; scheme++) {
                    byte[] plain;
                    try {
                        plain = decryptWithScheme(scheme, keyBytes, ciphertext);
                    } catch (Exception e) {
                        continue;
                    }
                    String aText = toAString(plain);
                    // A hit needs both a plaintext shape matching the key field and a value that
                    // passes the appId==SM3(A)[:16] test; the first hit in candidate order wins.
                    if (matchesEncPlain(plain, keyField) && isValidDynamicKeyA(aText, appId)) {
                        dynamicKeyA = aText;
                        dynamicKeyAKey = keyBytes;
                        matchKeyName = (String) candidate[0];
                        matchScheme = scheme;
                        logUnwrapHit("encStr", matchKeyName, SCHEME_NAMES[scheme]);
                        break outer;
                    }
                    // Diagnostic output for the plain secretStr key only, looking at no more than
                    // the first 64 plaintext bytes.
                    if ("secretStr(UTF8)".equals(candidate[0]) && plain.length > 0) {
                        CryptoLog.e("【换钥】encStr诊断 " + SCHEME_NAMES[scheme]
                                + ": plainLen=" + plain.length
                                + " hexChars=" + isHexChars(plain.length <= 64 ? plain : Arrays.copyOf(plain, 64))
                                + " printable=" + isPrintableAscii(plain.length <= 64 ? plain : Arrays.copyOf(plain, 64))
                                + " keyEquals=" + (!isEmpty(keyField) && keyField.equalsIgnoreCase(
                                new String(plain.length <= 64 ? plain : Arrays.copyOf(plain, 64),
                                        StandardCharsets.UTF_8).trim())));
                    }
                }
            }

            String signingKeyHex = null;
            // prvStr is decrypted with the same key and scheme that unwrapped encStr, and only
            // when that scheme removes padding. Of the schemes the loop tries, that means 0 or 2.
            if (dynamicKeyA != null && isPaddingScheme(matchScheme) && !isEmpty(prvStr)) {
                try {
                    byte[] prvPlain = decryptWithScheme(matchScheme, dynamicKeyAKey,
                            CodecUtil.decodeBase64(prvStr.trim()));
                    signingKeyHex = toDHex(prvPlain);
                    if (signingKeyHex != null) {
                        CryptoLog.e("【换钥】prvStr 以校准口径[" + matchKeyName + " + " + SCHEME_NAMES[matchScheme] + "]解封装成功");
                    }
                } catch (Exception e) {
                    CryptoLog.e("【换钥】prvStr 同口径解密失败: " + e.getMessage());
                }
            }

            // Fallback: with no hit, the key field itself is accepted when it passes the same
            // appId check; otherwise the exchange fails.
            if (dynamicKeyA == null) {
                if (!isEmpty(keyField) && isValidDynamicKeyA(keyField, appId)) {
                    dynamicKeyA = keyField;
                    CryptoLog.e("【换钥】encStr 未能校准（生产已知封装缺陷），按生产实测口径采用 key 字段（appId==SM3(A)[:16] 校验通过）");
                } else {
                    CryptoLog.e("【换钥】encStr 解封装失败: cipherBytes=" + ciphertext.length
                            + "（候选密钥×口径矩阵均不匹配，且 key 字段缺失或 appId==SM3(A)[:16] 校验未过）");
                    throw new CryptoException("密钥组解封装失败：encStr");
                }
            } else {
                // The decrypted A replaces the key field, so the stored value is the one taken
                // from encStr.
                keyField = dynamicKeyA;
            }

            if (signingKeyHex == null) {
                CryptoLog.e("【换钥】prvStr 未能解出签名私钥（生产已知缺陷），本次会话无私钥，登录态请求将走 OTP 信封路（对接说明 §4.2）");
            }

            // mAppId is written last, so hasSessionIdentity, which needs both A and appId, turns
            // true only after the private key field has been written.
            mDynamicKeyA = keyField;
            mSm2PrvKeyHex = signingKeyHex;
            mAppId = appId;
            // A successful exchange with the flagged token lifts its retry block.
            if (accessToken.equals(mLoginInvalidToken)) {
                mLoginInvalidToken = null;
                mLoginInvalidAt = 0;
            }
            CryptoLog.e("【换钥】动态密钥组装载成功 appId=" + appId + " hasPrvKey=" + (signingKeyHex != null));
        }
    }

    /**
     * Maps a scheme id to a cipher mode. new byte[16] is an all-zero IV; unknown ids throw.
     */
    private static byte[] decryptWithScheme(int scheme, byte[] key, byte[] data) throws Exception {
        switch (scheme) {
            case SCHEME_ECB_PKCS7:
                return Sm4Util.ecbDecrypt(key, data);
            case SCHEME_ECB_NONE:
                return Sm4Util.ecbDecryptNoPadding(key, data);
            case SCHEME_CBC0_PKCS7:
                return Sm4Util.cbcDecrypt(key, new byte[16], data);
            case SCHEME_CBC0_NONE:
                return Sm4Util.cbcDecryptNoPadding(key, new byte[16], data);
            case SCHEME_CBC_IV_PREFIX_NONE:
                // The first 16 bytes are the IV and the remainder must be whole blocks: 48 bytes
                // gives a 16-byte IV and 32 bytes of data, while 16 or 40 bytes are rejected.
                if (data.length <= 16 || (data.length - 16) % 16 != 0) {
                    throw new IllegalArgumentException("长度不符IV前置形态");
                }
                return Sm4Util.cbcDecryptNoPadding(key,
                        Arrays.copyOfRange(data, 0, 16), Arrays.copyOfRange(data, 16, data.length));
            case SCHEME_CBC_FIXEDIV_PKCS7:
                return Sm4Util.cbcDecrypt(key, CodecUtil.utf8(LEGACY_SM4_IV), data);
            case SCHEME_CBC_FIXEDIV_NONE:
                return Sm4Util.cbcDecryptNoPadding(key, CodecUtil.utf8(LEGACY_SM4_IV), data);
            case SCHEME_AES_ECB_PKCS7:
                return aes("AES/ECB/PKCS5Padding", key, null, data);
            case SCHEME_AES_CBC0_PKCS7:
                return aes("AES/CBC/PKCS5Padding", key, new byte[16], data);
            default:
                throw new IllegalArgumentException("未知口径");
        }
    }

    /**
     * A null IV initialises the cipher without parameters, as ECB needs; a wrong key length or
     * padding makes init or doFinal throw.
     */
    private static byte[] aes(String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv != null) {
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
        } else {
            cipher.init(Cipher.DECRYPT_MODE, spec);
        }
        return cipher.doFinal(data);
    }

    /**
     * Accepts 32 printable ASCII bytes even when they differ from the key field, which only
     * triggers a log line. Accepts 16 raw bytes only when their hex equals the key field, ignoring
     * case; everything else is rejected.
     */
    private static boolean matchesEncPlain(byte[] plain, String keyField) {
        if (plain == null) {
            return false;
        }
        if (plain.length == 32 && isPrintableAscii(plain)) {
            if (!isEmpty(keyField)) {
                String keyText = new String(plain, StandardCharsets.UTF_8).trim();
                if (!keyField.equalsIgnoreCase(keyText)) {
                    CryptoLog.e("【换钥】encStr 明文与 key 字段不一致（以 encStr 明文为准，建议后端核对 key 字段语义）");
                }
            }
            return true;
        }
        if (plain.length == 16 && !isEmpty(keyField)) {
            return CodecUtil.toHex(plain).equalsIgnoreCase(keyField);
        }
        return false;
    }

    /**
     * Example: 16 raw bytes become 32 hex chars; any other length is read as UTF-8 and trimmed.
     */
    private static String toAString(byte[] plain) {
        if (plain == null) {
            return null;
        }
        if (plain.length == 16) {
            return CodecUtil.toHex(plain);
        }
        return new String(plain, StandardCharsets.UTF_8).trim();
    }

    /**
     * Tries, in order: 32 non-printable raw bytes, base64 text decoding to 32 bytes, 64 hex chars,
     * and then any 32 raw bytes. Each result must pass isValidScalar; otherwise it returns null.
     */
    private static String toDHex(byte[] plain) {
        if (plain == null || plain.length == 0) {
            return null;
        }
        if (plain.length == 32 && !isPrintableAscii(plain)) {
            if (isValidScalar(plain)) {
                return CodecUtil.toHex(plain);
            }
        }
        String text = new String(plain, StandardCharsets.UTF_8).trim();
        try {
            byte[] decoded = CodecUtil.decodeBase64(text);
            if (decoded.length == 32 && isValidScalar(decoded)) {
                return CodecUtil.toHex(decoded);
            }
        } catch (Exception ignore) {
        }
        if (plain.length == 64 && isHexChars(plain)) {
            byte[] decoded = CodecUtil.fromHex(text);
            if (isValidScalar(decoded)) {
                return CodecUtil.toHex(decoded);
            }
        }
        if (plain.length == 32 && isValidScalar(plain)) {
            return CodecUtil.toHex(plain);
        }
        return null;
    }

    /**
     * Accepts exactly 32 bytes read as an unsigned integer in 1 to SM2_N - 1; an all-zero array
     * fails signum.
     */
    private static boolean isValidScalar(byte[] d) {
        if (d == null || d.length != 32) {
            return false;
        }
        BigInteger n = new BigInteger(1, d);
        return n.signum() > 0 && n.compareTo(SM2_N) < 0;
    }

    // Key A must be 32 hex chars and appId must equal the first 16 hex chars of SM3(A)
    private static boolean isValidDynamicKeyA(String key, String appId) {
        if (isEmpty(key) || key.length() != 32 || !isHexChars(CodecUtil.utf8(key))) {
            return false;
        }
        if (isEmpty(appId)) {
            return false;
        }
        String sm3Hex = Sm3Util.sm3Hex(CodecUtil.utf8(key));
        if (sm3Hex == null || sm3Hex.length() < 16) {
            return false;
        }
        // The comparison ignores case and surrounding spaces in appId.
        boolean ok = sm3Hex.substring(0, 16).equalsIgnoreCase(appId.trim());
        if (!ok) {
            CryptoLog.e("【换钥】动态密钥A 校验失败（appId != SM3(A)[:16]），拒绝装载该候选值");
        }
        return ok;
    }

    /**
     * Checks each byte as a Latin-1 char against 0-9, a-f and A-F; an empty array passes.
     */
    private static boolean isHexChars(byte[] data) {
        for (byte b : data) {
            char c = (char) (b & 0xFF);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Allows bytes 0x20 (space) through 0x7E; an empty array passes.
     */
    private static boolean isPrintableAscii(byte[] data) {
        for (byte b : data) {
            int v = b & 0xFF;
            if (v < 0x20 || v > 0x7E) {
                return false;
            }
        }
        return true;
    }

    /**
     * The advisory note is added unless the hit was the plain secretStr key with ECB+PKCS7.
     */
    private void logUnwrapHit(String field, String keyName, String scheme) {
        boolean isDoc = "secretStr(UTF8)".equals(keyName) && "ECB+PKCS7".equals(scheme);
        CryptoLog.e("【换钥】" + field + " 采用 [" + keyName + " + " + scheme + "] 口径解封装成功"
                + (isDoc ? "" : "（与文档 5.4.4 口径不一致，建议后端核对 encStr/prvStr 封装实现）"));
    }

    /**
     * Returns {name, keyBytes} pairs in the order they are tried, so earlier entries win when
     * several decrypt. Entries may be null or not 16 bytes long; the caller skips them.
     */
    private List<Object[]> buildKeyCandidates(byte[] secretStr, String appId, EnvelopeKey key,
                                              EnvelopeContext ctx, String keyField) {
        List<Object[]> list = new ArrayList<>();
        list.add(new Object[]{"secretStr(UTF8)", secretStr});
        String secretStrText = new String(secretStr, StandardCharsets.UTF_8);
        // Case variants are added only when they differ, so an all-digit secretStr adds neither.
        if (!secretStrText.equals(secretStrText.toUpperCase(java.util.Locale.US))) {
            list.add(new Object[]{"secretStr大写(UTF8)",
                    CodecUtil.utf8(secretStrText.toUpperCase(java.util.Locale.US))});
        }
        if (!secretStrText.equals(secretStrText.toLowerCase(java.util.Locale.US))) {
            list.add(new Object[]{"secretStr小写(UTF8)",
                    CodecUtil.utf8(secretStrText.toLowerCase(java.util.Locale.US))});
        }
        list.add(new Object[]{"MD5(secretStr)", md5(secretStr)});
        // 16 ASCII hex chars from the first 8 digest bytes, which gives a 16-byte key.
        list.add(new Object[]{"MD5hex(secretStr)前16字符", md5HexPrefix(secretStr)});
        list.add(new Object[]{"SM3(secretStr)前16字节", first16(Sm3Util.sm3(secretStr))});
        list.add(new Object[]{"SM3hex(secretStr)前16字符", sm3HexPrefix(secretStr)});
        if (!isEmpty(appId)) {
            // Raw appId bytes can only be used as a key when appId is exactly 16 bytes in UTF-8.
            list.add(new Object[]{"appId(UTF8)", CodecUtil.utf8(appId)});
            list.add(new Object[]{"getKeyArr(appId,secretStr)",
                    KeyDeriveUtil.derive(appId, new String(secretStr, StandardCharsets.UTF_8))});
        }
        if (key != null && !isEmpty(key.keyId)) {
            list.add(new Object[]{"keyId(UTF8)", CodecUtil.utf8(key.keyId)});
            try {
                list.add(new Object[]{"getKeyArr(keyId,secretStr)",
                        KeyDeriveUtil.derive(key.keyId, new String(secretStr, StandardCharsets.UTF_8))});
            } catch (Exception ignore) {
            }
        }
        if (!isEmpty(keyField)) {
            try {
                list.add(new Object[]{"A(hex解码)", CodecUtil.fromHex(keyField)});
            } catch (Exception ignore) {
            }
            try {
                list.add(new Object[]{"getKeyArr(appId,A)", KeyDeriveUtil.derive(appId, keyField)});
            } catch (Exception ignore) {
            }
        }
        if (key != null && ctx != null) {
            try {
                list.add(new Object[]{"getKeyArr(keyId,K)", EnvelopeBuilder.envelopeKeyArr(key, ctx.k)});
            } catch (Exception ignore) {
            }
            try {
                list.add(new Object[]{"K(hex解码)", CodecUtil.fromHex(ctx.k)});
            } catch (Exception ignore) {
            }
        }
        list.add(new Object[]{"legacy静态密钥", CodecUtil.utf8(LEGACY_SM4_KEY)});
        // The first 16 chars are 16 bytes only for ASCII text; other text gives a longer array
        // that the loop skips.
        if (secretStrText.length() > 16) {
            list.add(new Object[]{"secretStr前16位(UTF8)", CodecUtil.utf8(secretStrText.substring(0, 16))});
        }
        return list;
    }

    private static byte[] md5HexPrefix(byte[] data) {
        byte[] md5 = md5(data);
        // Example: the digest hex starts with 32 chars; the first 16 of them are encoded as 16
        // UTF-8 bytes.
        return md5 == null ? null : CodecUtil.utf8(CodecUtil.toHex(md5).substring(0, 16));
    }

    private static byte[] sm3HexPrefix(byte[] data) {
        byte[] sm3 = Sm3Util.sm3(data);
        // Hashes twice, once for the null check and once for the hex prefix.
        return sm3 == null ? null : CodecUtil.utf8(Sm3Util.sm3Hex(data).substring(0, 16));
    }

    /**
     * Returns null if no MD5 provider is available; that candidate is then skipped.
     */
    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or short input yields null rather than a padded array.
     */
    private static byte[] first16(byte[] data) {
        return data == null || data.length < 16 ? null : Arrays.copyOf(data, 16);
    }

    /**
     * Drops trailing zero and space bytes: {'a', 0, ' '} becomes {'a'}, and an all-zero array
     * becomes empty.
     */
    private static byte[] trimTail(byte[] data) {
        int end = data.length;
        while (end > 0 && (data[end - 1] == 0 || data[end - 1] == ' ')) {
            end--;
        }
        return Arrays.copyOf(data, end);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Leaves the envelope-key cache and the login-invalid cache untouched.
     */
    public void clearSessionKeys() {
        mDynamicKeyA = null;
        mSm2PrvKeyHex = null;
        mAppId = null;
    }

    /**
     * Lifts the 30 s block at once, so the next exchange with that token reaches the server.
     */
    public void resetLoginInvalidCache() {
        mLoginInvalidToken = null;
        mLoginInvalidAt = 0;
    }

    private JSONObject postJson(String url, JSONObject body, String accessToken) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString()));
        // The accessToken header is sent only for a non-empty token; the channel header is always
        // sent.
        if (accessToken != null && accessToken.length() > 0) {
            builder.addHeader("accessToken", accessToken);
        }
        builder.addHeader("channel", "app");
        return executeJson(builder.build());
    }

    /**
     * The HTTP status is only logged; the body is parsed whatever the code, so error pages show up
     * as CryptoException. The response is closed in finally on every path.
     */
    private JSONObject executeJson(Request request) throws IOException {
        Response response = null;
        try {
            CryptoLog.e("【密钥服务】请求 " + request.method() + " " + request.url());
            response = keyClient().newCall(request).execute();
            CryptoLog.e("【密钥服务】响应 httpCode=" + response.code() + " " + request.url());
            String body = response.body() == null ? "" : response.body().string();
            try {
                // A null parse result becomes an exception, so an empty body is reported the same
                // way as non-JSON.
                return Objects.requireNonNull(JSONObject.parseObject(body), "empty body");
            } catch (Exception e) {
                CryptoLog.e("【密钥服务】响应非JSON: httpCode=" + response.code() + " body=" + body);
                throw new CryptoException("密钥服务响应解析失败: httpCode=" + response.code(), e);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Schemes whose decryption removes padding, as opposed to the no-padding variants that return
     * whole blocks.
     */
    private static boolean isPaddingScheme(int scheme) {
        return scheme == SCHEME_ECB_PKCS7
                || scheme == SCHEME_CBC0_PKCS7
                || scheme == SCHEME_CBC_FIXEDIV_PKCS7
                || scheme == SCHEME_AES_ECB_PKCS7
                || scheme == SCHEME_AES_CBC0_PKCS7;
    }

}
