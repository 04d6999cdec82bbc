/*
 * Shows a fixed error dialog with a themed builder, a title, an error message and one dismissing
 * positive button. Both injection hooks are left empty because the dialog needs no dependencies.
 */
package com.raltalor.purple.android.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.kiosk.KioskComponent;
import com.raltalor.purple.android.logging.AppResources;

public class ErrorDialogFragment extends InjectableDialogFragment {

  /**
   * Attaches an empty Bundle so getArguments returns a non-null value for this fragment.
   */
  public static ErrorDialogFragment newInstance() {
    ErrorDialogFragment fragment = new ErrorDialogFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(getActivity(), AppResources.ColorIds2.primaryId);
    dialogBuilder.setTitle(AppResources.StringIds.dialogTitle);
    dialogBuilder.setMessage(AppResources.StringIds.errorMessage);
    dialogBuilder.setPositiveButton(AppResources.StringIds.positiveButton, null);
    return dialogBuilder.create();
  }

  /**
   * No context-based setup is needed here.
   */
  @Override
  protected void injectFromContext(Context context) {}

  @Override
  protected void inject(KioskComponent component) {}
}
