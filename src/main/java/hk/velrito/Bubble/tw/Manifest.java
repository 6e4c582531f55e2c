/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package hk.velrito.Bubble.tw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="hk.velrito.Bubble.tw.permission.C2D_MESSAGE";
    }
}
