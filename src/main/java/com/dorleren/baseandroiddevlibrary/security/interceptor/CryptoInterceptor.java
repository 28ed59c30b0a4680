/*
 * Rewrites requests whose URL CryptoConfig marks for encryption into encrypted JSON POST bodies,
 * and turns encrypted responses back into plain JSON. intercept extracts the business JSON and
 * picks one of two body formats: session mode, signed and encrypted through SessionMessageBuilder,
 * or the OTP envelope built by EnvelopeBuilder. It then sends the request and passes the parsed
 * reply to processResponse, which decrypts and verifies it through ResponseProcessor. Key material
 * comes from the KeyManager singleton. One EnvelopeContext per call carries the envelope's
 * ephemeral key from request building to response decryption, and a loop allows at most two sends.
 */
package com.dorleren.baseandroiddevlibrary.security.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.security.CryptoConfig;
import com.dorleren.baseandroiddevlibrary.security.CryptoException;
import com.dorleren.baseandroiddevlibrary.security.CryptoLog;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.security.message.EnvelopeBuilder;
import com.dorleren.baseandroiddevlibrary.security.message.EnvelopeContext;
import com.dorleren.baseandroiddevlibrary.security.message.EnvelopeKey;
import com.dorleren.baseandroiddevlibrary.security.message.ResponseProcessor;
import com.dorleren.baseandroiddevlibrary.security.message.SessionMessageBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 加解密OkHttp拦截器。
 *
 * <p>把需加密URL的业务JSON改写为加密报文,并解密、验签响应。分流:
 * <ul>
 *   <li>token已失效(交换密钥时服务端返回登录失效码):清会话密钥、剥离失效的 accessToken 头,按未登录 OTP 信封路发送本请求。</li>
 *   <li>token有效且可签名:SM2 签名 + SM4 加密的会话报文。</li>
 *   <li>其余(未登录、无有效token或无私钥):OTP 信封。</li>
 * </ul>
 * 响应码为 709222/580016/580017/580018 时重试一次。
 */
public class CryptoInterceptor implements Interceptor {

