/*
 * Binds an ImageMenuItem row: it sets padding, background color, image height and logo margins
 * from the item's ImageNavigationItem, then loads the image file off the main thread and shows it
 * when it is ready. The load goes through ResourceStore.getFile and a density lookup inside
 * LoadImageCallable. Its subscription sits in the base holder's disposables, so the next bind or
 * release cancels it. Load failures are logged by LogImageLoadError.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.menu.ImageNavigationItem
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.di.util.AndroidUtils
import com.raltalor.purple.android.di.util.DimensionUtils
import com.raltalor.purple.android.ui.resolveDimension
import com.raltalor.purple.android.colors.ColorUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.util.concurrent.Callable

internal class ImageMenuItemViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val appResourcesManager: ResourceStore
) : MenuItemViewHolder<ImageMenuItem>(createView(layoutInflater, parent)) {

    private val imageView = itemView as AppMenuImageView
    /**
     * Computed on first use and kept for the life of the holder.
     */
    private val statusBarHeight: Int by lazy { computeStatusBarHeight(itemView.context) }
    /**
     * Used for the logo's top and bottom margins when the item gives none.
     */
    private val defaultPadding: Int by lazy {
        itemView.context.resolveDimension(android.R.attr.listPreferredItemPaddingLeft)
    }

    override fun bind(item: ImageMenuItem) {
        super.bind(item)

        val context = imageView.context
        val appMenuImage = item.model
        val backgroundColor = appMenuImage.backgroundColor
        val paddingTop = appMenuImage.paddingTop
        val paddingBottom = appMenuImage.paddingBottom
        val paddingTopPx =
            if (paddingTop != null) DimensionUtils.dpToPixels(paddingTop, context) else defaultPadding
        val paddingBottomPx =
            if (paddingBottom != null) DimensionUtils.dpToPixels(paddingBottom, context) else defaultPadding
        // Only the top padding changes here. It makes room for the status bar when addTopPadding
        // is set and is 0 otherwise.
        imageView.setPadding(
            imageView.paddingLeft,
            if (item.addTopPadding) statusBarHeight else 0,
            imageView.paddingRight,
            imageView.paddingBottom
        )
        // Drops the previous item's image, so a reused view shows nothing until the new load
        // finishes.
        imageView.clearImage()
        // A missing background color means transparent.
        val color = if (backgroundColor != null) ColorUtils.parseColor(backgroundColor) else Color.TRANSPARENT
        imageView.setBackgroundColor(color)
        imageView.setImageHeight(DimensionUtils.dpToPixels(appMenuImage.height, context))
        // The left and right margins are always converted from dp, while top and bottom fall back
        // to defaultPadding, which is already in pixels.
        imageView.setLogoMargins(
            DimensionUtils.dpToPixels(appMenuImage.paddingLeft, context),
            paddingTopPx,
            DimensionUtils.dpToPixels(appMenuImage.paddingRight, context),
            paddingBottomPx
        )
        // Runs on the io scheduler and delivers on the main thread. Adding it to disposables ties
        // the load to this bind.
        disposables += Single.fromCallable(LoadImageCallable(appMenuImage, this, context))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = LogImageLoadError, onSuccess = { drawable ->
                imageView.setImage(drawable)
            })
    }

    private class LoadImageCallable(
        private val item: ImageNavigationItem,
        private val holder: ImageMenuItemViewHolder,
        private val context: Context
    ) : Callable<Drawable> {
        /**
         * Runs off the main thread. A null result from createFromPath throws here and reaches
         * onError instead of onSuccess.
         */
        override fun call(): Drawable {
            val url = item.url
            val file: File? = holder.appResourcesManager.getFile(url)
            val bestDensityImageFile = AndroidUtils.findDensityFile(context, file)
            return BitmapDrawable.createFromPath(bestDensityImageFile.path)!!
        }
    }

    private object LogImageLoadError : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) = logError(throwable)
        private fun logError(throwable: Throwable) {
            ImageMenuItemViewHolder.logger.error(throwable) { "Error loading image: ${throwable.message}" }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when that
     * dimension is missing, which gives a height of 0.
     */
    private fun computeStatusBarHeight(context: Context): Int {
        val res = context.resources
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Provides the logger that LogImageLoadError writes to.
     */
    companion object : mu.KLogging() {

        fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.imageMenuItem, parent, false)
        }
    }

}
