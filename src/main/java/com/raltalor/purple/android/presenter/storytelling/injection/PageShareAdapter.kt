/*
 * Binds each MultiSharePage to a thumbnail holder and reports whether any page is selected. Every
 * holder receives the same selectionSubject. Each value pushed into it makes selectionChanges
 * rescan the selected flags of all items, and only changes in that any-selected result reach
 * subscribers.
 */
package com.raltalor.purple.android.presenter.storytelling.injection

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Adapter class for displaying a list of Pages and allowing to select multiple items.
 *
 * @param items a list of MultiSharePage items belonging to the current storytelling.
 */
class PageShareAdapter(context: Context, private val issueId: String, val items: List<MultiSharePage>) : RecyclerView.Adapter<ThumbnailViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Starts with a value so that a new subscriber receives the current state at once; the string
     * itself is ignored.
     */
    private val selectionSubject = BehaviorSubject.createDefault("")

    fun selectionChanges(): Observable<Boolean> {
        return selectionSubject
                .hide()
                .map { _ ->
                    items.asSequence()
                            .map { it.selected }
                            .reduce { acc, b -> acc || b }
                }
                .distinctUntilChanged()
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        return ThumbnailViewHolder(layoutInflater, parent, issueId, selectionSubject)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
