/*
 * Shows one clickable promotional banner image inside a LinearLayout and dispatches the banner's
 * action when it is tapped. addTo creates and adds the hidden ImageView. setBanner then fetches
 * the image through DownloadCache, and renderImage sizes it to the screen and shows it. The view
 * is hidden when there is no banner or no usable image.
 */
package hu.calneno.almadiapp.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.DisplayUtils;
import app.util.DownloadCache;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.action.ActionDispatcher;
import hu.calneno.almadiapp.ads.BannerConfig.BannerItem;

import java.util.Map;

public final class PromoBannerView {

    private static final Logger.ClassLogger LOG = Logger.createLogger(PromoBannerView.class, 12659201);
    private ImageView imageView;
    /**
     * Time of the last accepted click in milliseconds, used to drop repeated taps.
     */
    private long lastClickTime;
    private BannerItem banner = null;

    /**
     * Creates the view only once. It starts hidden and becomes visible only in renderImage.
     */
    private View ensureImageView() {
        if (null == imageView) {
            final Context context = AppInfo.getAppContext();
            imageView = new ImageView(context);
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    onBannerClicked();
                }
            });
        }
        return imageView;
    }

    private void onBannerClicked() {
        final long now = System.currentTimeMillis();
        // With an accepted click at 10000 ms, a tap at 10500 ms is ignored (500 < 999) while one
        // at 11000 ms passes. The time is recorded before the null-banner check, so a tap made
        // with no banner also restarts the window.
        if (now - lastClickTime < 999) {
            return;
        }
        lastClickTime = now;
        if (null == banner) {
            return;
        }

        // Parameters come from parsing the banner's action string. The prev_page marker is added
        // and every value is converted to a string before dispatch, which also writes the title
        // back into that map.
        final Map<String, Object> params = StringUtils.parseQuery(banner.getAction());
        final String action = (String) params.get("action");
        final String title = (String) params.get("title");
        params.put("prev_page", "prev_page_use_content_manager");
        ActionDispatcher.getInstance().dispatch(action, title, StringUtils.stringValues(params));
    }

    /**
     * Requires addTo to have run, because imageView and its LinearLayout params are used without a
     * null check. The target width is 0.93666 of the screen width, so 1080 px gives about 1011.6
     * px. Only the height BitmapUtils returns for that width is applied; the width stays
     * MATCH_PARENT.
     */
    private void renderImage(final byte[] data, final String key) {
        final Bitmap bitmap = BitmapUtils.decodeCached(data, key);
        if (null == bitmap) {
            imageView.setVisibility(View.GONE);
            return;
        }

        final float ratio = 0.93666f;
        final float width = DisplayUtils.screenWidthPx(AppInfo.getAppContext()) * ratio;
        final float height = BitmapUtils.heightForWidth(bitmap, width);
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = (int) height;

        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets a provisional height of 99.99 dp and margins of 6.66 dp on every side. renderImage
     * replaces the height once an image is decoded.
     */
    public void addTo(final LinearLayout layout) {
        final View view = ensureImageView();
        layout.addView(view);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = (int) DisplayUtils.dpToPx(99.99f);

        final int margin = (int) DisplayUtils.dpToPx(6.66f);
        lp.setMargins(margin, margin, margin, margin);
    }

    /**
     * Storing the banner first lets clicks use it before the image arrives. A null banner hides
     * the view.
     */
    public void setBanner(final BannerItem banner) {
        this.banner = banner;
        if (null == banner) {
            final View view = ensureImageView();
            view.setVisibility(View.GONE);
            return;
        }
        final String key = banner.getImage();
        // Both callbacks compare the file name with this banner's key, so results for other
        // downloads are reported as not handled.
        final byte[] data = DownloadCache.getInstance().getWithCallback(key, new DownloadCache.Callback() {

            @Override
            public boolean handleFailure(final String downloadedFileName) {
                // Failures for other keys are ignored and reported as not handled.
                if (!key.equals(downloadedFileName)) {
                    return false;
                }
                final View view = ensureImageView();
                view.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean handleSuccess(final String downloadedFileName, final byte[] data) {
                if (key.equals(downloadedFileName)) {
                    renderImage(data, downloadedFileName);
                    return true;
                }
                return false;
            }
        });
        // When the cache returns bytes at once they are rendered now. Otherwise the view appears
        // only if handleSuccess later runs for this key.
        if (data != null) {
            renderImage(data, key);
        }
    }
}
