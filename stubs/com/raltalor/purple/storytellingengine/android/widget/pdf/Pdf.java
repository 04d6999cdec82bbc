// Stand-in for the storytelling engine: a PDF document (the stand-in does not render PDF).
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Pdf extends AnimationSpec {

    public Pdf(String id) {
        super(id);
    }
}
