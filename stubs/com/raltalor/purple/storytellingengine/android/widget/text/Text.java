// Stand-in for the storytelling engine: a text.
package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Text extends AnimationSpec {

    private final String text;

    public Text(String id, String text) {
        super(id);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
