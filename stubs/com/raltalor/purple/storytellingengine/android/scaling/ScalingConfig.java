// Stand-in for the storytelling engine: how pages are scaled to the screen, per orientation.
package com.raltalor.purple.storytellingengine.android.scaling;

import com.raltalor.purple.storytellingengine.android.util.FitStrategy;

public class ScalingConfig {

    private final FitStrategy portrait;

    private final FitStrategy landscape;

    public ScalingConfig(FitStrategy portrait, FitStrategy landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }

    public FitStrategy getFitStrategy(boolean landscapeOrientation) {
        return landscapeOrientation ? landscape : portrait;
    }
}
