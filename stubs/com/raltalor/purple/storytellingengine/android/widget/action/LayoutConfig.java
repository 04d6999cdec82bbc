// Stand-in for the storytelling engine: the layout of the widget whose animations are being built
// (set by the action handler before it builds them).
package com.raltalor.purple.storytellingengine.android.widget.action;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.background.BackgroundSpec;

public final class LayoutConfig {

    private static AnimationSpec current;

    private LayoutConfig() {
    }

    static void apply(AnimationSpec spec) {
        current = spec;
    }

    public static LayoutMode getLayoutMode() {
        return current == null ? LayoutMode.MATCH_PARENT : current.getLayoutMode();
    }

    public static int getWidth() {
        return current == null ? 0 : current.getWidth();
    }

    public static int getHeight() {
        return current == null ? 0 : current.getHeight();
    }

    /** 1 turns as the document says, -1 the other way (views turn clockwise, documents may not). */
    public static int getRotationDirectionX() {
        return 1;
    }

    public static int getRotationDirectionY() {
        return 1;
    }

    public static int getRotationDirectionZ() {
        return 1;
    }

    public static BackgroundSpec getDefaultBackground() {
        return current == null ? null : current.getBackground();
    }
}
