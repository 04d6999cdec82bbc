// Stand-in for the storytelling engine: a scene: a group of widgets shown together.
package com.raltalor.purple.storytellingengine.android.widget.scene;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class Scene extends AnimationSpec {

    public Scene(String id) {
        super(id);
    }
}
