/*
 * Sets up the shared storytelling content presenter for issue mode. It reports ISSUES as its mode,
 * names itself, and adds one localized title-and-detail entry to the properties map that its
 * parent builds.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import android.app.Application;

import com.raltalor.purple.android.presenter.storytelling.PresenterMode;
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentPresenter;
import com.raltalor.purple.android.resourceids.StringIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of a {@link StorytellingContentPresenter} for {@link PresenterMode#ISSUES} mode (aka handles issues).
 */
public class KioskContentPresenter extends StorytellingContentPresenter {

    public KioskContentPresenter(Application application) {
        super(application);
    }

    @Override
    public Map<String, String> getProperties() {
        // Works on a copy so the parent's returned map stays unchanged. A parent entry with the
        // same key is overwritten.
        Map<String, String> properties = new HashMap<>(super.getProperties());
        // Formats the value as "Title (Detail)", with both parts read from string resources on
        // every call.
        properties.put("Presenter (Kiosk)", String.format("%s (%s)", application.getString(StringIds.kioskPresenterTitle), application.getString(StringIds.kioskPresenterDetail)));
        return properties;
    }

    @Override
    protected PresenterMode getPresenterMode() {
        return PresenterMode.ISSUES;
    }

    @Override
    public String getName() {
        return "KioskContentPresenter";
    }
}
