/*
 * Encrypts text with AES in CBC mode and returns it as Base64 text, and decryptText reverses that.
 * ProofInodeNavigatorImpl uses decryptText to recover stored PROOF passwords. Both directions
 * build their cipher from the same constant key and IV, so output from encryptText is always
 * readable by decryptText, and equal inputs give equal outputs.
 */
package com.cyvavan.addon.jira.util;

import com.cyvavan.addon.jira.constants.AddonConstants;
import com.cyvavan.addon.jira.exceptions.AddonRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptionUtils.class);

    private static final String SECRET_KEY_STR = "<secret-key-16b>";
    private static final String SECRET_SALT_STR = "<secret-salt-16>";
    private static final String ENCRYPT_ALGORITHM_KEY = "AES";
    private static final String ENCRYPT_ALGORITHM_CIPHER = "AES/CBC/PKCS5PADDING";

    /**
     * The constructor always throws, so the class is used only through its static methods.
     */
    private EncryptionUtils() {
        LOGGER.error(AddonConstants.MSG_INSTANTIATION_NOT_PERMITTED);
        throw new AddonRuntimeException(AddonConstants.MSG_INSTANTIATION_NOT_PERMITTED);
    }

    /**
     * A null input throws NullPointerException from getBytes, because only
     * GeneralSecurityException is caught and turned into AddonRuntimeException. The text is turned
     * into bytes with the platform default charset, the same one decryptText uses to rebuild it.
     */
    public static String encryptText(String stringToEncode) {
        try {
            Cipher cipher = prepareCipher(Cipher.ENCRYPT_MODE);
            byte[] encrypted = cipher.doFinal(stringToEncode.getBytes());
            byte[] base64Encrypted = Base64.encodeBase64(encrypted);
            return new String(base64Encrypted);
        } catch (GeneralSecurityException e) {
            throw new AddonRuntimeException("Can'not encrypt pass. Maybe redirect ot login");
        }
    }

    /**
     * Input that is not valid Base64 ciphertext from this key, for example text that was never
     * encrypted, usually fails padding checks in doFinal. That failure is a
     * GeneralSecurityException and so becomes AddonRuntimeException.
     */
    public static String decryptText(String stringToDecode) {
        try {
            Cipher cipher = prepareCipher(Cipher.DECRYPT_MODE);
            byte[] encrypted = Base64.decodeBase64(stringToDecode.getBytes());
            byte[] result = cipher.doFinal(encrypted);
            return new String(result);
        } catch (GeneralSecurityException e) {
            throw new AddonRuntimeException("Can'not decrypt pass. Maybe redirect ot login");
        }
    }

    /**
     * A new Cipher is built per call because a Cipher carries state and must not be shared between
     * threads.
     */
    private static Cipher prepareCipher(int mode) throws GeneralSecurityException {
        // CBC needs a 16-byte IV, and AES needs a 16-, 24- or 32-byte key. Other lengths make init
        // throw a GeneralSecurityException.
        IvParameterSpec initVector = new IvParameterSpec(SECRET_SALT_STR.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec secretKey = new SecretKeySpec(SECRET_KEY_STR.getBytes(StandardCharsets.UTF_8), ENCRYPT_ALGORITHM_KEY);
        Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM_CIPHER);
        cipher.init(mode, secretKey, initVector);
        return cipher;
    }
}
