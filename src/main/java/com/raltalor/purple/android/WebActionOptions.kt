/*
 * Builds parcelable display options for a web action from an ActionUrl's path, its label parameter
 * and boolean query flags. Options is written to and rebuilt from a Parcel field by field, so both
 * sides must keep the same order.
 */
package com.raltalor.purple.android

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.ui.web.DisplayMode

/**
 * Utility class to create [WebActionOptions.Options]
 */
object WebActionOptions {

    /**
     * Creates [WebActionOptions.Options] from [ActionUrl]
     * @param actionUrl action url
     */
    @JvmStatic
    fun createFromActionUrl(
        actionUrl: ActionUrl
    ): Options = create(actionUrl)

    /**
     * @param actionUrl action url
     * @param defaultTitleBar default title bar value
     * @param defaultStatusBar default status bar value
     */
    @JvmStatic
    fun create(
        actionUrl: ActionUrl,
        defaultTitleBar: Boolean = true,
        defaultStatusBar: Boolean = true
    ): Options {
        val uri = actionUrl.actionUri
        // Only that leading prefix is dropped: "/resource/dynamic/news" becomes "news", other
        // paths keep their leading slash, and a null path becomes empty.
        val path = (uri.path ?: "").removePrefix("/resource/dynamic/")
        val title = actionUrl.parameters["label"]
        // Missing display_mode falls back to the EMBEDDED name before DisplayMode.parse resolves
        // it.
        val displayMode = uri.getQueryParameter("display_mode")
            ?: DisplayMode.EMBEDDED.toString()
        // String.toBoolean is true only for "true" in any case, so "title_bar=yes" gives false;
        // only an absent parameter uses the default.
        val titleBar = uri.getQueryParameter("title_bar")?.toBoolean() ?: defaultTitleBar
        // App logo and controls default to off when their parameters are absent.
        val appLogo = uri.getQueryParameter("app_logo")?.toBoolean() ?: false
        val controls = uri.getQueryParameter("controls")?.toBoolean() ?: false
        val forceStatusBar = uri.getQueryParameter("force_status_bar")?.toBoolean()
            ?: defaultStatusBar
        // The status bar shows whenever the title bar does. With title_bar=false and
        // force_status_bar absent, a defaultStatusBar of true still gives true.
        val statusBar = titleBar || forceStatusBar
        return Options(
            path = path,
            title = title,
            displayMode = DisplayMode.parse(displayMode),
            titleBar = titleBar,
            appLogo = appLogo,
            controls = controls,
            forceStatusBar = forceStatusBar,
            statusBar = statusBar
        )
    }

    data class Options(
        val path: String,
        val title: String?,
        val displayMode: DisplayMode,
        val titleBar: Boolean,
        val appLogo: Boolean,
        val controls: Boolean,
        val forceStatusBar: Boolean,
        val statusBar: Boolean
    ) : Parcelable {

        /**
         * Zero means the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Booleans go in as 1 or 0 and the display mode as its enum name, and createFromParcel
         * must read in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(path)
            parcel.writeString(title)
            parcel.writeString(displayMode.name)
            parcel.writeInt(if (titleBar) 1 else 0)
            parcel.writeInt(if (appLogo) 1 else 0)
            parcel.writeInt(if (controls) 1 else 0)
            parcel.writeInt(if (forceStatusBar) 1 else 0)
            parcel.writeInt(if (statusBar) 1 else 0)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Options> = object : Parcelable.Creator<Options> {
                override fun createFromParcel(parcel: Parcel): Options {
                    // Path and display mode were written non-null, hence the !! reads. The title
                    // may come back null, and the mode name round-trips through valueOf.
                    return Options(
                        path = parcel.readString()!!,
                        title = parcel.readString(),
                        displayMode = DisplayMode.valueOf(parcel.readString()!!),
                        titleBar = parcel.readInt() != 0,
                        appLogo = parcel.readInt() != 0,
                        controls = parcel.readInt() != 0,
                        forceStatusBar = parcel.readInt() != 0,
                        statusBar = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Options?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
