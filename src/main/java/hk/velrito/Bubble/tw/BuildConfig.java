package hk.velrito.Bubble.tw;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
