/*
 * SM4 operations with 16-byte keys. Padded ECB and CBC go through one process helper over Bouncy
 * Castle's PaddedBufferedBlockCipher. CBC encryption with a random IV is prefixed as uppercase
 * hex. Unpadded ECB and CBC decryption run block by block. Every call builds fresh cipher objects,
 * and only the SecureRandom is shared. Input problems and cipher failures are reported as
 * IllegalArgumentException.
 */
package com.dorleren.baseandroiddevlibrary.security.crypto;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * 提供 SM4ECBPKCS7、CBCIV 前缀和无填充的 ECB/CBC 块解密。
 */
public final class Sm4Util {
    /**
     * SM4 uses 16 bytes for its block, key and CBC IV, so all three checks use this one constant.
     */
    private static final int BLOCK_SIZE = 16;
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * 工具类不允许被实例化。
     */
    private Sm4Util() {
    }

    /**
     * 使用 SM4ECBPKCS7 加密字节数据。
     */
    public static byte[] ecbEncrypt(byte[] key, byte[] plainBytes) {
        // The bare engine with a null IV gives ECB. PKCS7 rounds the output up to the next whole
        // block, so 5 bytes give 16 and 16 bytes give 32.
        return process(new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding()), true, key, null, plainBytes);
    }

    /**
     * 使用 SM4ECBPKCS7 解密字节数据。
     */
    public static byte[] ecbDecrypt(byte[] key, byte[] cipherBytes) {
        return process(new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding()), false, key, null, cipherBytes);
    }

    /**
     * 使用 SM4ECBNoPadding 逐 16 字节块解密字节数据。
     */
    public static byte[] ecbDecryptNoPadding(byte[] key, byte[] cipherBytes) {
        if (key == null || key.length != BLOCK_SIZE) {
            throw new IllegalArgumentException("SM4密钥必须为16字节");
        }
        // No padding is removed, so input must be whole blocks and the result keeps any padding
        // bytes, at the same length as the input.
        if (cipherBytes == null || cipherBytes.length == 0 || cipherBytes.length % BLOCK_SIZE != 0) {
            throw new IllegalArgumentException("非法密文：长度不是16字节整块");
        }
        SM4Engine engine = new SM4Engine();
        engine.init(false, new KeyParameter(key));
        byte[] result = new byte[cipherBytes.length];
        for (int offset = 0; offset < cipherBytes.length; offset += BLOCK_SIZE) {
            // In ECB every block is independent, and each one is written at its own offset.
            engine.processBlock(cipherBytes, offset, result, offset);
        }
        return result;
    }

    /**
     * 使用 SM4CBCNoPadding 逐 16 字节块解密字节数据。
     */
    public static byte[] cbcDecryptNoPadding(byte[] key, byte[] iv, byte[] cipherBytes) {
        if (key == null || key.length != BLOCK_SIZE) {
            throw new IllegalArgumentException("SM4密钥必须为16字节");
        }
        if (iv == null || iv.length != BLOCK_SIZE) {
            throw new IllegalArgumentException("CBC模式IV必须为16字节");
        }
        if (cipherBytes == null || cipherBytes.length == 0 || cipherBytes.length % BLOCK_SIZE != 0) {
            throw new IllegalArgumentException("非法密文：长度不是16字节整块");
        }
        CBCBlockCipher cipher = new CBCBlockCipher(new SM4Engine());
        cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] result = new byte[cipherBytes.length];
        for (int offset = 0; offset < cipherBytes.length; offset += BLOCK_SIZE) {
            // CBCBlockCipher keeps the previous ciphertext block as chaining state, so blocks must
            // be fed in order starting from offset 0.
            cipher.processBlock(cipherBytes, offset, result, offset);
        }
        return result;
    }

    /**
     * 使用 SM4CBCPKCS7 加密并返回 IV 前缀 hex。
     */
    public static String cbcEncryptToHex(byte[] key, byte[] plainBytes) {
        byte[] iv = new byte[BLOCK_SIZE];
        // A fresh IV on every call makes equal plaintexts encrypt differently.
        SECURE_RANDOM.nextBytes(iv);
        byte[] cipherBytes = cbcEncrypt(key, iv, plainBytes);
        // The output is 32 hex characters of IV followed by the ciphertext. For example, a 5-byte
        // plaintext pads to 16 bytes, giving 32 + 32 = 64 characters.
        return CodecUtil.upperHex(iv) + CodecUtil.upperHex(cipherBytes);
    }

    /**
     * 使用 SM4CBCPKCS7 解密 IV 前缀 hex 数据。
     */
    public static byte[] cbcDecryptFromHex(byte[] key, String value) {
        // Exactly 32 characters leaves an empty ciphertext, and fromHex rejects that. fromHex also
        // accepts lowercase input.
        if (value == null || value.length() < BLOCK_SIZE * 2) {
            throw new IllegalArgumentException("非法密文：长度不足IV");
        }
        byte[] iv = CodecUtil.fromHex(value.substring(0, BLOCK_SIZE * 2));
        byte[] cipherBytes = CodecUtil.fromHex(value.substring(BLOCK_SIZE * 2));
        return cbcDecrypt(key, iv, cipherBytes);
    }

    /**
     * 使用 SM4CBCPKCS7 加密字节数据。
     */
    public static byte[] cbcEncrypt(byte[] key, byte[] iv, byte[] plainBytes) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()),
                new PKCS7Padding());
        return process(cipher, true, key, iv, plainBytes);
    }

    /**
     * 使用 SM4CBCPKCS7 解密字节数据。
     */
    public static byte[] cbcDecrypt(byte[] key, byte[] iv, byte[] cipherBytes) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()),
                new PKCS7Padding());
        return process(cipher, false, key, iv, cipherBytes);
    }

    /**
     * 统一处理 SM4 ECB 和 CBC 模式。
     */
    private static byte[] process(PaddedBufferedBlockCipher cipher, boolean forEncryption, byte[] key, byte[] iv,
            byte[] input) {
        try {
            if (key == null || key.length != BLOCK_SIZE) {
                throw new IllegalArgumentException("SM4密钥必须为16字节");
            }
            // Encryption accepts any length, and empty input yields one full padding block. A null
            // input fails inside doFinal and is wrapped below.
            if (forEncryption) {
                cipherInit(cipher, true, iv == null ? new KeyParameter(key)
                        : new ParametersWithIV(new KeyParameter(key), iv));
                return doFinal(cipher, input);
            }
            // A wrong-length IV makes init throw IllegalArgumentException. Bad PKCS7 padding,
            // usually from a wrong key or IV, throws in doFinal and is wrapped below.
            cipherInit(cipher, false, iv == null ? new KeyParameter(key)
                    : new ParametersWithIV(new KeyParameter(key), iv));
            if (input == null || input.length == 0 || input.length % BLOCK_SIZE != 0) {
                throw new IllegalArgumentException("非法密文：长度不是16字节整块");
            }
            return doFinal(cipher, input);
        } catch (Exception e) {
            // Rethrowing an IllegalArgumentException as is keeps its specific message instead of a
            // generic one.
            if (e instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) e;
            }
            throw new IllegalArgumentException("SM4处理失败：" + e.getMessage(), e);
        }
    }

    /**
     * 初始化 BC 填充块加密器。
     */
    private static void cipherInit(PaddedBufferedBlockCipher cipher, boolean forEncryption,
            CipherParameters params) {
        cipher.init(forEncryption, params);
    }

    /**
     * 执行 BC 填充块加密器的最终处理。
     */
    private static byte[] doFinal(PaddedBufferedBlockCipher cipher, byte[] input) throws Exception {
        // getOutputSize is an upper bound. On decryption it still counts the padding, so the real
        // length is shorter and the bytes are copied to exact size.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        // doFinal adds or strips the final block's padding, writes from offset length, and returns
        // the count it wrote.
        length += cipher.doFinal(output, length);
        byte[] result = new byte[length];
        System.arraycopy(output, 0, result, 0, length);
        return result;
    }
}
