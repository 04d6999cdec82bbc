// Stand-in for the storytelling engine: open a web address inside the app or in the browser.
package com.raltalor.purple.storytellingengine.android.widget.action;

public class STOpenWebUrlAction extends STAction {

    public enum Target {
        INTERNAL, EXTERNAL
    }

    public enum Mode {
        MODAL, EMBEDDED
    }

    private final String url;

    private final Target target;

    private final Mode mode;

    private final boolean showTitleBar;

    private final boolean showStatusBar;

    private final boolean showNavigation;

    private final boolean showAppLogo;

    public STOpenWebUrlAction(String url, Target target, Mode mode, boolean showTitleBar, boolean showStatusBar,
                              boolean showNavigation, boolean showAppLogo) {
        this.url = url;
        this.target = target;
        this.mode = mode;
        this.showTitleBar = showTitleBar;
        this.showStatusBar = showStatusBar;
        this.showNavigation = showNavigation;
        this.showAppLogo = showAppLogo;
    }

    public String getUrl() {
        return url;
    }

    public Target getTarget() {
        return target;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean getShowTitleBar() {
        return showTitleBar;
    }

    public boolean getShowStatusBar() {
        return showStatusBar;
    }

    public boolean getShowNavigation() {
        return showNavigation;
    }

    public boolean getShowAppLogo() {
        return showAppLogo;
    }
}