    /**
     * Content type of every encrypted request body, and of a rebuilt response whose original had
     * no body.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String uri = originalRequest.url().toString();

        // Requests the config doesn't list pass through unchanged, and so do non-JSON bodies, for
        // which extractBizJson returns null.
        if (!CryptoConfig.isEncryptUrl(uri)) {
            return chain.proceed(originalRequest);
        }
        String bizJson = extractBizJson(originalRequest);
        if (bizJson == null) {
            return chain.proceed(originalRequest);
        }
        // The limit is checked on UTF-8 bytes, not characters: ten Chinese characters count as 30
        // bytes.
        if (bizJson.getBytes(StandardCharsets.UTF_8).length > CryptoConfig.MAX_PLAINTEXT_BYTES) {
            throw new CryptoException("请求明文超过32KB限制");
        }

        String domain = CryptoConfig.domainOf(uri);
        String accessToken = originalRequest.header("accessToken");
        boolean hasToken = accessToken != null && accessToken.length() > 0;
        // One context serves the whole call. Each envelope build overwrites its key, so the
        // response is decrypted with the key of the envelope actually sent last.
        EnvelopeContext ep = new EnvelopeContext();

        boolean tokenStrippedByDegrade = false; // token失效降级后,待剥离 accessToken 头
        Response response = null;
        // attempt is 1 or 2. On attempt 2 every path returns or throws, so the loop body runs at
        // most twice.
        int attempt = 1;
        while (attempt <= 2) {
            try {
                // 有token但尚无会话身份:先交换密钥
                if (hasToken && !KeyManager.getInstance().hasSessionIdentity()) {
                    try {
                        KeyManager.getInstance().exchangeKeys(accessToken, attempt > 1);
                    } catch (CryptoException e) {
                        // Only a login-invalid server code downgrades to the envelope path; any
                        // other exchange failure ends the call.
                        if (Result.isLoginInvalid(e.serverCode)) {
                            // token已失效:清密钥,按未登录 OTP 信封路重发本请求
                            CryptoLog.e("【分流】token已失效(code=" + e.serverCode + ")，清密钥并剥离失效token头，按未登录 OTP 信封路处理: " + uri);
                            KeyManager.getInstance().clearSessionKeys();
                            hasToken = false;
                            // The flag defers header removal to the envelope branch, which
                            // rebuilds the request without accessToken before encrypting it.
                            tokenStrippedByDegrade = true;
                        } else {
                            throw e;
                        }
                    }
                }

                Request encryptedRequest;
                boolean sessionMode;
                EnvelopeKey nonSessionEncKey = null;
                // Session mode needs both a token and canSign(). After a downgrade hasToken stays
                // false, so the retry pass also uses the envelope.
                if (hasToken && KeyManager.getInstance().canSign()) {
                    // 会话报文:SM2 签名 + SM4 加密
                    encryptedRequest = newRequestWithBody(originalRequest, SessionMessageBuilder.buildSessionBody(bizJson,
                            KeyManager.getInstance().getAppId(), KeyManager.getInstance().getDynamicKeyA(), KeyManager.getInstance().getSm2PrvKeyHex()));
                    sessionMode = true;
                } else {
                    // OTP 信封:未登录/无有效token,或有token但无法签名
                    if (!hasToken) {
                        CryptoLog.e("【分流】未登录/无有效token，OTP 信封路: " + uri);
                    } else if (attempt == 1) {
                        CryptoLog.e("【分流】无私钥（生产已知prvStr缺陷），登录态请求走 OTP 信封路: " + uri);
                    }
                    // k is kept as nonSessionEncKey because its keyId and public key are needed
                    // again to decrypt and verify the response; the second argument is true only
                    // on the retry pass.
                    EnvelopeKey k = KeyManager.getInstance().getEnvelopeKey(domain, attempt > 1);
                    if (tokenStrippedByDegrade && originalRequest.header("accessToken") != null) {
                        originalRequest = originalRequest.newBuilder().removeHeader("accessToken").build(); // 剥离失效token头
                        tokenStrippedByDegrade = false;
                    }
                    encryptedRequest = newRequestWithBody(originalRequest,
                            EnvelopeBuilder.buildEnvelopeBody(bizJson, k, ep));
                    nonSessionEncKey = k;
                    sessionMode = false;
                }

                Response resp = chain.proceed(encryptedRequest);
                // Reading the body here consumes it, so every later return builds a fresh body
                // through rebuildBody.
                String respStr = (resp.body() == null) ? "" : resp.body().string();
                JSONObject json;
                try {
                    json = JSONObject.parseObject(respStr);
                } catch (JSONException e) {
                    json = null;
                }
                // A body that isn't JSON, or is empty (fastjson yields null), gives code -1. A
                // JSON object without a code field gives 0 from getIntValue.
                int code = json == null ? -1 : json.getIntValue("code");

                // This is checked before the retry codes, so a login-invalid reply is never
                // retried: session keys are cleared and the body is returned undecrypted.
                if (Result.isLoginInvalid(code)) {
                    KeyManager.getInstance().clearSessionKeys();
                    return rebuildBody(resp, respStr); // 不解密,原样返回
                }
                if (code == 709222 || code == 580016 || code == 580017 || code == 580018) {
                    if (attempt == 2) {
                        return processResponse(resp, respStr, json, sessionMode, nonSessionEncKey, ep); // 第二次不再重试
                    }
                    // Session mode drops its keys so the next pass can redo the key exchange with
                    // attempt > 1. Envelope mode instead asks getEnvelopeKey with true on the next
                    // pass.
                    if (sessionMode) KeyManager.getInstance().clearSessionKeys();
                    response = resp;
                    attempt++;
                    continue;
                }
                return processResponse(resp, respStr, json, sessionMode, nonSessionEncKey, ep);
            } catch (CryptoException e) {
                CryptoLog.e("【加解密链路异常】" + uri + " -> " + e.getMessage()
                        + (e.getCause() != null ? " | cause: " + e.getCause() : ""));
                throw e;
            }
        }
        // 第二次循环必然返回,此处仅作兜底
        return response;
    }

    /**
     * Decrypts and verifies the reply, then returns a response whose data field holds the plain
     * result. A reply it cannot or need not decrypt is returned with the text as received.
     */
    private Response processResponse(Response resp, String respStr, JSONObject json, boolean sessionMode, EnvelopeKey ek, EnvelopeContext ep) throws IOException {
        if (json == null) {
            return rebuildBody(resp, respStr);
        }
        try {
            byte[] realKey;
            String signTextKey;
            String fixedSignKey;
            // Session mode derives the key from the current appId and dynamic key A and verifies
            // with the public key for the request's domain. Envelope mode uses the keyId and
            // ephemeral key of the request just sent.
            if (sessionMode) {
                realKey = SessionMessageBuilder.sessionKeyArr(KeyManager.getInstance().getAppId(), KeyManager.getInstance().getDynamicKeyA());
                signTextKey = KeyManager.getInstance().getDynamicKeyA();
                fixedSignKey = KeyManager.getInstance().getEnvelopeKey(CryptoConfig.domainOf(resp.request().url().toString()), false).publicKeyHex; // 会话期用平台公钥验签
            } else {
                if (ek == null || ep.k == null) { // OTP路无有效上下文,无法解密
                    return rebuildBody(resp, respStr);
                }
                realKey = EnvelopeBuilder.envelopeKeyArr(ek, ep.k);
                signTextKey = ep.k;
                fixedSignKey = ek.publicKeyHex;
            }
            // 解密并验签;返回null表示响应无需解密,原样返回
            String plain = ResponseProcessor.decryptAndVerify(json, realKey, signTextKey, fixedSignKey);
            if (plain == null) {
                return rebuildBody(resp, respStr);
            }
            // 无 code 字段时补默认值
            if (!json.containsKey("code")) {
                // A default type is added only together with a default code, never on its own.
                json.put("code", 0);
                if (!json.containsKey("type")) json.put("type", "success");
            }
            CryptoLog.e( "解密后响应["+resp.request().url()+"]");
            json.put("data", ResponseProcessor.parseDecryptedSafely(plain));
            // WriteMapNullValue keeps a null data as "data":null instead of dropping the key.
            return rebuildBody(resp, JSON.toJSONString(json, SerializerFeature.WriteMapNullValue));
        } catch (CryptoException e) {
            CryptoLog.e("【响应处理失败】" + resp.request().url() + " -> " + e.getMessage()
                    + (e.getCause() != null ? " | cause: " + e.getCause() : ""));
            throw e;
        } catch (Exception e) {
            throw new CryptoException("响应处理失败：" + e.getMessage(), e);
        }
    }

