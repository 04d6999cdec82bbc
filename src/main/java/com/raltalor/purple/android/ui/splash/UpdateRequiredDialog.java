/*
 * Shows an update-required alert whose single button opens an update destination and then finishes
 * the hosting activity. The destination is chosen from a test-mode flag on config, the URL from
 * the fragment arguments, or a store intent from updateManager.
 */
package com.raltalor.purple.android.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.resourceids.core.ColorIds;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.ui2.InjectableFragment;

public class UpdateRequiredDialog extends InjectableFragment {

    public static final String TAG = UpdateRequiredDialog.class.getSimpleName();

    private static final String UPDATE_URL = "UPDATE_URL";

    /**
     * Both must be non-null before the update button is pressed; this class never assigns them,
     * and its injectComponent passes the fragment to injectSplashFragment.
     */
    AppStatusManager updateManager;
    AppConfig2 config;

    private String updateUrl;

    private void onUpdateClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Test mode wins over everything, then a null or empty URL falls back to the store intent,
        // else the given URL is opened; for example newInstance(null) outside test mode opens the
        // store intent.
        if (config.isTestMode()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(
                    StringIds.testModeUpdateUrl))));
        } else if (TextUtils.isEmpty(updateUrl)) {
            startActivity(updateManager.createStoreIntent());
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
        }
        // Finishing follows startActivity, so the app leaves this screen whichever destination was
        // opened; if startActivity throws, finish is not reached.
        requireActivity().finish();
    }

    public static UpdateRequiredDialog newInstance(String updateUrl) {
        UpdateRequiredDialog dialog = new UpdateRequiredDialog();
        Bundle args = new Bundle();
        args.putString(UPDATE_URL, updateUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ColorIds.primaryId);
        builder.setMessage(getString(StringIds.updateRequiredMessage));
        builder.setPositiveButton(StringIds.updateButton, this::onUpdateClicked);
        return builder.create();
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.injectSplashFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateUrl = requireArguments().getString(UPDATE_URL);
    }
}
