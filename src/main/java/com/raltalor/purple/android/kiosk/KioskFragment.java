/*
 * Base fragment that keeps a state snapshot taken at pause time and forwards framework callbacks
 * to its child fragments. onPause stores saveKioskState output in savedState, onSaveInstanceState
 * writes that snapshot if one exists, and onResume clears it. A BackStackConfigListener is
 * registered in onCreate, refreshed in onStart and unregistered in onDestroy. onAttach requires
 * the host to implement KioskDependencies.
 */
package com.raltalor.purple.android.kiosk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.ui2.BackStackConfigListener;
import com.raltalor.purple.android.ui2.IntentHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KioskFragment extends Fragment implements BackStackConfigListener.ConfigProvider {

    private static final Logger LOG = LoggerFactory.getLogger(KioskFragment.class);

    /**
     * This fragment is passed as both arguments. Its registerListener and unregisterListener calls
     * are paired across onCreate and onDestroy.
     */
    private final BackStackConfigListener lifecycleHelper = new BackStackConfigListener(this, this);

    /**
     * Non-null only between an onPause that captured state and the next onResume.
     */
    private Bundle savedState;

    /**
     * Returns a new Bundle holding the intent's extras, or an empty Bundle when the intent has
     * none. Adding keys to the result leaves the intent's extras unchanged.
     */
    public static Bundle extrasToBundle(Intent intent) {
        Bundle payload = new Bundle();
        Bundle fcmExtras = intent.getExtras();
        if (fcmExtras != null) {
            payload.putAll(fcmExtras);
        }
        return payload;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every non-null child currently in the child fragment manager receives the same request
        // code, permissions and results.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    f.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * A snapshot from onPause takes priority over a fresh save, so the bundle reflects the
     * fragment as it was when it paused. With no snapshot, saveKioskState runs at this point.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedState != null) {
            outState.putAll(savedState);
        } else {
            Bundle bundle = new Bundle();
            saveKioskState(bundle);
            outState.putAll(bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleHelper.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        savedState = null;
    }

    /**
     * Only child fragments that implement IntentHandler receive the intent; this fragment does
     * nothing else with it.
     */
    public void handleIntent(Intent intent) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof IntentHandler) {
                    ((IntentHandler) f).handleIntent(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The check runs after super.onAttach, so a host that is not KioskDependencies fails with an
     * IllegalStateException at attach time. BasePurpleKioskFragment builds its component before it
     * calls this method.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof KioskDependencies)) {
            throw new IllegalStateException("This fragment can only be used in Activities which implement the KioskActivity interface.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper.registerListener(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        lifecycleHelper.unregisterListener();
        super.onDestroy();
    }

    /**
     * Leaving the screen normally captures state, because the activity is not changing
     * configuration and the fragment is not being removed. On rotation or removal no snapshot is
     * taken, so a later onSaveInstanceState saves afresh. onKioskPause runs in every case, before
     * super.onPause.
     */
    @Override
    public void onPause() {
        if (!requireActivity().isChangingConfigurations() && !isRemoving()) {
            Bundle bundle = new Bundle();
            saveKioskState(bundle);
            savedState = bundle;
        }
        onKioskPause();
        super.onPause();
    }

    public abstract void onChildFragmentAttached(Fragment childFragment);

    protected abstract void onKioskPause();

    protected abstract void saveKioskState(Bundle bundle);

}
