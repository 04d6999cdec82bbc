package com.raltalor.purple.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;

/**
 * Subclass so that builders and options it creates are the typed subclasses of this package.
 */
public class GlideRequestManager extends com.bumptech.glide.i_2 {
    public GlideRequestManager(Glide glide, com.bumptech.glide.m.l_2 lifecycle, com.bumptech.glide.m.q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public synchronized GlideRequestManager j(com.bumptech.glide.request.e_2 toApply) {
        super.j(toApply);
        return this;
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> k(Class<ResourceType> resourceClass) {
        // Every new builder is this package's builder type, so the narrowing casts elsewhere hold.
        return new GlideRequestBuilder<>(this.a, this, resourceClass, this.X);
    }

    @Override
    public GlideRequestBuilder<Bitmap> l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public GlideRequestBuilder<Drawable> m() {
        return (GlideRequestBuilder) super.m();
    }

    public GlideRequestBuilder<Drawable> load(Uri model) {
        return (GlideRequestBuilder) super.r(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> s(String model) {
        return (GlideRequestBuilder) super.s(model);
    }

    @Override
    protected void x(com.bumptech.glide.request.e_2 toSet) {
        // Options already of this subclass are stored as given.
        if (toSet instanceof GlideRequestOptions) {
            super.x(toSet);
        } else {
            // Any other options are copied into a new subclass instance, so stored options always
            // have this type.
            super.x(new GlideRequestOptions().b(toSet));
        }
    }
}
