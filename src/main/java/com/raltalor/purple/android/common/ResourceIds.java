/*
 * Re-exports selected R resource ids as constants in the nested holders DrawableIds and StringIds.
 * Every class here has a private constructor, so only the static fields are used.
 */
package com.raltalor.purple.android.common;

import com.raltalor.purple.android.R;

/**
 * Resource ids grouped by type; not instantiable.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class DrawableIds {

        public static final int defaultImage = R.drawable.defaultImage;

        private DrawableIds() {
        }
    }

    public static final class StringIds {

        public static final int appVersionName = R.string.appVersionName;
        public static final int appVersionCode = R.string.appVersionCode;

        private StringIds() {
        }
    }
}
