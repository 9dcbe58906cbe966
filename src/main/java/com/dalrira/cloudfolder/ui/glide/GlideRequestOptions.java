package com.dalrira.cloudfolder.ui.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.b.h;
import com.bumptech.glide.c.d.a.k;
import com.bumptech.glide.c.j;
import com.bumptech.glide.c.n;
import com.bumptech.glide.g.f;
import com.bumptech.glide.i_2;

public final class GlideRequestOptions extends f {

    public GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }

    public GlideRequestOptions cloneE() {
        return (GlideRequestOptions) super.e();
    }

    public GlideRequestOptions cloneF() {
        return (GlideRequestOptions) super.f();
    }

    public GlideRequestOptions cloneG() {
        return (GlideRequestOptions) super.g();
    }

    public GlideRequestOptions cloneH() {
        return (GlideRequestOptions) super.h();
    }

    public GlideRequestOptions cloneI() {
        return (GlideRequestOptions) super.i();
    }

    public GlideRequestOptions cloneJ() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public f a() {
        return cloneOptions();
    }

    @Override
    public f a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public f a(int overrideWidth, int overrideHeight) {
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public f a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public f a(com.bumptech.glide.c.b_2 format) {
        return format(format);
    }

    @Override
    public f a(k diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public <T> f a(j<T> option, T value) {
        return setOption(option, value);
    }

    @Override
    public f a(n<Bitmap> transformation) {
        return transformBitmap(transformation);
    }

    @Override
    public f a(f options) {
        return applyOptions(options);
    }

    @Override
    public f a(i_2 priority) {
        return priority(priority);
    }

    @Override
    public <T> f a(Class<T> resourceClass, n<T> transformation) {
        return transformClass(resourceClass, transformation);
    }

    @Override
    public f a(boolean skipMemoryCache) {
        return skipMemory(skipMemoryCache);
    }

    @Override
    public f b(h strategy) {
        return setLoadStrategy(strategy);
    }

    @Override
    public f b(com.bumptech.glide.c.h strategy) {
        return setLoadStrategy(strategy);
    }

    @Override
    public f b(n<Bitmap> transformation) {
        return transformBitmapOnly(transformation);
    }

    @Override
    public f b(Class<?> resourceClass) {
        return setResourceClass(resourceClass);
    }

    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    public GlideRequestOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public GlideRequestOptions format(com.bumptech.glide.c.b_2 format) {
        return (GlideRequestOptions) super.a(format);
    }

    public GlideRequestOptions diskCacheStrategy(k diskCacheStrategy) {
        return (GlideRequestOptions) super.a(diskCacheStrategy);
    }

    public <T> GlideRequestOptions setOption(j<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public GlideRequestOptions applyOptions(f options) {
        return (GlideRequestOptions) super.a(options);
    }

    public GlideRequestOptions priority(i_2 priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public <T> GlideRequestOptions transformClass(Class<T> resourceClass, n<T> transformation) {
        return (GlideRequestOptions) super.a(resourceClass, transformation);
    }

    public GlideRequestOptions skipMemory(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.a(skipMemoryCache);
    }

    public GlideRequestOptions setLoadStrategy(h strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public GlideRequestOptions setLoadStrategy(com.bumptech.glide.c.h strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public GlideRequestOptions transformBitmap(n<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    public GlideRequestOptions transformBitmapOnly(n<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @Override
    public f e() {
        return cloneE();
    }

    @Override
    public f f() {
        return cloneF();
    }

    @Override
    public f g() {
        return cloneG();
    }

    @Override
    public f h() {
        return cloneH();
    }

    @Override
    public f i() {
        return cloneI();
    }

    @Override
    public f j() {
        return cloneJ();
    }
}
