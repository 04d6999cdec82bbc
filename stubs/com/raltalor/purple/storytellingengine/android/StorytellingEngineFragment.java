// Stand-in for the storytelling engine: the fragment that shows one page with an engine instance.
// It reads the page's target file from the storage (through the configuration's resource
// store), shows it in a web view on the engine's stage, and reports to its subclass the events of the
// page: engine ready, content started, page loaded, actions, errors, start and pause.
package com.raltalor.purple.storytellingengine.android;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raltalor.purple.storytellingengine.android.fragment.ContentFragment;
import com.raltalor.purple.storytellingengine.android.typeface.FontResourceStore;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StorytellingEngineFragment<A extends StorytellingEngineFragment.Arguments> extends ContentFragment
        implements StorytellingEngine.Host {

    private static final Logger LOG = LoggerFactory.getLogger(StorytellingEngineFragment.class);

    private static final String STATE_ENGINE = "storytelling_engine_state";

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    /** Arguments of an engine fragment, kept in its argument bundle. */
    public static class Arguments extends StorytellingContent.Arguments {

        public Arguments() {
        }

        public Arguments(Bundle bundle) {
            super(bundle);
        }
    }

    /** Shown while the page loads; subclasses may put their own. */
    protected ProgressBar loadingIndicator;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private A typedArguments;

    private EngineConfig engineConfig;

    private StorytellingEngine engine;

    private ViewGroup pageContainer;

    private ViewGroup errorContainer;

    private com.raltalor.purple.storytellingengine.android.SavedState restoredState;

    private boolean started;

    private boolean errorShown;

    private int loadGeneration;

    private String pendingElementId;

    private JumpToElementAlignment pendingAlignment;

    protected abstract A createArguments(Bundle bundle);

    protected abstract void configure(Bundle bundle);

    protected abstract EngineConfig createEngineConfiguration();

    /** The page's target file, relative to the storage. */
    protected abstract String getContentUrl();

    public A getTypedArguments() {
        if (typedArguments == null) {
            typedArguments = createArguments(requireArguments());
        }
        return typedArguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configure(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        engineConfig = createEngineConfiguration();
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.storytelling_engine, container, false);
        pageContainer = view.findViewById(R.id.engine_page_container);
        if (engineConfig.getContainerId() != 0) {
            pageContainer.setId(engineConfig.getContainerId());
        }
        errorContainer = view.findViewById(R.id.engine_error_container);
        loadingIndicator = view.findViewById(R.id.engine_loading_indicator);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        loadContent();
    }

    /** Takes the engine state saved with the fragment, used when the page loads. */
    public void onRestoreState(Bundle bundle) {
        byte[] state = bundle.getByteArray(STATE_ENGINE);
        if (state != null) {
            try {
                restoredState = com.raltalor.purple.storytellingengine.android.SavedState.fromByteArray(state);
            } catch (IOException e) {
                LOG.warn("Could not restore engine state: {}", e.getMessage());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (engine != null) {
            try {
                outState.putByteArray(STATE_ENGINE, engine.saveState().save());
            } catch (IOException e) {
                LOG.warn("Could not save engine state: {}", e.getMessage());
            }
        }
    }

    /** Reads the page document from storage, off the main thread, then shows it. */
    protected void loadContent() {
        releaseEngine();
        errorShown = false;
        if (shouldShowLoadingIndicator()) {
            showErrorView();
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }
        final int generation = ++loadGeneration;
        final String path = getContentUrl();
        final FontResourceStore store = engineConfig.getFontResourceStore();
        LOADER.execute(() -> {
            StorytellingDocument document = null;
            Exception failure = null;
            try {
                document = readDocument(store, path);
            } catch (Exception e) {
                failure = e;
            }
            final StorytellingDocument loaded = document;
            final Exception error = failure;
            mainHandler.post(() -> {
                if (generation != loadGeneration || getView() == null) {
                    return;
                }
                if (error != null) {
                    showError(path, error);
                } else {
                    startEngine(loaded);
                }
            });
        });
    }

    private static StorytellingDocument readDocument(FontResourceStore store, String path) throws IOException {
        if (store == null || !store.exists(path)) {
            throw new FileNotFoundException("Page file not found: " + path);
        }
        try (InputStream in = store.openStream(path)) {
            if (in == null || in.read() < 0) {
                throw new StorytellingParserException("Empty page document: " + path, null);
            }
        } catch (FileNotFoundException | StorytellingParserException e) {
            throw e;
        } catch (IOException e) {
            throw new StorytellingParserException("Unreadable page document: " + path, e);
        }
        return new StorytellingDocument(path, "file://" + store.resolvePath(path));
    }

    private void startEngine(StorytellingDocument document) {
        String name = getTypedArguments().getEngineName() != null ? getTypedArguments().getEngineName() : document.getPath();
        final StorytellingEngine newEngine = new StorytellingEngine(requireContext(), name, engineConfig, document, this);
        engine = newEngine;
        com.raltalor.purple.storytellingengine.android.SavedState state = restoredState;
        restoredState = null;
        newEngine.start(pageContainer, state, () -> {
            if (engine != newEngine) {
                return;
            }
            onEngineReady(newEngine);
            if (started) {
                newEngine.setPlaying(true);
                onStart(newEngine);
            }
            onContentStarted();
            if (pendingElementId != null) {
                newEngine.jumpToElement(pendingElementId, pendingAlignment);
                pendingElementId = null;
            }
        });
    }

    /** The engine has built the page. */
    public void onEngineReady(StorytellingContext storytellingContext) {
        LOG.debug("onEngineReady[{}]", storytellingContext);
    }

    /** The page is on screen. */
    protected void onContentStarted() {
    }

    /** The page's web page has loaded. */
    public void onPageLoaded(String url, StorytellingContext storytellingContext) {
        LOG.debug("onPageLoaded[{}]", url);
    }

    @Override
    public void onPageLoaded(String url) {
        if (engine != null) {
            onPageLoaded(url, engine);
        }
    }

    @Override
    public void onStorytellingAction(WidgetAction action) {
        onAction(action);
    }

    /** An action of the page's widgets. */
    public void onAction(WidgetAction widgetAction) {
        LOG.debug("onAction[{}]", widgetAction);
    }

    /** The page could not be shown. */
    public void onError(String filename, Throwable throwable) {
        LOG.warn("Could not show {}: {}", filename, throwable.toString());
    }

    /** Stops loading, logs the failure and tells the subclass. */
    protected void showError(String filename, Throwable throwable) {
        errorShown = true;
        completeLoading();
        onError(filename, throwable);
    }

    /** The error is no longer shown. */
    protected void dismissError() {
        errorShown = false;
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    /** Where subclasses show an error; null without view. */
    public ViewGroup getErrorContainer() {
        return errorContainer;
    }

    /** Shown while loading; the base has nothing extra to show. */
    protected void showErrorView() {
    }

    protected void hideErrorView() {
    }

    protected boolean shouldShowLoadingIndicator() {
        return true;
    }

    /** Hides the loading indicator. */
    protected void completeLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        hideErrorView();
    }

    /** Scrolls the page to an element, once the page is there. */
    public void jumpToElement(String elementId, JumpToElementAlignment alignment) {
        if (engine != null) {
            engine.jumpToElement(elementId, alignment);
        } else {
            pendingElementId = elementId;
            pendingAlignment = alignment;
        }
    }

    /** Sets the area of the screen whose horizontal swipes the page takes itself. */
    public void updateSwipeArea(Rect swipeArea) {
        if (engine != null) {
            engine.updateSwipeArea(swipeArea);
        } else {
            swipeArea.setEmpty();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (engine != null && engine.getStage() != null && engine.getStage().isReady()) {
            engine.setPlaying(true);
            onStart(engine);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (engine != null) {
            engine.setPlaying(false);
            onPause(engine);
        }
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }

    public void onStart(StorytellingContext storytellingContext) {
    }

    public void onPause(StorytellingContext storytellingContext) {
    }

    @Override
    public void onDestroyView() {
        loadGeneration++;
        releaseEngine();
        onEngineDetached();
        pageContainer = null;
        errorContainer = null;
        loadingIndicator = null;
        super.onDestroyView();
    }

    private void releaseEngine() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        if (pageContainer != null) {
            pageContainer.removeAllViews();
        }
    }

    /** The engine and its views are gone. */
    protected void onEngineDetached() {
    }
}
