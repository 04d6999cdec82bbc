/*
 * A MainView that also exposes its AppComponent through getPresenterContext.
 */
package com.raltalor.purple.android.listeners;

import com.raltalor.purple.android.MainView;

public interface ModuleComponent extends MainView
{
    AppComponent getPresenterContext();
}
