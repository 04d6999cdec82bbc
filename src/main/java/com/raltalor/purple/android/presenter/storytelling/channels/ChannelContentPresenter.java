/*
 * Sets up the shared storytelling content presenter for article mode. It reports ARTICLES as its
 * mode, names itself, and adds one localized title-and-detail entry to the properties map that its
 * parent builds.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import android.app.Application;

import com.raltalor.purple.android.presenter.storytelling.PresenterMode;
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentPresenter;
import com.raltalor.purple.android.resourceids.StringIds;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a {@link StorytellingContentPresenter} for {@link PresenterMode#ARTICLES} (aka handles articles).
 */
public class ChannelContentPresenter extends StorytellingContentPresenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChannelContentPresenter.class);

    public ChannelContentPresenter(Application application) {
        super(application);
    }

    @Override
    public Map<String, String> getProperties() {
        // Copies the parent's map into a new HashMap so the added entry never alters the map the
        // parent returned. A parent entry with the same key would be overwritten.
        Map<String, String> properties = new HashMap<>(super.getProperties());
        // The value has the form "Title (Detail)", and both strings are read from the
        // application's resources on each call.
        properties.put("Presenter (Channels)", String.format("%s (%s)", application.getString(StringIds.channelsPresenterTitle), application.getString(StringIds.channelsPresenterDetail)));
        return properties;
    }

    @Override
    protected PresenterMode getPresenterMode() {
        return PresenterMode.ARTICLES;
    }

    @Override
    public String getName() {
        return "ChannelContentPresenter";
    }
}
