package com.fenlero.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key derived in code, wrapped in Base64 for storage in preferences. The stored text
 * is the random 12-byte IV followed by the ciphertext and its tag. GCM checks the tag, so text that
 * this class did not make decrypts to null instead of garbage.
 */
public class EncryptionUtils {
    private static final String TAG = "EncryptionUtils";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_SOURCE = "com.fenlero.customConfig";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    /**
     * Returns null if encryption fails.
     */
    public static String encryptBase64(String plainText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

            byte[] output = new byte[IV_LENGTH + cipherText.length];
            System.arraycopy(iv, 0, output, 0, IV_LENGTH);
            System.arraycopy(cipherText, 0, output, IV_LENGTH, cipherText.length);
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Encryption failed", e);
            return null;
        }
    }

    /**
     * Returns null for null input, bad Base64, input too short to hold an IV, or a tag that does not
     * match.
     */
    public static String decryptBase64(String encryptedText) {
        if (encryptedText == null) return null;
        try {
            byte[] input = Base64.decode(encryptedText, Base64.NO_WRAP);
            if (input.length <= IV_LENGTH) return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, input, 0, IV_LENGTH));
            byte[] plainText = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Decryption failed", e);
            return null;
        }
    }

    /**
     * The first 16 bytes of the SHA-256 of KEY_SOURCE, an AES-128 key.
     */
    private static SecretKeySpec getKey() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
