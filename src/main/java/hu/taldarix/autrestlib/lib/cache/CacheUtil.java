/*
 * Helpers that turn cache key names into hex MD5 hashes and map cache filenames back to their
 * keys.
 */
package hu.taldarix.autrestlib.lib.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheUtil {

    static public String getHashForKeyName(String keyName) {
        return md5(keyName);
    }

    static public String md5(String input) {
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // keys.
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0–255, so byte -1 gives "ff". Values
                // under 16 give one digit and are padded, so 10 gives "a" and then "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isCacheFile(String filename) {
        return  filename.endsWith(".cache");
    }

    /**
     * The key is the text before the first dot. For example, "abc.cache" gives "abc" and
     * "a.b.cache" gives "a". A name without a dot throws.
     */
    public static String getKeyFromFilename(String filename) {
        int dotPos = filename.indexOf(".");
        if (dotPos < 0) {
            throw new RuntimeException("Invalid Cache File");
        }

        return filename.substring(0, dotPos);
    }

}
