package net.welnebex.android.ui.opinion_it;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
