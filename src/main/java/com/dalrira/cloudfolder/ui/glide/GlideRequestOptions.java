/*
 * A final RequestOptions whose chained calls keep returning GlideRequestOptions. Each Glide option
 * method is overridden to forward to a named method, and that method calls the superclass version
 * and casts. Calls never go from a named method back into an override, so they never loop.
 * sizeMultiplier, placeholder, format and priority override their superclass methods directly,
 * only narrowing the return type. GlideRequestManager relies on applyOptions to turn plain
 * RequestOptions into this type.
 */
package com.dalrira.cloudfolder.ui.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {

    public GlideRequestOptions cloneOptions() {
        // super.clone copies this object as it is, so the cast to the subclass holds.
        return (GlideRequestOptions) super.clone();
    }

    public GlideRequestOptions applyOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public GlideRequestOptions applyOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public GlideRequestOptions applyDontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public GlideRequestOptions applyOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public GlideRequestOptions lockOptions() {
        return (GlideRequestOptions) super.lock();
    }

    public GlideRequestOptions autoCloneOptions() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public RequestOptions override(int overrideWidth, int overrideHeight) {
        // This shows the pattern every override below follows: the public Glide method hands off
        // to a named method, and that method calls super. If the named method called override on
        // this instead, it would recurse forever.
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    public <T> RequestOptions set(Option<T> option, T value) {
        // Keeps the generic option type T, so the value still has to match the option's type.
        return setOption(option, value);
    }

    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return transformBitmap(transformation);
    }

    @Override
    public RequestOptions apply(RequestOptions options) {
        // Merges the given options into this object. GlideRequestManager calls applyOptions on a
        // fresh instance to convert the options it receives.
        return applyOptions(options);
    }

    @Override
    public <T> RequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        // This overload of transform, keyed by resource class, goes to transformClass, while the
        // Bitmap-only overload goes to transformBitmap. Each keeps its own path to super.
        return transformClass(resourceClass, transformation);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return skipMemory(skipMemoryCache);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return setLoadStrategy(strategy);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return setSignature(signature);
    }

    @Override
    public RequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        // Kept apart from transformBitmap, so the optional and required bitmap transforms reach
        // different superclass methods.
        return transformBitmapOnly(transformation);
    }

    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        // Routes to setResourceClass, which calls super.decode with the same class.
        return setResourceClass(resourceClass);
    }

    /**
     * Overrides the superclass method by signature alone, with a narrower return type. The super
     * call reaches RequestOptions and does not loop.
     */
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public GlideRequestOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    public GlideRequestOptions placeholder(Drawable drawable) {
        // Like sizeMultiplier, this overrides the superclass method only to narrow the return
        // type.
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    public GlideRequestOptions setDownsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public GlideRequestOptions applyOptions(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public <T> GlideRequestOptions transformClass(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    public GlideRequestOptions skipMemory(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public GlideRequestOptions setLoadStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public GlideRequestOptions setSignature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    public GlideRequestOptions transformBitmap(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    public GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions clone() {
        // Returning GlideRequestOptions lets callers clone without a cast. The work goes through
        // cloneOptions to super.clone.
        return cloneOptions();
    }

    public GlideRequestOptions transformBitmapOnly(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return applyOptionalCenterCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return applyOptionalFitCenter();
    }

    @Override
    public RequestOptions dontAnimate() {
        return applyDontAnimate();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return applyOptionalCenterInside();
    }

    @Override
    public RequestOptions lock() {
        // Goes through lockOptions to super.lock, so the result stays typed as
        // GlideRequestOptions.
        return lockOptions();
    }

    @Override
    public RequestOptions autoClone() {
        // Goes through autoCloneOptions to super.autoClone, keeping the same loop-free path as the
        // other overrides.
        return autoCloneOptions();
    }
}
