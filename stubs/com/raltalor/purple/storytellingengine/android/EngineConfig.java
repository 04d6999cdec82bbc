// Stand-in for the storytelling engine: how the host app sets up the engine for its pages (storage,
// page scripts and their JavaScript objects, request handlers, scaling).
package com.raltalor.purple.storytellingengine.android;

import android.webkit.WebView;

import com.raltalor.purple.storytellingengine.android.scaling.ScalingConfig;
import com.raltalor.purple.storytellingengine.android.typeface.FontResourceStore;
import com.raltalor.purple.storytellingengine.android.util.FitStrategy;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewRequestHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EngineConfig {

    /** Makes the object a page script reaches under a name, for one web view. */
    public interface JavaScriptInterfaceFactory {
        Object create(WebView webView);
    }

    private final Builder values;

    private EngineConfig(Builder values) {
        this.values = values;
    }

    public Builder toBuilder() {
        return new Builder(values);
    }

    public String getPublicationId() {
        return values.publicationId;
    }

    public FontResourceStore getFontResourceStore() {
        return values.fontResourceStore;
    }

    public Map<String, JavaScriptInterfaceFactory> getJavaScriptInterfaces() {
        return Collections.unmodifiableMap(values.javaScriptInterfaces);
    }

    public List<WebViewRequestHandler> getRequestDelegates() {
        return Collections.unmodifiableList(values.requestDelegates);
    }

    public List<Integer> getScripts() {
        return Collections.unmodifiableList(values.scripts);
    }

    public ScalingConfig getScalingConfig() {
        return values.scalingConfig;
    }

    public FitStrategy getFitStrategy() {
        return values.fitStrategy;
    }

    public boolean isJavaScriptEnabled() {
        return values.javaScriptEnabled;
    }

    public boolean isWebContentsDebuggingEnabled() {
        return values.webContentsDebuggingEnabled;
    }

    public int getContainerId() {
        return values.containerId;
    }

    public String getStyleSheetPath() {
        return values.styleSheetPath;
    }

    public boolean isJStyleParserEnabled() {
        return values.jStyleParserEnabled;
    }

    public static class Builder {

        private String publicationId;

        private FontResourceStore fontResourceStore;

        private final Map<String, JavaScriptInterfaceFactory> javaScriptInterfaces = new LinkedHashMap<>();

        private final List<WebViewRequestHandler> requestDelegates = new ArrayList<>();

        private final List<Integer> scripts = new ArrayList<>();

        private ScalingConfig scalingConfig;

        private FitStrategy fitStrategy;

        private boolean javaScriptEnabled;

        private boolean webContentsDebuggingEnabled;

        private int containerId;

        private String styleSheetPath = "styles.css";

        private boolean jStyleParserEnabled;

        public Builder() {
        }

        private Builder(Builder other) {
            publicationId = other.publicationId;
            fontResourceStore = other.fontResourceStore;
            javaScriptInterfaces.putAll(other.javaScriptInterfaces);
            requestDelegates.addAll(other.requestDelegates);
            scripts.addAll(other.scripts);
            scalingConfig = other.scalingConfig;
            fitStrategy = other.fitStrategy;
            javaScriptEnabled = other.javaScriptEnabled;
            webContentsDebuggingEnabled = other.webContentsDebuggingEnabled;
            containerId = other.containerId;
            styleSheetPath = other.styleSheetPath;
            jStyleParserEnabled = other.jStyleParserEnabled;
        }

        public Builder setPublicationId(String publicationId) {
            this.publicationId = publicationId;
            return this;
        }

        public Builder setFontResourceStore(FontResourceStore fontResourceStore) {
            this.fontResourceStore = fontResourceStore;
            return this;
        }

        /** A later object under the same name replaces the earlier one. */
        public Builder addJavaScriptInterface(String name, JavaScriptInterfaceFactory factory) {
            javaScriptInterfaces.put(name, factory);
            return this;
        }

        /** Asked in the order added; the first to answer wins. */
        public Builder addRequestDelegate(WebViewRequestHandler delegate) {
            requestDelegates.add(delegate);
            return this;
        }

        /** A raw resource run in every page once it has loaded. */
        public Builder addScript(int rawResourceId) {
            scripts.add(rawResourceId);
            return this;
        }

        public Builder setScalingConfig(ScalingConfig scalingConfig) {
            this.scalingConfig = scalingConfig;
            return this;
        }

        /** Overrides the scaling setting for one page. */
        public Builder setFitStrategy(FitStrategy fitStrategy) {
            this.fitStrategy = fitStrategy;
            return this;
        }

        public Builder setJavaScriptEnabled(boolean javaScriptEnabled) {
            this.javaScriptEnabled = javaScriptEnabled;
            return this;
        }

        public Builder setWebContentsDebuggingEnabled(boolean webContentsDebuggingEnabled) {
            this.webContentsDebuggingEnabled = webContentsDebuggingEnabled;
            return this;
        }

        /** The id the engine's page container gets in the fragment's view. */
        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public EngineConfig build() {
            return new EngineConfig(new Builder(this));
        }
    }
}
