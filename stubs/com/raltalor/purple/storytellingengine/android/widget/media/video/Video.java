// Stand-in for the storytelling engine: a video (the stand-in does not play media).
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Video extends AnimationSpec {

    public Video(String id) {
        super(id);
    }
}
