package com.raltalor.purple.android.kiosk;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * Base class for kiosk fragments with injected dependencies.
 */
public abstract class BasePurpleKioskFragment extends KioskFragment implements KioskUiProvider, ConnectivityListener {

    protected ActionUrlManager actionUrlManager;
    protected AppMenuPresenter menuManager;
    protected ConnectivityMonitor connectivityService;
    protected EntitlementManager entitlementManager;
    protected KioskRepository contentManager;
    protected AppConfig appConfig;
    protected KioskDownloadController downloadController;
    protected BillingService catalogRepository;
    protected MetadataSource sessionStore;
    protected PreferenceStore settingsStore;
    protected SettingsStore config;
    protected BookmarkStore bookmarkManager;

    protected KioskComponent kioskComponent;

    @Override
    public KioskComponent getKioskUi() {
        return kioskComponent;
    }

    /**
     * Builds the kiosk component only when the host implements KioskDependencies and its kiosk
     * context implements NavigatorProvider; otherwise kioskComponent stays null and
     * attachKioskComponent is never called.
     */
    protected void initKioskComponent(Context context) {
        if (context instanceof KioskDependencies) {
            KioskBase kioskContext = ((KioskDependencies) context).getKioskContext();
            if (kioskContext instanceof NavigatorProvider) {
                FragmentActivity activity = requireActivity();
                KioskComponent.KioskComponentBuilder componentBuilder = ((NavigatorProvider) kioskContext).getNavigator().kioskComponentBuilder();
                componentBuilder.activity(activity);
                // The module receives both the activity and its child fragment manager, so component-scoped objects are
                // tied to this fragment's host and its child manager.
                componentBuilder.kioskModule(new KioskModule2(activity, getChildFragmentManager()));
                kioskComponent = componentBuilder.build();
                attachKioskComponent(kioskComponent);
            }
        }
    }

    /**
     * Subclasses inject their fields here; the connectivity listener registration in onCreate depends on
     * connectivityService having been set by this call.
     */
    protected abstract void attachKioskComponent(KioskComponent kioskComponent);

    /**
     * The component is built before super.onAttach, so injection happens before the base attach check
     * runs and before any later lifecycle step reads the injected fields.
     */
    @Override
    public void onAttach(Context context) {
        initKioskComponent(context);
        super.onAttach(context);
    }

    /**
     * Registration happens after super.onCreate and is undone in onDestroy before super.onDestroy, so the listener is
     * held exactly between create and destroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityService.addListener(this);
    }

    @Override
    public void onDestroy() {
        connectivityService.removeListener(this);
        super.onDestroy();
    }

    /**
     * Connectivity callbacks are ignored by default; subclasses override the ones they need.
     */
    @Override
    public void onDisconnected() {
        // Do nothing
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        // Do nothing
    }
}
