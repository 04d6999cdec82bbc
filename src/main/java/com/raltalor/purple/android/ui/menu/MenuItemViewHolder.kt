/*
 * Base for every menu row holder: it owns a CompositeDisposable and a coroutine scope for work
 * started while an item is bound. bind and release both cancel that work, so it never outlives the
 * item it was started for.
 */
package com.raltalor.purple.android.ui.menu

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.util.coroutines.withDispatcher
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

sealed class MenuItemViewHolder<in AppMenuItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * A SupervisorJob keeps one failed child from cancelling the others, and cancelChildren leaves
     * the job usable for the next bind.
     */
    private val job: CompletableJob = SupervisorJob()

    val scope: CoroutineScope = job.withDispatcher(Dispatchers.Main)

    val disposables = CompositeDisposable()

    @CallSuper
    open fun bind(item: AppMenuItem) {
        // Stop the work started for the previously bound item
        disposables.clear()
        job.cancelChildren()
    }

    fun release() {
        disposables.clear()
        job.cancelChildren()
    }
}