    // 内部构件

    private Response rebuildBody(Response resp, String str) {
        // The body was consumed earlier, so a new one is built from the saved text, keeping the
        // original content type when a body existed.
        MediaType mt = resp.body() != null ? resp.body().contentType() : JSON_MEDIA_TYPE;
        ResponseBody newBody = ResponseBody.create(mt, str == null ? "" : str);
        return resp.newBuilder().body(newBody).build();
    }

    /**
     * For GET, the query parameters become a flat JSON object of strings. A repeated name keeps
     * only its first value, and a name without a value is skipped: ?a=1&a=2&b gives {"a":"1"}.
     */
    private String extractBizJson(Request request) throws IOException {
        if ("GET".equalsIgnoreCase(request.method())) {
            HttpUrl url = request.url();
            JSONObject params = new JSONObject();
            for (String name : url.queryParameterNames()) {
                String value = url.queryParameter(name);
                if (value != null) {
                    params.put(name, value);
                }
            }
            return params.toJSONString();
        }

        RequestBody body = request.body();
        // A missing or empty body is encrypted as {} rather than passed through.
        if (body == null) {
            return "{}";
        }
        MediaType mediaType = body.contentType();
        // A body with no content type counts as JSON.
        if (mediaType != null && !mediaType.toString().toLowerCase(Locale.US).contains("application/json")) {
            return null;
        }
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
            String bodyStr = buffer.readUtf8();
            return bodyStr.length() == 0 ? "{}" : bodyStr;
        } finally {
            buffer.close();
        }
    }

    private Request newRequestWithBody(Request original, JSONObject packet) {
        RequestBody rb = RequestBody.create(JSON_MEDIA_TYPE, packet.toJSONString());
        // GET 的查询参数已加密进报文,URL 上不再保留
        HttpUrl url = "GET".equalsIgnoreCase(original.method()) ? original.url().newBuilder().query(null).build() : original.url();
        // Every encrypted request goes out as POST with the original headers, whatever its
        // original method.
        return original.newBuilder().url(url).method("POST", rb).build();
    }
}
