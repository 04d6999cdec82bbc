/*
 * Shows a single-message alert whose OK button closes the dialog and then ends the hosting
 * activity, so confirming also leaves the screen that displayed it.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.resourceids.core.ColorIds;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.ui2.InjectableFragment;

public class FinishOnOkDialog extends InjectableFragment {

    public static final String TAG = FinishOnOkDialog.class.getSimpleName();

    /**
     * Dismisses the alert before finishing the host activity, so the dialog is closed rather than
     * left open while the activity ends.
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        requireActivity().finish();
    }

    public static FinishOnOkDialog newInstance() {
        return new FinishOnOkDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ColorIds.primaryId);
        builder.setMessage(StringIds.finishOnOkMessage);
        // Uses the platform's built-in OK label rather than an app string resource.
        builder.setPositiveButton(android.R.string.ok, this::onOkClicked);
        return builder.create();
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        // nothing to do
    }
}
