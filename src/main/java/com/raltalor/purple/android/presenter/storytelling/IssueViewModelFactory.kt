/*
 * Builds view models by always returning the injected provider's instance, whatever class is asked
 * for. An unchecked cast means a wrong class request fails only where the result is used.
 */
package com.raltalor.purple.android.presenter.storytelling

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider as a

open class IssueViewModelFactory<Type : ViewModel>(private val viewModelProvider: a<Type>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) = viewModelProvider.get() as T
}
