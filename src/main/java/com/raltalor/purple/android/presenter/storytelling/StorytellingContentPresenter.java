/*
 * Kiosk module whose onInit builds a storytelling component and injects itself from it; before
 * that, getComponent returns null. It also assembles license notices from three resource groups on
 * first request. It reports the storytelling engine version and build as a display property. The
 * fragment class to launch is fixed to MultiIssueContentPresenterFragment.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;

import com.google.common.collect.Lists;
import com.raltalor.purple.android.listeners.KioskModule;
import com.raltalor.purple.android.listeners.PresenterFragment;
import com.raltalor.purple.android.resourceids.AppMenuResources;
import com.raltalor.purple.android.resourceids.StringIds;

import de.psdev.licensesdialog.model.Notice;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base presenter module that builds the storytelling component for the {@link PresenterMode} given by the subclass.
 */
public abstract class StorytellingContentPresenter extends KioskModule implements StorytellingComponentProvider {

    private static final Logger LOG = LoggerFactory.getLogger(StorytellingContentPresenter.class);

    /**
     * Null until startEngine runs; each run replaces it with a newly built component.
     */
    private StorytellingComponent2 session;

    /**
     * Notice cache, filled on the first getNotices call and reused afterwards.
     */
    private Collection<Notice> sections;

    protected StorytellingContentPresenter(Application pApplication) {
        super(pApplication);
    }

    @Override
    public StorytellingComponent2 getComponent() {
        return session;
    }

    @Override
    public Collection<Notice> getNotices() {
        // Built only once; later calls return the cached list, so notices are read from resources
        // only the first time.
        if (sections == null) {
            Resources resources = application.getResources();
            // Concatenation keeps the groups in order: primary, then secondary, then tertiary
            // notices.
            sections = Lists.newArrayList(com.google.common.collect.Iterables.concat(loadNotices(resources, AppMenuResources.primaryNotices), loadNotices(resources,
                    AppMenuResources.secondaryNotices), loadNotices(resources, AppMenuResources.tertiaryNotices)));
        }
        // Read-only wrapper so callers cannot alter the cached list.
        return Collections.unmodifiableCollection(sections);
    }

    @Override
    public Class<? extends PresenterFragment> getLauncherClass() {
        return MultiIssueContentPresenterFragment.class;
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> props = new HashMap<>(2);

        // With version "4.2" and build "117" this yields "4.2 (117)".
        String engineVersion = application.getString(StringIds.storytellingEngineVersion) + ' ' + String.format("(%s)", application.getString(
                StringIds.storytellingEngineBuild));
        props.put("Engine (Storytelling)", engineVersion);

        return props;
    }

    @Override
    public void onInit() {
        startEngine();
    }

    /**
     * Called on each startEngine run to choose the mode the component is built for.
     */
    protected abstract PresenterMode getPresenterMode();

    /**
     * The component is stored before inject runs, so getComponent already returns the new
     * component while injection is in progress.
     */
    protected void startEngine() {
        final StorytellingComponent2.StorytellingComponentBuilder builder = StorytellingComponentImpl.builder();
        builder.application(application);
        builder.presenterMode(getPresenterMode());
        session = builder.build();
        session.inject(this);
    }

}
