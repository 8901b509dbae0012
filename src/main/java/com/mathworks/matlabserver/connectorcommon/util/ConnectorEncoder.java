package com.mathworks.matlabserver.connectorcommon.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes text with a shared key and decodes it again: AES in GCM mode under the SHA-256 digest of
 * the key, with a random 12-byte IV ahead of the cipher text, all Base64 encoded. Text encoded
 * under another key, or changed on the way, fails to decode. A pairing key is configured Base64
 * encoded.
 */
public class ConnectorEncoder {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom random = new SecureRandom();

    public String encodeEval(String key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] encoded = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, encoded, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(encoded);
    }

    public String decodeEval(String key, String text) throws GeneralSecurityException {
        return decode(key, text);
    }

    /**
     * @throws GeneralSecurityException if the text was not encoded under the key
     * @throws IllegalArgumentException if the text is no Base64
     */
    public String decode(String key, String text) throws GeneralSecurityException {
        byte[] encoded = Base64.getDecoder().decode(text);
        if (encoded.length < IV_LENGTH) {
            throw new GeneralSecurityException("Encoded text too short");
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(encoded, IV_LENGTH));
        return new String(cipher.doFinal(encoded, IV_LENGTH, encoded.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    /**
     * @throws IllegalArgumentException if the encoded key is no Base64 or empty
     */
    public String decodePairingKey(String encodedKey) {
        String key = new String(Base64.getDecoder().decode(encodedKey), StandardCharsets.UTF_8);
        if (key.isEmpty()) {
            throw new IllegalArgumentException("No pairing key");
        }
        return key;
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        if (key == null || key.isEmpty()) {
            throw new InvalidKeyException("No key");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(digest, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
