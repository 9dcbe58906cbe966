/*
 * Rounds an image's corners through Glide. When an overlay bitmap is set and not recycled, it
 * first stamps that overlay into the bottom-right corner. Overlay presence is part of the cache
 * key, equals and hashCode, so results with and without one are cached apart; the overlay's pixels
 * are not.
 */
package com.dalrira.cloudfolder.ui.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class AdCornerOverlayTransform extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.AdTransformation";
    /**
     * The disk cache key is built from ID_BYTES plus radius and whether an overlay is drawn, so
     * changing ID makes earlier cached results unreachable.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private final int radius;
    /**
     * Set after construction; the key, equals and hashCode read its presence at the moment they
     * are called.
     */
    private Bitmap overlay;

    public AdCornerOverlayTransform(int radius) {
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = null;
        if (overlay != null && !overlay.isRecycled()) {
            // The source is copied into a mutable ARGB_8888 bitmap so the overlay is drawn without
            // touching the input.
            result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            // The overlay is placed at its own size in the source's bottom-right corner. For a
            // 100×100 source and a 20×20 overlay the rectangle is (80,80)–(100,100).
            Rect limitRect = new Rect(toTransform.getWidth() - overlay.getWidth(), toTransform.getHeight() - overlay.getHeight(), toTransform.getWidth(), toTransform.getHeight());
            Rect fromRect = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
            canvas.drawBitmap(overlay, fromRect, limitRect, null);

            // Rounding happens after the overlay is drawn, so the overlay's outer corner is
            // rounded along with the image.
            result = TransformationUtils.roundedCorners(pool, result, outWidth, outHeight, radius);
        } else {
            result = TransformationUtils.roundedCorners(pool, toTransform, outWidth, outHeight, radius);
        }
        return result;
    }

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // The radius is written as four big-endian bytes, so 8 becomes 00 00 00 08, followed by
        // one byte for overlay presence.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        messageDigest.update(radiusData);
        messageDigest.update((byte) (hasOverlay() ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AdCornerOverlayTransform) {
            AdCornerOverlayTransform other = (AdCornerOverlayTransform) o;
            return radius == other.radius && hasOverlay() == other.hasOverlay();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With radius 8 and an overlay the hash is (ID.hashCode() + 8) * 2 + 1; the same radius
        // without an overlay gives the even value one below it.
        return (ID.hashCode() + radius) * 2 + (hasOverlay() ? 1 : 0);
    }

    private boolean hasOverlay() {
        return overlay != null && !overlay.isRecycled();
    }
}
