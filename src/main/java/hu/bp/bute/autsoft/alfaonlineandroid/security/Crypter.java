/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the key and IV
 * held by an AESKey. Both methods shape the IV the same way, so data encrypted here decrypts only
 * with the same AESKey. Any failure yields null instead of an exception.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.security;

import hu.bp.bute.autsoft.alfaonlineandroid.model.AESKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypter {

    public static byte[] encrypt(byte[] data, AESKey keys){
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec k = new SecretKeySpec(keys.getKey(), "AES");

            // IV is truncated or zero-padded to 16 bytes
            byte[] finalIvs = new byte[16];
            // Example: a 12-byte IV fills bytes 0 to 11 and leaves 12 to 15 as zero, while a
            // 20-byte IV keeps only its first 16 bytes.
            int ivSize = keys.getIv().length <= 16 ? keys.getIv().length : 16;
            System.arraycopy(keys.getIv(), 0, finalIvs, 0, ivSize);
            IvParameterSpec ivps = new IvParameterSpec(finalIvs);

            c.init(Cipher.ENCRYPT_MODE, k, ivps);

            return c.doFinal(data);
        } catch (Exception e) {
            // The error is printed and null is returned, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, AESKey keys){
        try{
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec k = new SecretKeySpec(keys.getKey(), "AES");

            byte[] finalIvs = new byte[16];
            int ivSize = keys.getIv().length <= 16 ? keys.getIv().length : 16;
            System.arraycopy(keys.getIv(), 0, finalIvs, 0, ivSize);
            IvParameterSpec ivps = new IvParameterSpec(finalIvs);

            c.init(Cipher.DECRYPT_MODE, k, ivps);
            return c.doFinal(data);
        } catch (Exception e) {
            // Unlike encrypt, failures here, such as a wrong key or bad padding, are not printed.
            return null;
        }
    }

}
