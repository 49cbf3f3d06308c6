package net.welnebex.android.ui.opinion_it;

/**
 * C2D_MESSAGE follows the GCM form of package name plus .permission.C2D_MESSAGE.
 */
public final class Manifest {
    public static final class permission {
        /** Permission for cloud to device messaging. */
        public static final String C2D_MESSAGE="net.welnebex.android.ui.opinion_it.permission.C2D_MESSAGE";
    }
}
