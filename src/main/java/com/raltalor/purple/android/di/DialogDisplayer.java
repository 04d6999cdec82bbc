package com.raltalor.purple.android.di;

import androidx.fragment.app.DialogFragment;

/**
 * Contract to display a certain dialog. The final behavior is determined by the concrete implementation
 */
public interface DialogDisplayer {

    /**
     * Shows a dialog
     *
     * @param dialog      the dialog to be displayed
     * @param requestCode the request code to distinguish different dialogs
     */
    void showDialog(final DialogFragment dialog, final int requestCode);
}
