package com.raltalor.purple.android;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Every override only narrows the return type, so chained option calls keep this subclass and its
 * extra methods.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.e_2 implements Cloneable {
    @Override
    public GlideRequestOptions clone() {
        // Clone must stay this type; the cast relies on the super clone keeping the runtime class.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public <Y> GlideRequestOptions p0(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.p0(option, value);
    }

    @Override
    public GlideRequestOptions r0(Key signature) {
        return (GlideRequestOptions) super.r0(signature);
    }

    @Override
    public GlideRequestOptions s0(float sizeMultiplier) {
        return (GlideRequestOptions) super.s0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions t0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.t0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestOptions u0(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.u0(transformation);
    }

    @Override
    public GlideRequestOptions y0(boolean useAnimationPool) {
        return (GlideRequestOptions) super.y0(useAnimationPool);
    }

    @Override
    public GlideRequestOptions a0() {
        // Called for its effect on this same object; returning this avoids a cast and keeps
        // chaining on the same instance.
        super.a0();
        return this;
    }

    @Override
    public GlideRequestOptions b0() {
        return (GlideRequestOptions) super.b0();
    }

    @Override
    public GlideRequestOptions c0() {
        return (GlideRequestOptions) super.c0();
    }

    @Override
    public GlideRequestOptions d0() {
        return (GlideRequestOptions) super.d0();
    }

    @Override
    public GlideRequestOptions b(BaseRequestOptions<?> options) {
        // Merging other options keeps this type; the argument may be any options object.
        return (GlideRequestOptions) super.b(options);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions g(Class<?> clazz) {
        return (GlideRequestOptions) super.g(clazz);
    }

    @Override
    public GlideRequestOptions j(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.j(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public GlideRequestOptions m(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.m(downsampleStrategy);
    }

    /**
     * Takes a resource id shown when loading fails.
     */
    @Override
    public GlideRequestOptions n(int errorId) {
        return (GlideRequestOptions) super.n(errorId);
    }

    /**
     * Takes a resource id shown while loading.
     */
    @Override
    public GlideRequestOptions o(int resourceId) {
        return (GlideRequestOptions) super.o(resourceId);
    }

    @Override
    public GlideRequestOptions q(DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.q(decodeFormat);
    }

    /**
     * Fixed target size in pixels, width then height.
     */
    @Override
    public GlideRequestOptions g0(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.g0(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions h0(int priority) {
        return (GlideRequestOptions) super.h0(priority);
    }

    @Override
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    public GlideRequestOptions i0(Priority priority) {
        return (GlideRequestOptions) super.i0(priority);
    }
}
