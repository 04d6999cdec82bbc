/*
 * Lists KioskModules under an id and looks one up by alias string.
 */
package com.raltalor.purple.android.listeners;

import java.util.List;

public interface ModuleRegistry
{
    String getId();

    KioskModule findModule(final String alias);

    List<KioskModule> getModules();
}
