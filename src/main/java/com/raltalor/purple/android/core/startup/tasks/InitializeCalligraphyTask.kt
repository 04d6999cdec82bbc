/*
 * Startup task that installs a global ViewPump with a Calligraphy interceptor. Inflated views then
 * get the Roboto regular default font, and a view can choose another font through the attribute
 * given by AttrIds.tertiaryId.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.startup.InitializationTask
import com.raltalor.purple.android.resourceids.AttrIds
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

/**
 * Initializes Calligraphy.
 */
internal object InitializeCalligraphyTask : InitializationTask("InitializeCalligraphy") {

    override suspend fun execute() {
        val config = CalligraphyConfig
            .Builder()
            .setDefaultFontPath("app_fonts/Roboto-Regular.ttf")
            .setFontAttrId(AttrIds.tertiaryId)
            .build()
        // ViewPump.init sets the process-wide instance, so this must run before layouts are
        // inflated for them to be intercepted.
        ViewPump.init(
            ViewPump.builder()
                .apply {
                    addInterceptor(CalligraphyInterceptor(config))
                }
                .build()
        )
    }
}
