// Stand-in for the storytelling engine: one engine instance showing one page document on a stage of
// widgets, passing the actions of its widgets and its page events to the host.
package com.raltalor.purple.storytellingengine.android;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;
import com.raltalor.purple.storytellingengine.android.widget.stage.WidgetStage;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewController;

import java.util.ArrayList;
import java.util.List;

public class StorytellingEngine implements StorytellingContext {

    /** The host of an engine: gets the actions for the app and the page events. */
    public interface Host extends WidgetActionListener {
        void onPageLoaded(String url);
    }

    private final Context context;

    private final String name;

    private final EngineConfig config;

    private final StorytellingDocument document;

    private final Host host;

    private final StorytellingLog log = new StorytellingLog();

    private final List<AbstractWidgetController<? extends AnimationSpec, ? extends View>> controllers = new ArrayList<>();

    private final WidgetControllerFactory controllerFactory = new WidgetControllerFactory();

    private WidgetStage stage;

    public StorytellingEngine(Context context, String name, EngineConfig config, StorytellingDocument document, Host host) {
        this.context = context;
        this.name = name;
        this.config = config;
        this.document = document;
        this.host = host;
    }

    /** Builds the stage's views into the container and loads them; onLoaded runs once all are ready. */
    public void start(ViewGroup container, SavedState savedState, AbstractWidgetController.LoadCallback onLoaded) {
        stage = (WidgetStage) controllerFactory.createController(this, document.getRootLayer(), null);
        container.addView(stage.createView(container));
        stage.startLoading(savedState, onLoaded);
    }

    public WidgetControllerFactory getControllerFactory() {
        return controllerFactory;
    }

    /** Actions that leave the page go to the host. */
    public void dispatchAction(WidgetAction action) {
        host.onStorytellingAction(action);
        action.setConsumed(true);
    }

    public void jumpToElement(String elementId, JumpToElementAlignment alignment) {
        for (AbstractWidgetController<? extends AnimationSpec, ? extends View> controller : controllers) {
            if (controller instanceof WebViewController) {
                ((WebViewController) controller).scrollToElement(elementId, alignment);
            }
        }
    }

    public void setPlaying(boolean playing) {
        for (AbstractWidgetController<? extends AnimationSpec, ? extends View> controller : controllers) {
            if (controller.isReady()) {
                controller.setPlaying(playing);
            }
        }
    }

    public SavedState saveState() {
        SavedState state = new SavedState();
        for (AbstractWidgetController<? extends AnimationSpec, ? extends View> controller : controllers) {
            controller.saveState(state);
        }
        return state;
    }

    /** The screen area of the widgets that take horizontal swipes themselves; empty when none does. */
    public void updateSwipeArea(Rect swipeArea) {
        swipeArea.setEmpty();
        Rect widgetRect = new Rect();
        for (AbstractWidgetController<? extends AnimationSpec, ? extends View> controller : controllers) {
            View view = controller.getView();
            if (view != null && (controller.canSwipeHorizontally(1) || controller.canSwipeHorizontally(-1))
                    && view.getGlobalVisibleRect(widgetRect)) {
                swipeArea.union(widgetRect);
            }
        }
    }

    public void destroy() {
        for (AbstractWidgetController<? extends AnimationSpec, ? extends View> controller : controllers) {
            controller.reset();
            controller.destroy();
        }
        controllers.clear();
        stage = null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public EngineConfig getConfig() {
        return config;
    }

    @Override
    public StorytellingDocument getDocument() {
        return document;
    }

    @Override
    public StorytellingLog getLog() {
        return log;
    }

    @Override
    public WidgetStage getStage() {
        return stage;
    }

    @Override
    public void addController(AbstractWidgetController<? extends AnimationSpec, ? extends View> controller) {
        controllers.add(controller);
    }

    @Override
    public void onPageLoaded(String url) {
        host.onPageLoaded(url);
    }

    @Override
    public String toString() {
        return "StorytellingEngine{" + name + '}';
    }
}
