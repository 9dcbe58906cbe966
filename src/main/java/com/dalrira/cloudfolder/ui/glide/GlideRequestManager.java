package com.dalrira.cloudfolder.ui.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.d.h;
import com.bumptech.glide.d.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g.f;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

public class GlideRequestManager extends l {
    public GlideRequestManager(e_2 glide, h lifecycle, m requestManagerTreeNode) {
        super(glide, lifecycle, requestManagerTreeNode);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass);
    }

    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.g();
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.h();
    }

    @Override
    protected void a(f options) {
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            GlideRequestOptions glideRequestOptions = new GlideRequestOptions();
            super.a(glideRequestOptions.applyOptions(options));
        }

    }

    public GlideRequestBuilder<Drawable> loadDrawable(Object object) {
        return (GlideRequestBuilder<Drawable>) super.a(object);
    }

    @Override
    public <ResourceType> k a(Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public k a(Object object) {
        return loadDrawable(object);
    }

    @Override
    public k g() {
        return asBitmapRequest();
    }

    @Override
    public k h() {
        return asDrawableRequest();
    }
}
