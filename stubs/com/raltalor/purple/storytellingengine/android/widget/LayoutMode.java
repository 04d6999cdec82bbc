// Stand-in for the storytelling engine: how a widget is laid out in its parent.
package com.raltalor.purple.storytellingengine.android.widget;

public enum LayoutMode {
    ABSOLUTE, MATCH_PARENT
}
