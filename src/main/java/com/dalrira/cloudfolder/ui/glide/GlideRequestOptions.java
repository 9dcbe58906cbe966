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
        return (GlideRequestOptions) super.clone();
    }

    public GlideRequestOptions cloneE() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public GlideRequestOptions cloneF() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public GlideRequestOptions cloneG() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public GlideRequestOptions cloneH() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public GlideRequestOptions cloneI() {
        return (GlideRequestOptions) super.lock();
    }

    public GlideRequestOptions cloneJ() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public RequestOptions override(int overrideWidth, int overrideHeight) {
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public <T> RequestOptions set(Option<T> option, T value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return transformBitmap(transformation);
    }

    @Override
    public RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public <T> RequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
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
    public RequestOptions signature(Key strategy) {
        return setLoadStrategy(strategy);
    }

    @Override
    public RequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return transformBitmapOnly(transformation);
    }

    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        return setResourceClass(resourceClass);
    }

    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public GlideRequestOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    public GlideRequestOptions diskCacheStrategy(DownsampleStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.downsample(diskCacheStrategy);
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

    public GlideRequestOptions setLoadStrategy(Key strategy) {
        return (GlideRequestOptions) super.signature(strategy);
    }

    public GlideRequestOptions transformBitmap(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    public GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions clone() {
        return cloneOptions();
    }

    public GlideRequestOptions transformBitmapOnly(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return cloneE();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return cloneF();
    }

    @Override
    public RequestOptions dontAnimate() {
        return cloneG();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return cloneH();
    }

    @Override
    public RequestOptions lock() {
        return cloneI();
    }

    @Override
    public RequestOptions autoClone() {
        return cloneJ();
    }
}
