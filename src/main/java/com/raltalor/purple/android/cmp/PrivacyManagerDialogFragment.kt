/*
 * Shows the consent platform's privacy settings screen inside this fragment's view. Once the view
 * is started, it collects the platform's event flow. A supplied view replaces whatever the
 * container holds, and a consent-screen close or an error dismisses the fragment, with the error
 * also logged. On destroy it signals the shared closings flow, which any code can collect.
 */
package com.raltalor.purple.android.cmp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentScreenEvent.ConsentScreenClosed
import com.raltalor.purple.android.consent.ConsentScreenEvent.PrivacySettingsClosed
import com.raltalor.purple.android.consent.ConsentScreenEvent.ShowError
import com.raltalor.purple.android.consent.ConsentScreenEvent.ShowView
import com.raltalor.purple.android.core.R
import com.raltalor.purple.android.logging.CrashLogger
import com.raltalor.purple.android.ui2.InjectableFragment
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect

class PrivacyManagerDialogFragment : InjectableFragment() {

    @Inject
    lateinit var consentManagementPlatform: ConsentManagementPlatform

    /**
     * Work launched in this scope is cancelled when the view is destroyed, and launchWhenStarted
     * pauses it while the view is below started.
     */
    val Fragment.viewLifecycleScope: LifecycleCoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.privacy_manager_dialog, container, false)

    override fun injectComponent(component: ActivityComponent) {
        component.injectConsentDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // tryEmit never suspends. With no collector the value is dropped, and while a slow
        // collector holds the one spare slot, further closings are lost.
        closings.tryEmit(Unit)
    }

    companion object {
        /** Emits each time a privacy manager closes. */
        val closings = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated layout's root must be a ViewGroup, or this cast throws.
        val containerView = view as ViewGroup
        viewLifecycleScope.launchWhenStarted {
            consentManagementPlatform.showPrivacySettings().collect {
                when (it) {
                    is ShowView -> containerView.run {
                        removeAllViews()
                        addView(it.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    // Ignored; only ConsentScreenClosed ends the dialog, and the default platform
                    // emits it right after this event.
                    PrivacySettingsClosed -> Unit
                    ConsentScreenClosed -> dismiss()
                    is ShowError -> {
                        CrashLogger.recordWarning("Error showing privacy manager", it.exception)
                        dismiss()
                    }
                }
            }
        }
    }
}
