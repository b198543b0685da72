/*
 * Encrypts and decrypts strings with a DES cipher whose key is built from a password, and carries
 * the ciphertext as Base64 text. Both public methods build the key through getSecretKey, so a
 * value only decrypts with the same password that encrypted it. Every checked crypto or encoding
 * failure is printed and turned into a null return instead of an exception, so callers must check
 * the result for null.
 */
package com.teltelio.findip.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptionUtil {
    private static String TAG = EncryptionUtil.class.getSimpleName();

    /**
     * Result is the Base64 text of the DES ciphertext of value's UTF-8 bytes, or null if any of
     * the listed checked exceptions occurs. A null value throws NullPointerException, which is not
     * caught here.
     */
    public static String encrypted(String value, String password) {
        String encrypedValue = null;
        try {
            SecretKey key = getSecretKey(password);
            byte[] cleartext = value.getBytes("UTF8");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encrypedValue = Base64.encodeToString(cipher.doFinal(cleartext), Base64.DEFAULT);
            Log.d(TAG, "Value encrypted");
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidKeySpecException | NoSuchAlgorithmException
                | BadPaddingException | NoSuchPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return encrypedValue;
    }

    public static String decrypted(String encrypedValue, String password) {
        String decrypedValue = null;
        try {
            SecretKey key = getSecretKey(password);
            // The Base64 flag matches the one used in encrypted. Text that is not valid Base64
            // throws IllegalArgumentException, which this catch list does not include.
            byte[] encrypedPwdBytes = Base64.decode(encrypedValue, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong password or altered ciphertext usually fails here with BadPaddingException,
            // which is caught and gives a null result.
            byte[] decrypedValueBytes = cipher.doFinal(encrypedPwdBytes);
            decrypedValue = new String(decrypedValueBytes);
            Log.d(TAG, "Value decrypted");
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidKeySpecException | NoSuchAlgorithmException
                | BadPaddingException | NoSuchPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decrypedValue;
    }

    private static SecretKey getSecretKey(String password) throws InvalidKeyException,
            UnsupportedEncodingException,
            NoSuchAlgorithmException,
            InvalidKeySpecException {
        // DESKeySpec uses only the first 8 bytes of the key material, so passwords whose UTF-8
        // forms share their first 8 bytes produce the same key. Fewer than 8 bytes throws
        // InvalidKeyException, which both callers turn into null.
        DESKeySpec keySpec = new DESKeySpec(password.getBytes("UTF8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(keySpec);
    }

}
