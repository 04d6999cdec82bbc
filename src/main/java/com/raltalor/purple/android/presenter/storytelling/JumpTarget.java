/*
 * Immutable element id plus alignment, read by the pager when it scrolls a page to an element.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

public class JumpTarget {

    private final JumpToElementAlignment alignment;

    private final String elementId;

    private JumpTarget(String elementId, JumpToElementAlignment alignment) {
        this.elementId = elementId;
        this.alignment = alignment;
    }

    /**
     * Returns null rather than an instance when the id is null or empty, so callers must
     * null-check; the alignment is stored unchecked and may be null.
     */
    public static JumpTarget create(String elementId, JumpToElementAlignment alignment) {
        if (TextUtils.isEmpty(elementId)) {
            return null;
        }
        return new JumpTarget(elementId, alignment);
    }

    public JumpToElementAlignment getAlignment() {
        return alignment;
    }

    public String getElementId() {
        return elementId;
    }
}
