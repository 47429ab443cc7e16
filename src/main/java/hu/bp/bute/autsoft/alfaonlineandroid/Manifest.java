/*
 * Declares the name of the app's cloud-to-device message permission as a constant.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "snapcode.alfa.alfaonline.permission.C2D_MESSAGE";
    }
}
