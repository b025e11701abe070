/*
 * Places one shared banner ad view in a LinearLayout and reacts to its load events, acting as its
 * own AdListener. attachAdTo builds a FrameLayout container and an AdView once, starts the ad
 * request with the view hidden, and on later calls moves the same container to the new parent. The
 * k override reveals the view, while load failures are only logged. releaseAdView calls a on the
 * view and drops both references, so the next attach builds fresh ones.
 */
package hu.calneno.almadiapp.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.Logger;
import app.util.ShuffleCipher;
import app.util.StringUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

public final class AdBannerManager extends AdListener {

    private static final Logger.ClassLogger LOG = Logger.createLogger(AdBannerManager.class, 1109573248);
    private static final AdBannerManager INSTANCE = new AdBannerManager();
    private static final String BUILD_DEBUG = "debug";
    private static final String BUILD_RELEASE = "release";
    private FrameLayout container;
    private AdView adView;

    private AdBannerManager() {
    }

    /**
     * Produces the fallback ad unit id. The hex string is turned into bytes, decoded by
     * ShuffleCipher with NullPointerException's simple class name as the key, and read back as a
     * serialized Map whose "release" entry is returned. Any decoding or deserialization failure is
     * logged and yields null.
     */
    private String getDefaultUnitId() {
        final String cipherText = "9BABA29B92BD1749BEC0BAD13CECF30CFB1E31ECDBF4A6E9759CF920E4175279DAAABE7244C757EDB3EBCC2880EC41BBA19D8C259ABA9AC48560462F4C8CEA046BCD7C38F1ECB2C2BCA5000F1580E67F6105EA6A0C6FB2327ADCC5865654F9EE0F46F34DA50DA62F0F2A8E887AFC0DD73802010D2581CF210BD7E547947904D87B7D06DB8AF80321A0FB3C4EE89F30E7DF7CF776F14972D5C68D2EED1C845BD07306DD30375E047C6010724BD52025257431C57B6BC4094C201E2EE9F1E501E3D7F6C1D5F78F03931A2BAA8E3A1FFE70E65AD4117DB67C4696628C34E99284B0D8892F636C203F2A4B7FCAE7108AD316CF9101AE61F525493838B1362CB38A1CDEA5ABC89D40E48AB89F30C4ED04D93BF4531EB39BFAF92318AEADDEC9FB7BE98A32A22AAD0F0F2AA8E1606DBABD6E0B6AAE5ED95CC601C3C4858A169627D7B3A4761FB8D9947674CEDD52F6426D05BD42F37131A3788E3CF7736323C16AD5CF121C416B2A939BFD99A52E80791314B42B01F000CC21F90D0F725988AC0E14BE146871";
        final byte[] encrypted = StringUtils.hexToBytes(cipherText);
        final byte[] bytes = ShuffleCipher.getInstance().decode(encrypted, NullPointerException.class.getSimpleName());
        Map<String, String> map;
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            final ObjectInputStream ois = new ObjectInputStream(bais);
            map = (Map) ois.readObject();
        } catch (final Exception ex) {
            Logger.logException(LOG, "getDefaultUnitId", ex);
            return null;
        }
        return map.get(BUILD_RELEASE);
    }

    public static final AdBannerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The view stays hidden here, since it was set to GONE when created and only the k override
     * shows it.
     */
    @Override
    public void onAdFailedToLoad(final int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Logger.logError(LOG, "onAdFailedToLoad: " + errorCode);
    }

    /**
     * Calls the base handler first, then makes the ad view visible. This is the only place that
     * shows it.
     */
    @Override
    public void k() {
        super.k();
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * A unitId of "0" turns the banner off entirely, and an empty one falls back to the default
     * id. The id is applied only when the AdView is first created, so a later call with a
     * different id reuses the existing view and its id.
     */
    public void attachAdTo(final LinearLayout parent, final String unitId) {
        if (StringUtils.equalsNullSafe(unitId, "0")) {
            return;
        }
        final String adUnitId = StringUtils.isEmpty(unitId) ? getDefaultUnitId() : unitId;
        final Context context = parent.getContext();
        // The container is reused across calls, and an Android view may have only one parent, so
        // it is detached from the previous parent before being added again.
        if (null == container) {
            container = new FrameLayout(context);
        } else if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }

        if (null == adView) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.c);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(this);
            // The request starts at once but the view stays GONE until the listener shows it, so
            // no space is reserved for an empty banner.
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.GONE);
            container.addView(adView);
        }
        // LinearLayout.addView gives the container LinearLayout layout params, which is why the
        // casts that follow hold. The size is then set to full width and content height.
        parent.addView(container);
        ((LinearLayout.LayoutParams) container.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams) container.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * After a is called on the view, both references are cleared so the next attachAdTo creates a
     * new container and AdView and requests a fresh ad.
     */
    public void releaseAdView() {
        if (null != adView) {
            adView.a();
            adView = null;
        }
        container = null;
    }
}
