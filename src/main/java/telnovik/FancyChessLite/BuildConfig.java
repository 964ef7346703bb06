package telnovik.FancyChessLite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
