// Stand-in for the storytelling engine: an audio clip (the stand-in does not play media).
package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Audio extends AnimationSpec {

    private final String source;

    public Audio(String id, String source) {
        super(id);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
