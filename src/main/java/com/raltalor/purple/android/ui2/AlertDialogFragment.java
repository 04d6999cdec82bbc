/*
 * Shows a fixed alert dialog built from resource ids: a themed builder, a title, a message and one
 * positive button. The button's listener is null, so tapping it only dismisses the dialog.
 */
package com.raltalor.purple.android.ui2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.kiosk.KioskComponent;
import com.raltalor.purple.android.logging.AppResources;

public class AlertDialogFragment extends InjectableDialogFragment {

  /**
   * No arguments bundle is set, because the dialog's content depends on no inputs.
   */
  public static AlertDialogFragment newInstance() {
    return new AlertDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(getActivity(), AppResources.ColorIds2.primaryId);
    dialogBuilder.setTitle(AppResources.StringIds.dialogTitle);
    dialogBuilder.setMessage(AppResources.StringIds.alertMessage);
    dialogBuilder.setPositiveButton(AppResources.StringIds.positiveButton, null);
    return dialogBuilder.create();
  }

  /**
   * Needs no injected dependencies, so the hook does nothing.
   */
  @Override
  protected void inject(KioskComponent component) {}
}
