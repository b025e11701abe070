// Stand-in for the AdMob banner size, with the one size the app names under its shrunk name "c"
// (a 320 x 50 dp banner).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize c = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
