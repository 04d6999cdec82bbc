/*
 * Shows the app's debug information as selectable text in a scrolling view. The module registry is
 * set by injection through setComponent, and the kiosk context and tracker come from the base
 * activity.
 */
package com.raltalor.purple.android.ui.about;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.ui.debuginfo.DebugInfoBuilder;
import com.raltalor.purple.android.ui2.PurpleBaseActivity;

/**
 * The "about" screen: shows the app's version block (base, kiosk parameters, presenter modules,
 * trackers) built by {@link DebugInfoBuilder}.
 */
public class AppInfoActivity extends PurpleBaseActivity {

    public ModuleRegistry moduleRegistry;

    @Override
    protected void setComponent(ActivityComponent component) {
        component.injectAppInfoActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        // moduleRegistry is read only after super.onCreate, so injection must have set it by then,
        // or this line fails on a null field.
        text.setText(DebugInfoBuilder.buildDebugInfo(this, mKioskContext, moduleRegistry.getModules(),
                tracker.getTrackers()));
        // The text is wrapped in a ScrollView so that long output can scroll; the ScrollView holds
        // this single child.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
