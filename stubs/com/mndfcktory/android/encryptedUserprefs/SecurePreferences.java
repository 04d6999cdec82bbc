// Stand-in for the SecurePreferences library (not served here).
package com.mndfcktory.android.encryptedUserprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SecurePreferences library (not served by any registry): a SharedPreferences
 * file whose values are AES-GCM-encrypted (a wrong key reads nothing back) with a key derived (PBKDF2) from a password and a salt, and
 * whose keys are stored as SHA-256 hashes when {@code encryptKeys} is set. Only the members the
 * app calls, under the names it calls them by.
 */
public class SecurePreferences {

    /** The backing preferences; read by reflection (field "e") to list the stored keys. */
    private final SharedPreferences e;
    private final SecretKeySpec secretKey;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String password, String salt, boolean encryptKeys) {
        this.e = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] saltBytes = (salt == null ? "" : salt).getBytes(StandardCharsets.UTF_8);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes.length == 0 ? new byte[1] : saltBytes, 1000, 128);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            this.secretKey = new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** getBoolean */
    public boolean g(String key, boolean defaultValue) {
        String value = j(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** getString: the decrypted value, or null when absent or unreadable. */
    public String j(String key) {
        String stored = e.getString(storedKey(key), null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            return null;
        }
    }

    /** putString; a null value removes the entry. */
    public void n(String key, String value) {
        if (value == null) {
            q(key);
            return;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            e.edit().putString(storedKey(key), Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** putBoolean */
    public void m(String key, boolean value) {
        n(key, String.valueOf(value));
    }

    /** remove */
    public void q(String key) {
        e.edit().remove(storedKey(key)).apply();
    }

    private String storedKey(String key) {
        if (!encryptKeys) {
            return key;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
