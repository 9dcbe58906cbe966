package com.dalrira.cloudfolder.ui.glide;

import com.bumptech.glide.e_2;
import com.bumptech.glide.g.f;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.m;

public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> {
    GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(f requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> transitionOptions(m<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    @Override
    public k a(f options) {
        return applyRequestOptions(options);
    }

    @Override
    public k a(m transitionOptions) {
        return transitionOptions(transitionOptions);
    }

    @Override
    public k a(Object model) {
        return loadObject(model);
    }

    @Override
    public k a(String string) {
        return loadString(string);
    }

    @Override
    public k b() {
        return cloneBuilder();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneBuilder();
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
