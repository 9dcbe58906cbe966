/*
 * Configures Glide for the whole app. It shrinks the default array pool, memory cache and bitmap
 * pool to 30% of Glide's own device-based sizes. It makes RGB_565 the preferred decode format and
 * turns off scanning the manifest for modules.
 */
package com.dalrira.cloudfolder.ui.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class CustomGlideModule extends AppGlideModule {

    private int scaleByRatio(float scaleRatio, int cacheSize) {
        // The cast truncates. For example, 0.3f times 10,000,000 bytes gives 3,000,000 bytes.
        return (int) (cacheSize * scaleRatio);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        final float scaleRatio = 0.3f;
        // The calculator works out the default sizes for this device. Each of the three pools
        // below is then scaled by the same ratio.
        MemorySizeCalculator memorySize = new MemorySizeCalculator.Builder(context).build();
        builder.setArrayPool(new LruArrayPool(scaleByRatio(scaleRatio, memorySize.getArrayPoolSizeInBytes())));
        builder.setMemoryCache(new LruResourceCache(scaleByRatio(scaleRatio, memorySize.getMemoryCacheSize())));
        builder.setBitmapPool(new LruBitmapPool(scaleByRatio(scaleRatio, memorySize.getBitmapPoolSize())));
        // RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha channel.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from looking for module entries declared in the manifest.
        return false;
    }
}
