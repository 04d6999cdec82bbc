// Stand-in for the storytelling engine: an audio clip (the stand-in does not play media).
package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Audio extends AnimationSpec {

    public Audio(String id) {
        super(id);
    }
}
