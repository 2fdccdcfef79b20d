/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one 256-bit key.
 * The constructor loads that key through PwdCacheManager, or creates and saves it when none is
 * stored, so every instance uses the same key. encrypt puts a fresh IV in front of the cipher
 * text, and decrypt splits them at the same point.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the stored passwords. The key is made once and kept in PwdCacheManager; each
 * encrypted value is Base64 of a random IV followed by the cipher text.
 */
public class PwdManagerAESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private final SecretKeySpec secretKey;

    public PwdManagerAESCrypt(Context context) throws NoSuchAlgorithmException {
        String masterKey = PwdCacheManager.getMasterKey(context);
        if (masterKey == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            masterKey = Base64.encodeToString(keyGenerator.generateKey().getEncoded(), Base64.NO_WRAP);
            PwdCacheManager.setMasterKey(context, masterKey);
        }
        secretKey = new SecretKeySpec(Base64.decode(masterKey, Base64.NO_WRAP), "AES");
    }

    public String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call makes the same text encrypt to a different output every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // For example, 5 UTF-8 bytes pad to one 16-byte block, so out is 16 + 16 = 32 bytes before
        // Base64.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encryptedText) throws Exception {
        byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV written by encrypt, and the rest is the cipher text.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
