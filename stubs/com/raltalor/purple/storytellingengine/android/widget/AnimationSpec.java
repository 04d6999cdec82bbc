// Stand-in for the storytelling engine: what every widget of a page document has (id, frame,
// transform, background, actions).
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.background.BackgroundSpec;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimationSpec {

    private final String id;

    private LayoutMode layoutMode = LayoutMode.MATCH_PARENT;

    private int x;

    private int y;

    private int width;

    private int height;

    private float rotationX;

    private float rotationY;

    private float rotation;

    private float alpha = 1f;

    private float pivotX = 0.5f;

    private float pivotY = 0.5f;

    private String contentDescription;

    private BackgroundSpec background;

    private final List<ActionDefinition> actionDefinitions = new ArrayList<>();

    protected AnimationSpec(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    /** Places the widget at a fixed frame in its parent. */
    public void setFrame(int x, int y, int width, int height) {
        this.layoutMode = LayoutMode.ABSOLUTE;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public BackgroundSpec getBackground() {
        return background;
    }

    public void setBackground(BackgroundSpec background) {
        this.background = background;
    }

    public List<ActionDefinition> getActionDefinitions() {
        return actionDefinitions;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + '}';
    }
}
