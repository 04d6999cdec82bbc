/*
 * Builds an alert with one OK button whose handler dismisses the dialog and then finishes the
 * activity the fragment is attached to. Injection is a no-op because the dialog reads no injected
 * field.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.R;
import com.raltalor.purple.android.resourceids.core.ColorIds;
import com.raltalor.purple.android.ui2.InjectableFragment;

/**
 * Tells that this build does not run on this device's platform; its OK button closes the hosting
 * activity, so the start-up goes no further.
 */
public class UnsuitablePlatformDialog extends InjectableFragment {

    public static final String TAG = UnsuitablePlatformDialog.class.getSimpleName();

    /**
     * The dialog is dismissed before finishing. requireActivity throws IllegalStateException if
     * the fragment is detached when the click arrives.
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        requireActivity().finish();
    }

    public static UnsuitablePlatformDialog newInstance() {
        return new UnsuitablePlatformDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The second builder argument is the theme resource taken from ColorIds.primaryId.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ColorIds.primaryId);
        builder.setMessage(R.string.unsuitable_platform_message);
        builder.setPositiveButton(android.R.string.ok, this::onOkClicked);
        return builder.create();
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        // nothing to do
    }
}
