// Stand-in for the storytelling engine: a PDF document (the stand-in does not render PDF).
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Pdf extends AnimationSpec {

    private final String source;

    public Pdf(String id, String source) {
        super(id);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
