/*
 * Binds one page of a multi-share grid. Both label and image stay hidden until Glide finishes. The
 * holder is its own listener: it shows the image on success, and the label as a placeholder on
 * failure or when there is no thumbnail URL. A tap flips the page's selected flag, updates the
 * selection overlay and emits the page id to the shared subject.
 */
package com.raltalor.purple.android.presenter.storytelling.injection

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.raltalor.purple.android.di.util.UriUtils
import com.raltalor.purple.android.kiosk.IssueContentUris
import com.raltalor.purple.android.resourceids.LayoutIds
import com.raltalor.purple.android.resourceids.ViewIds

class ThumbnailViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val issueId: String,
    private val selectionSubject: io.reactivex.subjects.Subject<String>
) : RecyclerView.ViewHolder(
    layoutInflater.inflate(LayoutIds.item_storytelling_share_page, parent, false)
), RequestListener<Drawable> {

    private val thumbView: ImageView = itemView.findViewById<ImageView>(ViewIds.image_thumb)!!

    private val labelView: TextView = itemView.findViewById<TextView>(ViewIds.text_label)!!

    private val selectionGroup: Group = itemView.findViewById<Group>(ViewIds.group_selection)!!

    /**
     * Every view is reset first because a recycled holder keeps the state of the page it showed
     * before.
     */
    fun bind(page: MultiSharePage) {
        selectionGroup.visibility = if (page.selected) View.VISIBLE else View.GONE
        labelView.text = page.pageLabel
        labelView.visibility = View.GONE
        thumbView.visibility = View.INVISIBLE
        page.thumbnailUrl?.let { thumbnailUrl ->
            val context = thumbView.context
            // The scheme is stripped so the path can be resolved inside the issue's content URI.
            val uri = IssueContentUris.buildContentUri(context, issueId, UriUtils.stripScheme(thumbnailUrl))
            Glide.with(thumbView)
                .load(uri)
                .centerCrop()
                .listener(this)
                .into(thumbView)
        } ?: run {
            // Clearing cancels any load started for an earlier page, so a late result cannot
            // overwrite the placeholder.
            Glide.with(thumbView).clear(thumbView)
            showPlaceholder()
        }
        // The listener captures this page; each bind replaces it, so a tap always acts on the page
        // currently shown.
        itemView.setOnClickListener {
            page.selected = !page.selected
            selectionGroup.visibility = if (page.selected) View.VISIBLE else View.GONE
            selectionSubject.onNext(page.pageId)
        }
    }

    private fun showPlaceholder() {
        labelView.visibility = View.VISIBLE
        thumbView.visibility = View.INVISIBLE
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        showPlaceholder()
        // Returning true marks the failure as handled, so Glide does not pass it on to the target.
        return true
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        labelView.visibility = View.GONE
        thumbView.visibility = View.VISIBLE
        // not handled, is also intended for the ImageView
        return false
    }

}
