// Stand-in for the storytelling engine: the root layer of a page, holding its widgets.
package com.raltalor.purple.storytellingengine.android.widget.stage;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

import java.util.ArrayList;
import java.util.List;

public class Stage extends AnimationSpec {

    private final List<AnimationSpec> children = new ArrayList<>();

    public Stage(String id) {
        super(id);
    }

    public void addChild(AnimationSpec child) {
        children.add(child);
    }

    public List<AnimationSpec> getChildren() {
        return children;
    }
}
