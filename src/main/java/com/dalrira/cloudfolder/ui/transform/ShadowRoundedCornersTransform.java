/*
 * Paints a diagonal shadow gradient over the image, darker toward the bottom-right, then rounds
 * its corners through Glide. Only the radius enters the cache key, equals and hashCode, so two
 * instances with the same radius count as the same transformation.
 */
package com.dalrira.cloudfolder.ui.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ShadowRoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.ShadowRoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int radius;

    public ShadowRoundedCornersTransform(int radius) {
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        int colorStartShadow = Color.TRANSPARENT;
        int colorMiddleShadow = Color.TRANSPARENT;
        int colorEndShadow = 0x30000000;
        // The five colours are spread evenly from top-left to bottom-right. They stay transparent
        // up to the midpoint, turn partly opaque black at three quarters, and get a little darker
        // at the far corner.
        int colorFinal = 0x40000000;


        GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{colorStartShadow, colorStartShadow, colorMiddleShadow, colorEndShadow, colorFinal});
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowDrawable.setBounds(0, 0, outWidth, outHeight);

        // The gradient is painted straight onto the input bitmap, so the input must be mutable.
        // The corners are rounded only after the shadow is drawn.
        Canvas canvas = new Canvas(toTransform);
        shadowDrawable.draw(canvas);

        return TransformationUtils.roundedCorners(pool, toTransform, outWidth, outHeight, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        // Four big-endian bytes of the radius follow the ID, so 12 becomes 00 00 00 0C.
        messageDigest.update(radiusData);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ShadowRoundedCornersTransform) {
            ShadowRoundedCornersTransform other = (ShadowRoundedCornersTransform) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
