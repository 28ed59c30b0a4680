/*
 * SM2 public-key encryption, with the C1C3C2 layout in Base64, and signing and verification on the
 * sm2p256v1 curve. Keys arrive as hex and are parsed by publicKey and privateKey into Bouncy
 * Castle parameters built from the named curve. Signatures are plain r||s with a fixed user ID,
 * and verify accepts either plain or DER form. Encrypt, decrypt and sign wrap failures as
 * IllegalArgumentException. Verify returns false for bad signatures but lets public-key parse
 * errors propagate.
 */
package com.dorleren.baseandroiddevlibrary.security.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 提供 SM2Base64 加解密和 P1363 签名验签能力。
 */
public final class Sm2Util {
    /**
     * Looked up in Bouncy Castle's named-curve table on every key parse.
     */
    private static final String CURVE_NAME = "sm2p256v1";
    /**
     * The user ID goes into the SM2 Z value that is hashed with the message. Signer and verifier
     * must use the same bytes, or every verification fails.
     */
    private static final byte[] DEFAULT_USER_ID = "1234567812345678".getBytes(StandardCharsets.UTF_8);

    /**
     * 工具类不允许被实例化。
     */
    private Sm2Util() {
    }

    /**
     * 使用 SM2C1C3C2 公钥加密，并返回标准 Base64 字符串。
     */
    public static String encryptToBase64(byte[] plainBytes, String publicKeyHex) {
        try {
            // The mode fixes the byte order as point C1, then hash C3, then ciphertext C2.
            // Decryption must use the same mode to parse it.
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            // The random source supplies the ephemeral scalar, so encrypting the same plaintext
            // twice gives different ciphertexts.
            engine.init(true, new ParametersWithRandom(publicKey(publicKeyHex), new SecureRandom()));
            return CodecUtil.encodeBase64(engine.processBlock(plainBytes, 0, plainBytes.length));
        } catch (Exception e) {
            throw new IllegalArgumentException("SM2加密失败：" + e.getMessage(), e);
        }
    }

    /**
     * 使用 SM2C1C3C2 私钥解密 Base64 密文。
     */
    public static byte[] decryptFromBase64(String cipherBase64, String privateKeyHex) {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, privateKey(privateKeyHex));
            // processBlock throws when the embedded C3 hash does not match, for example under a
            // wrong private key. That error is wrapped below.
            return engine.processBlock(CodecUtil.decodeBase64(cipherBase64), 0,
                    CodecUtil.decodeBase64(cipherBase64).length);
        } catch (Exception e) {
            throw new IllegalArgumentException("SM2解密失败：" + e.getMessage(), e);
        }
    }

    /**
     * 使用 SM2 私钥和默认 USERID 生成 P1363 Base64 签名。
     */
    public static String signToBase64(byte[] dataBytes, String privateKeyHex) {
        try {
            // PlainDSAEncoding writes r and s at the curve order's byte length, giving 64 bytes
            // here, which is 88 Base64 characters.
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(true, new ParametersWithID(privateKey(privateKeyHex), DEFAULT_USER_ID));
            signer.update(dataBytes, 0, dataBytes.length);
            return CodecUtil.encodeBase64(signer.generateSignature());
        } catch (CryptoException e) {
            throw new IllegalArgumentException("SM2签名失败：" + e.getMessage(), e);
        }
    }

    /**
     * 使用 SM2 公钥验签，兼容 P1363 和 ASN.1 签名。
     */
    public static boolean verify(byte[] dataBytes, String signatureBase64, String publicKeyHex) {
        // A missing signature is rejected before the key is parsed.
        if (signatureBase64 == null || signatureBase64.length() == 0) {
            return false;
        }
        byte[] signature;
        try {
            signature = CodecUtil.decodeBase64(signatureBase64);
        } catch (Exception e) {
            return false;
        }
        // This sits outside the try blocks, so a malformed public key throws
        // IllegalArgumentException rather than returning false.
        ECPublicKeyParameters publicKey = publicKey(publicKeyHex);
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(false, new ParametersWithID(publicKey, DEFAULT_USER_ID));
            signer.update(dataBytes, 0, dataBytes.length);
            // A false result falls through to the DER attempt. A 64-byte raw signature that really
            // fails will then fail DER decoding and return false.
            if (signer.verifySignature(signature)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        try {
            // StandardDSAEncoding expects an ASN.1 DER SEQUENCE holding r and s.
            SM2Signer signer = new SM2Signer(StandardDSAEncoding.INSTANCE);
            signer.init(false, new ParametersWithID(publicKey, DEFAULT_USER_ID));
            signer.update(dataBytes, 0, dataBytes.length);
            return signer.verifySignature(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 把 04 开头的 SM2 非压缩公钥 hex 解析为 BC 公钥参数。
     */
    private static ECPublicKeyParameters publicKey(String publicKeyHex) {
        // 130 hex characters are 65 bytes: the 0x04 uncompressed prefix plus a 32-byte X and a
        // 32-byte Y. decodePoint throws if the point is not on the curve.
        if (publicKeyHex == null || publicKeyHex.length() != 130 || !publicKeyHex.startsWith("04")) {
            throw new IllegalArgumentException("SM2公钥必须为04开头的130字符hex");
        }
        ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(CURVE_NAME);
        ECPoint point = spec.getCurve().decodePoint(CodecUtil.fromHex(publicKeyHex));
        return new ECPublicKeyParameters(point,
                new ECDomainParameters(spec.getCurve(), spec.getG(), spec.getN()));
    }

    /**
     * 把 hex 私钥转换为 BC 私钥参数。
     */
    private static ECPrivateKeyParameters privateKey(String privateKeyHex) {
        if (privateKeyHex == null || privateKeyHex.length() == 0) {
            throw new IllegalArgumentException("SM2私钥不能为空");
        }
        // Signum 1 keeps d positive even when the first byte's top bit is set. d is not checked
        // against the curve order here.
        BigInteger d = new BigInteger(1, CodecUtil.fromHex(privateKeyHex));
        ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(CURVE_NAME);
        return new ECPrivateKeyParameters(d,
                new ECDomainParameters(spec.getCurve(), spec.getG(), spec.getN()));
    }
}
