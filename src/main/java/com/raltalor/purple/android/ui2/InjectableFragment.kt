/*
 * Fragment base injected with the host activity's component while it attaches.
 */
package com.raltalor.purple.android.ui2

import android.content.Context
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.ConfigSource
import com.raltalor.purple.android.di.BaseDialogFragment
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Base fragment that is injected with the activity component when it is attached.
 */
abstract class InjectableFragment : BaseDialogFragment() {

    @Inject
    lateinit var presenter: ViewModelFactory

    private val compositeDisposable = CompositeDisposable()

    private fun injectActivityComponent(context: Context) {
        val activity = context as ConfigSource
        injectComponent(activity.config)
    }

    protected abstract fun injectComponent(component: ActivityComponent)

    override fun onStop() {
        compositeDisposable.dispose()
        super.onStop()
    }

    /**
     * Injection runs before super.onAttach, so the base attach code already sees injected fields.
     * A host that is not a ConfigSource makes the cast throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        injectActivityComponent(context)
        super.onAttach(context)
    }
}
