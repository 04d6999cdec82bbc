// Stand-in for the storytelling engine: a plain rectangle (its background and border).
package com.raltalor.purple.storytellingengine.android.widget.rectangle;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Rectangle extends AnimationSpec {

    public Rectangle(String id) {
        super(id);
    }
}
