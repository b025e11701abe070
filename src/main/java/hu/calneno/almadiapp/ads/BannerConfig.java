/*
 * Holds the top and bottom promotional banners read from XML elements, each as an immutable image
 * and action pair. Each setter parses its element and replaces the stored banner, so a missing or
 * incomplete element clears that slot and its getter then returns null.
 */
package hu.calneno.almadiapp.ads;

import app.util.Logger;
import app.util.StringUtils;
import app.xml.XmlElement;

public final class BannerConfig {

    private static final Logger.ClassLogger LOG = Logger.createLogger(BannerConfig.class, 93107779);
    private static final BannerConfig INSTANCE = new BannerConfig();
    private BannerItem topBanner;
    private BannerItem bottomBanner;

    private BannerConfig() {
    }

    /**
     * Returns null unless the element exists and carries both a non-empty image attribute and a
     * non-empty action attribute.
     */
    private BannerItem parseBanner(final XmlElement bannerElement) {
        if (null == bannerElement) {
            return null;
        }
        final String image = (String) bannerElement.getAttributes().get("image");
        if (StringUtils.isEmpty(image)) {
            return null;
        }
        final String action = (String) bannerElement.getAttributes().get("action");
        if (StringUtils.isEmpty(action)) {
            return null;
        }
        return new BannerItem(image, action);
    }

    public static final BannerConfig getInstance() {
        return INSTANCE;
    }

    public BannerItem getBottomBanner() {
        return bottomBanner;
    }

    public BannerItem getTopBanner() {
        return topBanner;
    }

    public void setBottomBanner(final XmlElement bannerElement) {
        bottomBanner = parseBanner(bannerElement);
    }

    public void setTopBanner(final XmlElement bannerElement) {
        topBanner = parseBanner(bannerElement);
    }

    /**
     * PromoBannerView uses image as its DownloadCache key and parses action into dispatch
     * parameters.
     */
    public static final class BannerItem {

        private final String image;
        private final String action;

        public BannerItem(final String image, final String action) {
            this.image = image;
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public String getImage() {
            return image;
        }
    }
}
