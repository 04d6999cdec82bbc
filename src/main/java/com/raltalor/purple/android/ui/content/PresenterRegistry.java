/*
 * Holds the app's fixed set of presenter modules, built and initialised in the constructor, and
 * resolves a module by name for ModuleRegistry callers. The kiosk presenter's place at the head of
 * the list makes it the default that getId names and findModule falls back to.
 */
package com.raltalor.purple.android.ui.content;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.listeners.KioskModule;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelContentPresenter;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskContentPresenter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The presenter modules of the app: the kiosk presenter (issues) and the channel presenter
 * (articles), each set up once when the registry is made and found by its name.
 */
public class PresenterRegistry implements ModuleRegistry {

    private final List<KioskModule> modules;

    public PresenterRegistry(Application application, AppConfig2 config) {
        // The list is unmodifiable, so callers of getModules cannot add or remove modules. The
        // kiosk presenter is first, which getId depends on.
        modules = Collections.unmodifiableList(Arrays.<KioskModule>asList(
                new KioskContentPresenter(application),
                new ChannelContentPresenter(application)));
        // onInit runs once per module, in list order, before the constructor returns.
        for (KioskModule module : modules) {
            module.onInit();
        }
    }

    /**
     * The name of the module used when content names none: the kiosk presenter.
     */
    @Override
    public String getId() {
        // The list always holds two entries, so get(0) cannot go out of range.
        return modules.get(0).getName();
    }

    /**
     * The module of that name; a missing name gives the default module, an unknown one null.
     */
    @Override
    public KioskModule findModule(String alias) {
        String name = alias != null ? alias : getId();
        for (KioskModule module : modules) {
            // The match is exact and case-sensitive, and the first module with that name wins. A
            // null alias therefore finds the kiosk presenter by its own name.
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    @Override
    public List<KioskModule> getModules() {
        return modules;
    }
}
