/*
 * Decrypts a string of the form salt|iv|ciphertext, each part Base64, with a passphrase supplied
 * by the caller. decryptStsData splits and decodes the parts. deriveAesKey turns the passphrase
 * and salt into an AES key with PBKDF2-HMAC-SHA256, and decryptAes runs AES-CBC with PKCS5 padding
 * and reads the result as UTF-8. Any exception, including one from null input, bad Base64, the
 * format check or a failed decryption, is caught at the top and turns into an empty string, which
 * callers cannot tell apart from an empty plaintext.
 */
package com.solrinix.wanlinewretail.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STS数据解密工具类
 * 使用AES加密，自定义密钥
 */
public class StsDecryptUtils {
    
    private static final String TAG = "StsDecryptUtils";
    
    // AES加密参数
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";
    /**
     * The iteration count, key size and PBKDF2 algorithm must match those used when the data was
     * encrypted; otherwise the derived key differs and decryption fails. 256 bits gives a 32-byte
     * key.
     */
    private static final int ITERATIONS = 10000;
    private static final int KEY_SIZE = 256; // AES-256

    /**
     * 使用自定义密钥解密STS数据
     * @param encryptedData 加密数据，格式：salt|iv|ciphertext
     * @param customKey 自定义密钥
     * @return 解密后的字符串
     */
    public static String decryptStsData(String encryptedData, String customKey) {
        try {
            // 1. 分割数据
            String[] parts = encryptedData.split("\\|");
            if (parts.length != 3) {
                // This exception is caught by the method's own catch below, so it is logged and
                // the caller gets an empty string.
                throw new IllegalArgumentException("加密数据格式错误，期望3部分，实际：" + parts.length);
            }
            
            String saltBase64 = parts[0];
            String ivBase64 = parts[1];
            String ciphertext = parts[2];
            
            Log.d(TAG, "开始解密STS数据");
            Log.d(TAG, "Salt长度: " + saltBase64.length());
            Log.d(TAG, "IV长度: " + ivBase64.length());
            Log.d(TAG, "密文长度: " + ciphertext.length());
            
            // 2. Base64解码
            byte[] saltBytes = Base64.decode(saltBase64, Base64.DEFAULT);
            byte[] ivBytes = Base64.decode(ivBase64, Base64.DEFAULT);
            byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.DEFAULT);
            
            // 3. 使用自定义密钥派生密钥
            SecretKey derivedKey = deriveAesKey(customKey, saltBytes);
            
            // 4. 解密数据
            String result = decryptAes(ciphertextBytes, derivedKey, ivBytes);
            
            Log.d(TAG, "STS数据解密成功");
            return result;
            
        } catch (Exception e) {
            Log.e(TAG, "STS数据解密失败", e);
            return ""; // 解密失败返回空字符串
        }
    }
    
    /**
     * 使用自定义密钥派生AES密钥
     * @param customKey 自定义密钥字符串
     * @param salt 盐值
     * @return 派生的AES密钥
     * @throws Exception 异常
     */
    private static SecretKey deriveAesKey(String customKey, byte[] salt) throws Exception {
        Log.d(TAG, "开始派生AES密钥");
        Log.d(TAG, "Salt长度: " + salt.length + " bytes");
        
        // 使用PBKDF2派生密钥
        PBEKeySpec spec = new PBEKeySpec(
            customKey.toCharArray(), 
            salt, 
            ITERATIONS, 
            KEY_SIZE
        );
        
        SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
        byte[] keyBytes = factory.generateSecret(spec).getEncoded();
        
        SecretKey secretKey = new SecretKeySpec(keyBytes, ALGORITHM);
        Log.d(TAG, "AES密钥派生成功，密钥长度: " + keyBytes.length + " bytes");
        
        return secretKey;
    }
    
    /**
     * AES解密
     * @param ciphertext 密文字节数组
     * @param key 解密密钥
     * @param iv 初始化向量
     * @return 解密后的字符串
     * @throws Exception 异常
     */
    private static String decryptAes(byte[] ciphertext, SecretKey key, byte[] iv) throws Exception {
        Log.d(TAG, "开始AES解密");
        Log.d(TAG, "密文长度: " + ciphertext.length + " bytes");
        Log.d(TAG, "IV长度: " + iv.length + " bytes");
        
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // init throws unless the IV is 16 bytes, the AES block size.
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        
        // A wrong key or IV usually leaves invalid padding, so doFinal throws here and the caller
        // receives an empty string rather than garbled text.
        byte[] plaintext = cipher.doFinal(ciphertext);
        String result = new String(plaintext, StandardCharsets.UTF_8);
        
        Log.d(TAG, "AES解密成功，明文长度: " + result.length() + " characters");
        return result;
    }
}
