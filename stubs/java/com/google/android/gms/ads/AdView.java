// Stand-in for the AdMob banner view. Ad services are not rebuilt: it is a blank view of the ad
// size. loadAd reports loaded (k()) to its listener from the main looper, or a failure when no
// size or unit id is set or the noFill switch is on; a() (shrunk name of destroy) drops a pending report.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    /** Error code reported when the request cannot be made (no size or unit id). */
    static final int ERROR_INVALID_REQUEST = 1;
    /** Error code reported while noFill is on. */
    static final int ERROR_NO_FILL = 3;
    /** Switch for runs and tests: true makes every load fail as when the ad service has no ad to serve. */
    public static boolean noFill;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private Runnable pending;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.widthDp * density));
        setMinimumHeight((int) (adSize.heightDp * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An ad takes its own size, not the space its parent offers.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // This stub reports a missing size or unit id to the listener as a failed load, unlike
        // AdMob's AdView, whose loadAd throws IllegalStateException in that case.
        final boolean valid = adSize != null && adUnitId != null && !adUnitId.isEmpty();
        a();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (adListener == null) {
                    return;
                }
                if (!valid) {
                    adListener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
                } else if (noFill) {
                    adListener.onAdFailedToLoad(ERROR_NO_FILL);
                } else {
                    adListener.k();
                }
            }
        };
        handler.post(pending);
    }

    public void a() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
