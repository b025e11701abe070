/*
 * Static drawing helpers that send every shape, bitmap and text call through one shared
 * anti-aliased Paint and one reusable Rect. Each method first sets the colour, style, text size or
 * alignment it needs on that Paint, then draws, so callers never reset it themselves. Settings a
 * method does not touch carry over into later draws, such as the typeface left by the measuring
 * methods. The measuring methods write into the same Paint and Rect that the drawing methods use.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.TextView;

public final class CanvasDraw {
	/**
	 * Shared by every method; each call overwrites only the properties it sets, and the filter and
	 * dither flags from the static block apply to every bitmap draw.
	 */
	private static final Paint paint;
	/**
	 * Scratch output for getTextBounds, reused so no Rect is allocated per measurement; it holds
	 * the bounds of the last measured string.
	 */
	private static final Rect bounds;

	static {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		bounds = new Rect();
	}

	private CanvasDraw() {
	}

	public static void clearAndFillRect(final Canvas canvas, final float x, final float y, final float width, final float height) {
		// CLEAR mode wipes every pixel of the canvas, whatever the colour argument, before the
		// rectangle is drawn.
		canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		fillRect(canvas, x, y, width, height, android.graphics.Color.TRANSPARENT);
	}

	public static void drawBitmap(final Canvas canvas, final Bitmap bitmap, final float x, final float y, final float targetWidth,
								  final float targetHeight) {
		// The source rect covers the whole bitmap, so the image is scaled, not cropped, to
		// targetWidth by targetHeight at (x, y), with the Paint's filter flag smoothing the
		// scaling.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(x, y, x + targetWidth, y + targetHeight), paint);
	}

	public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap, float x_c, float y_c, float width, float height) {
		// Shift from the centre to the top-left corner: a 40 by 20 image centred at (100, 50) is
		// drawn from (80, 40).
		final float x = x_c - 0.5F * width;
		final float y = y_c - 0.5F * height;
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(x, y, x+width, y+height), paint);
	}

	public static void drawRotatedBitmap(final Canvas canvas, final Bitmap bitmap, final float x, final float y, final float deg) {
		final Matrix matrix = new Matrix();
		// Rotating about the bitmap's own centre before translating makes it spin in place, with
		// its unrotated top-left at (x, y); translating first would rotate it around a point
		// offset by (x, y).
		matrix.postRotate(deg, 0.5F * bitmap.getWidth(), 0.5F * bitmap.getHeight());
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public static void drawStrokeCircle(Canvas canvas, float x, float y, float r, int color) {
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		canvas.drawCircle(x, y, r, paint);
	}
	
	public static void drawStrokeLineDouble(Canvas canvas, double x1, double y1, double x2, double y2, int color) {
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
        // Coordinates are narrowed to float, so precision beyond float is lost.
        canvas.drawLine((float)x1, (float)y1, (float)x2, (float)y2, paint);
	}

	public static void drawStrokeLine(final Canvas canvas, final float x1, final float y1, final float x2, final float y2, final int color) {
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public static void drawStrokeRect(final Canvas canvas, final float x, final float y, final float width, final float height, final int color) {
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		canvas.drawRect(x, y, x+width, y+height, paint);
	}

    public static void drawConcentricRects(final Canvas canvas, final float x, final float y, final float width, final float height,
                                           final int color, final int rects) {
        // Runs rects + 1 times, each outline one pixel further out per side: rects = 2 draws
        // widths width, width+2 and width+4 from x, x-1 and x-2, a border three pixels thick.
        for (int i = 0; i <= rects; i++) {
            drawStrokeRect(canvas, x-(float)i, y-(float)i, width+(float)(i*2), height+(float)(i*2), color);
        }
    }
	
	/**
	 * Centres the string on (x, y) both ways: text bounds are relative to the baseline, so top is
	 * negative, and subtracting exactCenterY moves the baseline down by half the glyph height;
	 * bounds top -20, bottom 0 give a baseline at y + 10.
	 */
	public static void drawTextMiddle(Canvas c, String s, float x, float y, int color, float fontSize) {
		paint.setColor(color);
		paint.setStyle(Style.FILL);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		
		//get the text bounds to center the text vertically
		paint.getTextBounds(s, 0, s.length(), bounds);
		
		//draw the text
		c.drawText(s, x, y - bounds.exactCenterY(), paint);				
	}

    /**
     * Treats y as the top of the text and x as its horizontal centre; adding fontSize puts the
     * baseline about one text size below y.
     */
    public static void drawCenteredText(Canvas c, String s, float x, float y, int color, float fontSize) {

        paint.setColor(color);
        paint.setStyle(Style.FILL);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        c.drawText(s, x, y + fontSize, paint);
    }

    /**
     * Same vertical rule as drawCenteredText, but x is the left edge of the text.
     */
    public static void drawLeftText(Canvas c, String s, float x, float y, int color, float fontSize) {

        paint.setColor(color);
        paint.setStyle(Style.FILL);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);

        c.drawText(s, x, y + fontSize, paint);
    }

    /**
     * Same vertical rule as drawCenteredText, but x is the right edge of the text.
     */
    public static void drawRightText(Canvas c, String s, float x, float y, int color, float fontSize) {

        paint.setColor(color);
        paint.setStyle(Style.FILL);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.RIGHT);

        c.drawText(s, x, y + fontSize, paint);
    }

	public static void fillCircle(final Canvas canvas, final float x, final float y, final float r, final int color) {
		paint.setColor(color);
		paint.setStyle(Style.FILL);
		canvas.drawCircle(x, y, r, paint);
	}

	public static void fillTriangle(Canvas canvas, float x1, float y1, float x2, float y2, float x3, float y3, int color) {
		paint.setColor(color);
		paint.setStyle(Style.FILL);
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);
		path.close();
		canvas.drawPath(path, paint);
	}

	public static void fillRect(final Canvas canvas, final float x, final float y, final float width, final float height, final int color) {
		paint.setColor(color);
		paint.setStyle(Style.FILL);
		canvas.drawRect(x, y, x+width, y+height, paint);
	}

	/**
	 * Shrinks in steps of 0.333 while the string is wider than pixelsWidth and the size is still
	 * above minPtSize, so the last step can go below the minimum: start 10, min 9.5 gives 9.667,
	 * then 9.334, and stops. A starting size at or under the minimum is returned unchanged.
	 */
	public static float fitTextSize(final String s, final Typeface fontFace, final float pixelsWidth, float ptSize, final float minPtSize) {
		while(ptSize > minPtSize && getTextWidth(s, ptSize, fontFace) > pixelsWidth) {
			ptSize -= 0.333F;
		}
		return ptSize;
	}
	
	public static float getLineHeight(TextView tv) {
		// FontMetrics top lies above the baseline and is negative, so bottom - top is the font's
		// full extent; adding leading gives the spacing between lines, which does not depend on
		// the TextView's text.
		FontMetrics fm=tv.getPaint().getFontMetrics();
        return fm.bottom-fm.top+fm.leading;
	}
	
	/**
	 * Returns the height of the tight box around these glyphs, so it varies with the string,
	 * unlike getLineHeight; the size and typeface stay set on the shared Paint.
	 */
	public static float getTextHeight(final String s, final float ptSize, final Typeface fontFace) {
		paint.setTextSize(ptSize);
		paint.setTypeface(fontFace);

		paint.getTextBounds(s, 0, s.length(), bounds);
		return bounds.height();
	}
	
	/**
	 * The size and typeface set here stay on the shared Paint and so apply to later text draws.
	 */
	public static float getTextWidth(final String s, final float ptSize, final Typeface fontFace) {
		paint.setTextSize(ptSize);
		paint.setTypeface(fontFace);
		
		return paint.measureText(s);
	}
	
}
