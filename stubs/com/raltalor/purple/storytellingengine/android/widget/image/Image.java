// Stand-in for the storytelling engine: an image from the files.
package com.raltalor.purple.storytellingengine.android.widget.image;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Image extends AnimationSpec {

    private final String source;

    public Image(String id, String source) {
        super(id);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
