/*
 * Shows an informational alert with a plain OK button, and whenever the dialog goes away it hands
 * itself back to the hosting activity through DialogDisplayer.showDialog with code 0.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.di.DialogDisplayer;
import com.raltalor.purple.android.resourceids.core.ColorIds;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.ui2.InjectableFragment;

public class InfoDialog extends InjectableFragment {

    public static final String TAG = InfoDialog.class.getSimpleName();

    public static InfoDialog newInstance() {
        return new InfoDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ColorIds.primaryId);
        builder.setMessage(StringIds.infoMessage);
        // A null listener means OK only closes the alert; the host is told through onDismiss,
        // which also runs when the alert is closed by back or an outside tap.
        builder.setPositiveButton(StringIds.okButton, null);
        return builder.create();
    }

    /**
     * Reports the closing to the hosting splash, so its checks go on with the next one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity is null once the fragment is detached and may not implement DialogDisplayer;
        // in either case nothing is reported. The 0 here differs from the 1 that
        // ResponseCodeDialog sends.
        if (getActivity() instanceof DialogDisplayer) {
            ((DialogDisplayer) getActivity()).showDialog(this, 0);
        }
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        // nothing to do
    }
}
