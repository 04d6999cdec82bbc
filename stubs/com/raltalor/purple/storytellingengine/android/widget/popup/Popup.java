// Stand-in for the storytelling engine: a popup layer, hidden until an action shows it.
package com.raltalor.purple.storytellingengine.android.widget.popup;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Popup extends AnimationSpec {

    public Popup(String id) {
        super(id);
    }
}
