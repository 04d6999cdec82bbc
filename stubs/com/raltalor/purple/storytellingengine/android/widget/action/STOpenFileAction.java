// Stand-in for the storytelling engine: open a file of the issue (or an address) inside the app or
// with another app.
package com.raltalor.purple.storytellingengine.android.widget.action;

public class STOpenFileAction extends STAction {

    public enum Target {
        INTERNAL, EXTERNAL;

        public static Target parse(String value) {
            return valueOf(value);
        }
    }

    public enum Mode {
        MODAL, EMBEDDED;

        public static Mode parse(String value) {
            return valueOf(value);
        }
    }

    private String url;

    private Target target = Target.INTERNAL;

    private Mode mode = Mode.MODAL;

    private boolean showTitleBar = true;

    private boolean showStatusBar;

    private boolean showNavigation;

    private boolean showAppLogo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean getShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    /** Whether the status bar shows even without title bar. */
    public boolean getShowStatusBar() {
        return showStatusBar;
    }

    public void setForceStatusBar(boolean forceStatusBar) {
        this.showStatusBar = forceStatusBar;
    }

    public boolean getShowNavigation() {
        return showNavigation;
    }

    public void setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    public boolean getShowAppLogo() {
        return showAppLogo;
    }

    public void setShowAppLogo(boolean showAppLogo) {
        this.showAppLogo = showAppLogo;
    }

    @Override
    public String toString() {
        return "STOpenFileAction{url=" + url + ", target=" + target + '}';
    }
}
