/*
 * Makes Glide apply the same default request options to every image load in the app. The options
 * are one app drawable for the error, fallback (null model) and placeholder states, RGB_565
 * decoding, and no hardware bitmaps.
 */
package com.raltalor.purple.android

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.raltalor.purple.android.common.ResourceIds

@GlideModule
class PurpleGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val options = RequestOptions()
            .error(ResourceIds.DrawableIds.defaultImage)
            .fallback(ResourceIds.DrawableIds.defaultImage)
            .placeholder(ResourceIds.DrawableIds.defaultImage)
            .format(DecodeFormat.PREFER_RGB_565)
            .disallowHardwareConfig()
        builder.setDefaultRequestOptions(options)
    }
}
