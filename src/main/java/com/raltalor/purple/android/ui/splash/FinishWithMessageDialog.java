/*
 * Builds an alert with a resolved text message and an app-labelled OK button; pressing the button
 * finishes the hosting activity, ending the screen behind the dialog.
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

public class FinishWithMessageDialog extends InjectableFragment {

    public static final String TAG = FinishWithMessageDialog.class.getSimpleName();

    /**
     * No explicit dismiss here: an AlertDialog button closes the dialog by itself after its
     * listener returns, and the activity is finished anyway.
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    public static FinishWithMessageDialog newInstance() {
        FinishWithMessageDialog dialog = new FinishWithMessageDialog();
        // An empty argument bundle is attached, so requireArguments on this fragment returns
        // instead of throwing.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ColorIds.primaryId);
        builder.setMessage(getString(StringIds.finishDialogMessage));
        return builder.setPositiveButton(StringIds.okButton, this::onOkClicked).create();
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        // nothing to do
    }
}
