/*
 * Holds a key byte array and an IV byte array with value equality. Two instances are equal, and
 * hash alike, when both arrays match element by element.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model;

import java.util.Arrays;

public class AESKey {
    private byte[] key;
    private byte[] iv;

    protected boolean canEqual(Object other) {
        return other instanceof AESKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AESKey)) return false;
        AESKey other = (AESKey) o;
        // Asking the other object keeps equality symmetric if a subclass overrides canEqual to
        // reject plain AESKey instances.
        if (!other.canEqual(this)) return false;
        if (!Arrays.equals(this.getKey(), other.getKey())) return false;
        if (!Arrays.equals(this.getIv(), other.getIv())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // When both arrays are null, each Arrays.hashCode is 0, so the result is (1*59+0)*59+0 =
        // 3481.
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + Arrays.hashCode(this.getKey());
        result = result * PRIME + Arrays.hashCode(this.getIv());
        return result;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return this.key;
    }

    public byte[] getIv() {
        return this.iv;
    }

    /**
     * The arrays are stored by reference, so later changes by the caller show through in this
     * object.
     */
    public AESKey(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    @Override
    public String toString() {
        return "AESKey(key=" + Arrays.toString(this.getKey()) + ", iv=" + Arrays.toString(this.getIv()) + ")";
    }

}
