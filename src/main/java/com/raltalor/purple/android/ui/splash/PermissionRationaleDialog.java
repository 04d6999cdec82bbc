/*
 * Shows the details of a PermissionException under a fixed title with an OK button. The exception
 * travels as a serializable fragment argument, is read back in onCreate, and then feeds the
 * message and is exposed through getRationale.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.exceptions.PermissionException;
import com.raltalor.purple.android.resourceids.core.ColorIds;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.ui2.InjectableFragment;

public class PermissionRationaleDialog extends InjectableFragment {

    private static final String ARG_RATIONALE = "ARG_RATIONALE";

    public static final String TAG = PermissionRationaleDialog.class.getSimpleName();

    /**
     * Filled in onCreate, which runs before onCreateDialog, so it is set by the time the message
     * is built.
     */
    private PermissionException rationale;

    public static PermissionRationaleDialog newInstance(PermissionException rationale) {
        PermissionRationaleDialog dialog = new PermissionRationaleDialog();
        Bundle args = new Bundle();
        // The rationale must be non-null: a null comes back as null and onCreateDialog would fail
        // on getDetails.
        args.putSerializable(ARG_RATIONALE, rationale);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ColorIds.primaryId);
        builder.setTitle(StringIds.permissionRationaleTitle);
        builder.setMessage(rationale.getDetails());
        builder.setPositiveButton(StringIds.okButton, null);
        return builder.create();
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        // nothing to do
    }

    public PermissionException getRationale() {
        return rationale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than savedInstanceState also works after recreation,
        // since fragment arguments are kept with the fragment.
        rationale = (PermissionException) requireArguments().getSerializable(ARG_RATIONALE);
    }
}
