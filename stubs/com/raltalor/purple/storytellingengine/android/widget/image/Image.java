// Stand-in for the storytelling engine: an image from the files.
package com.raltalor.purple.storytellingengine.android.widget.image;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Image extends AnimationSpec {

    public Image(String id) {
        super(id);
    }
}
