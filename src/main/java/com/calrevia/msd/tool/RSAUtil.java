/*
 * Signs text with SHA1withRSA using a Base64 PKCS#8 private key and returns a Base64 signature. It
 * also encrypts bytes with an X.509 public key under RSA/ECB/PKCS1Padding. Both methods parse the
 * key on every call and throw on malformed keys.
 */
package com.calrevia.msd.tool;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /**
     * SHA1withRSA 签名
     * @param data 待签名数据
     * @param privateKey 私钥（PKCS#8，Base64）
     * @return 签名（Base64）
     */
    public static String sign(String data, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        // UTF-8 bytes are signed, so the verifier must hash the same encoding of the text.
        signature.update(data.getBytes("UTF-8"));
        return Base64Utils.encode(signature.sign());
    }

    /**
     * 公钥加密
     * @param data 明文
     * @param publicKey 公钥（X.509）
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding uses 11 bytes, so a 2048-bit key encrypts at most 245 bytes. Longer
        // data throws.
        return cipher.doFinal(data);
    }
}
