/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package jp.co.selronix.compassapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.selronix.compassapp.permission.C2D_MESSAGE";
    }
}
