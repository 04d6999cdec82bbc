package com.raltalor.purple.android

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.raltalor.purple.android.common.ResourceIds

class PurpleGlideModule : AppGlideModule() {
    /**
     * One default image is used for every fallback state, so a missing or failed image always
     * shows the same drawable.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val options = RequestOptions()
            .n(ResourceIds.DrawableIds.defaultImage)
            .o(ResourceIds.DrawableIds.defaultImage)
            .h0(ResourceIds.DrawableIds.defaultImage)
            .format(DecodeFormat.PREFER_RGB_565)
            .i()
        builder.setDefaultRequestOptions(options)
    }
}
