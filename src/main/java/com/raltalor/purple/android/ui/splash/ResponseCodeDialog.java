/*
 * Turns an AppGuardResponse code into an error alert with a single confirm button. The code is
 * stored as its enum ordinal in the fragment arguments and mapped back in onCreate. onCreateDialog
 * picks the message from it, and a confirm press hands the fragment to the hosting DialogDisplayer
 * with code 1 before closing.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.di.DialogDisplayer;
import com.raltalor.purple.android.resourceids.core.ColorIds;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.status.AppGuardResponse;
import com.raltalor.purple.android.status.AppGuardResponseCode;
import com.raltalor.purple.android.ui2.InjectableFragment;

public class ResponseCodeDialog extends InjectableFragment {

    private static final String ARG_RESPONSE_CODE = "ARG_RESPONSE_CODE";

    public static final String TAG = ResponseCodeDialog.class.getSimpleName();

    /**
     * Set in onCreate from the stored ordinal; only OFFLINE, LOCALE_CHANGED and UNKNOWN produce a
     * dialog.
     */
    private AppGuardResponseCode responseCode;

    private void setupButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(StringIds.confirmButton, this::onConfirmClicked);
    }

    /**
     * Notifies the host and then dismisses only when the activity implements DialogDisplayer;
     * otherwise nothing is reported and the alert closes through its own button handling.
     */
    private void onConfirmClicked(DialogInterface dialogInterface, int i) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof DialogDisplayer) {
            ((DialogDisplayer) activity).showDialog(this, 1);
            dialogInterface.dismiss();
        }
    }

    public static ResponseCodeDialog newInstance(AppGuardResponse response) {
        ResponseCodeDialog dialog = new ResponseCodeDialog();
        Bundle args = new Bundle();
        // Only the ordinal is stored, so the int maps back to the right constant only while the
        // order of AppGuardResponseCode constants stays the same.
        args.putInt(ARG_RESPONSE_CODE, response.getResponseCode().ordinal());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ColorIds.primaryId);
        switch (responseCode) {
            case OK:
            case UPDATE_REQUIRED:
            case FORBIDDEN:
                // These codes must never reach this dialog; building it with one of them throws.
                throw new IllegalStateException();
            case OFFLINE:
                builder.setMessage(StringIds.offlineMessage);
                setupButtons(builder);
                break;
            case LOCALE_CHANGED:
                builder.setMessage(StringIds.localeChangedMessage);
                setupButtons(builder);
                break;
            case UNKNOWN:
                builder.setMessage(StringIds.unknownErrorMessage);
                setupButtons(builder);
                break;
        }
        return builder.create();
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        // nothing to do
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // values()[ordinal] reverses the ordinal stored by newInstance; an ordinal out of range
        // would throw ArrayIndexOutOfBoundsException.
        responseCode = AppGuardResponseCode.values()[requireArguments().getInt(ARG_RESPONSE_CODE)];
    }
}
