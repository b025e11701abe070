/*
 * Composes marker icons. It looks up a page or category icon in DownloadCache, decodes it, scales
 * it to a height that depends on screen density, and draws it over a scaled copy of the pin image.
 * It returns null when no usable cached icon exists, so the caller falls back to a default pin.
 */
package hu.calneno.almadiapp.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.util.BitmapUtils;
import app.util.CanvasDraw;
import app.util.DisplayUtils;
import app.util.DownloadCache;
import app.util.Logger;
import app.util.StringUtils;
import app.xml.XmlElement;
import app.xml.XmlValues;

public final class PinIconFactory {

	private static final Logger.ClassLogger logger = Logger.createLogger(PinIconFactory.class, 267842410);

	final Bitmap pinBitmap;
	private final float scale;

	protected PinIconFactory() {
		pinBitmap = BitmapUtils.loadBitmap("pin.png");
		// Scale is 1 when 100 dp exceeds 299.99 px, otherwise 0.6666. For example, at 100 dp = 200
		// px the scale is 0.6666, so the front icon is scaled to 66.66 px high and drawn at (1.33,
		// 1.33).
		scale = DisplayUtils.dpToPx(100) > 299.99f ? 1f : 0.6666f;
	}

	/**
	 * PageIcon wins over CategoryIcon. Each counts only when it is non-blank and present in
	 * DownloadCache.
	 */
	private String findIcon(XmlElement poi) {
		final String pageIcon = XmlValues.getValue(poi, "PageIcon");
		if (hasCachedFile(pageIcon))
			return pageIcon;
		final String categoryIcon = XmlValues.getValue(poi, "CategoryIcon");
		if (hasCachedFile(categoryIcon))
			return categoryIcon;
		return null;
	}

	private boolean hasCachedFile(String iconTitle) {
		if (StringUtils.isBlank(iconTitle))
			return false;
		return DownloadCache.getInstance().isCached(iconTitle);
	}

	protected Bitmap createPinBitmap(XmlElement poi) {
		final String frontIconTitle = findIcon(poi);
		if (StringUtils.isBlank(frontIconTitle))
			return null;
		if (!DownloadCache.getInstance().isCached(frontIconTitle))
			return null;
		final byte[] imageBytes = DownloadCache.getInstance().get(frontIconTitle);
		// Missing or empty cached bytes yield null, so the caller uses its default pin.
		if (imageBytes == null || imageBytes.length <= 0)
			return null;
		final Bitmap frontIcon = BitmapUtils.decodeCached(imageBytes, frontIconTitle);
		final Bitmap scaledFrontIcon = BitmapUtils.scaleToHeight(frontIcon, scale * 100f);

		// copy() with true gives a mutable bitmap. The loaded pinBitmap is never passed to scaling
		// or the canvas, so it stays unmarked for the next POI.
		final Bitmap pinCopy = pinBitmap.copy(pinBitmap.getConfig(), true);
		final Bitmap scaledPin = BitmapUtils.scaleToHeight(pinCopy, pinCopy.getHeight() * scale);
		final Canvas cv = new Canvas(scaledPin);
		CanvasDraw.drawBitmap(cv,
				scaledFrontIcon,// bitmap
				scale * 2,// x
				scale * 2,// y
				scaledFrontIcon.getWidth(), // width
				scaledFrontIcon.getHeight() // height
			);
		return scaledPin;
	}
}
