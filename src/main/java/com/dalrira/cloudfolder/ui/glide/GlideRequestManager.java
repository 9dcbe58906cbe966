/*
 * A RequestManager that hands out GlideRequestBuilder instead of the plain builder and keeps its
 * stored options as GlideRequestOptions. Each overridden method forwards to a named method that
 * calls the superclass. The casts in asBitmapRequest, asDrawableRequest and loadDrawable hold only
 * if the superclass builds its builders through as(). That method is overridden here to return
 * GlideRequestBuilder.
 */
package com.dalrira.cloudfolder.ui.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode,
            Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the builder from the inherited glide and context fields, with this manager as its
        // owner.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options already of the subclass are stored as given. Any other options are merged onto a
        // fresh GlideRequestOptions, so the stored options always have the subclass type.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            GlideRequestOptions glideRequestOptions = new GlideRequestOptions();
            super.setRequestOptions(glideRequestOptions.applyOptions(options));
        }

    }

    public GlideRequestBuilder<Drawable> loadDrawable(Object object) {
        // The cast holds only when super.load creates its builder through the as() override below.
        return (GlideRequestBuilder<Drawable>) super.load(object);
    }

    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder<Drawable> load(Object object) {
        return loadDrawable(object);
    }

    @Override
    public RequestBuilder<Bitmap> asBitmap() {
        return asBitmapRequest();
    }

    @Override
    public RequestBuilder<Drawable> asDrawable() {
        return asDrawableRequest();
    }
}
