package com.raltalor.purple.android

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import mu.KLogging

abstract class DisposableViewModel : ViewModel() {
    protected val disposables = CompositeDisposable()

    /**
     * Disposing before super ends every subscription once the ViewModel is cleared; later
     * additions are disposed at once.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    companion object : KLogging()
}
