package com.raltalor.purple.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Every override only narrows the return type, so a chain of calls keeps this builder type.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.h_2<TranscodeType> implements Cloneable {
    /**
     * Copies the state of an existing builder for a new transcode type.
     */
    GlideRequestBuilder(Class<TranscodeType> transcodeClass, com.bumptech.glide.h_2<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Package-private; new builders are made by the request manager here.
     */
    GlideRequestBuilder(Glide glide, com.bumptech.glide.i_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Public name for the fit-center call, cast back to this builder.
     */
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.p();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast relies on the super clone keeping the runtime class.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M0(RequestListener<TranscodeType> requestListener) {
        // Takes the listener for this request.
        return (GlideRequestBuilder) super.M0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N0(Uri uri) {
        // Each load overload sets the source model and returns this builder type.
        return (GlideRequestBuilder) super.N0(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O0(Object model) {
        return (GlideRequestBuilder) super.O0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> P0(String string) {
        return (GlideRequestBuilder) super.P0(string);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> p0(Option<Y> option, Y value) {
        return (GlideRequestBuilder) super.p0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> r0(Key signature) {
        return (GlideRequestBuilder) super.r0(signature);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> s0(float sizeMultiplier) {
        return (GlideRequestBuilder) super.s0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> t0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder) super.t0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> u0(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.u0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> y0(boolean useAnimationPool) {
        return (GlideRequestBuilder) super.y0(useAnimationPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> z0(RequestListener<TranscodeType> requestListener) {
        // Adds a listener for this request.
        return (GlideRequestBuilder) super.z0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0() {
        // Called for its effect on this object, then returns it as is to avoid a cast.
        super.a0();
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0() {
        return (GlideRequestBuilder) super.b0();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0() {
        return (GlideRequestBuilder) super.c0();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0() {
        return (GlideRequestBuilder) super.d0();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder) super.b(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(Class<?> clazz) {
        return (GlideRequestBuilder) super.g(clazz);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder) super.j(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> m(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder) super.m(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n(int errorId) {
        return (GlideRequestBuilder) super.n(errorId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o(int resourceId) {
        return (GlideRequestBuilder) super.o(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g0(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.g0(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(int priority) {
        return (GlideRequestBuilder) super.h0(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(Priority priority) {
        return (GlideRequestBuilder) super.i0(priority);
    }
}
