// Stand-in for the storytelling engine: a video (the stand-in does not play media).
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Video extends AnimationSpec {

    private final String source;

    public Video(String id, String source) {
        super(id);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
