// Stand-in for the storytelling engine: a piece of content the engine shows, and the arguments a
// fragment showing it is made with.
package com.raltalor.purple.storytellingengine.android;

import android.os.Bundle;

public final class StorytellingContent {

    private StorytellingContent() {
    }

    /** Arguments of a content fragment, kept in its argument bundle. */
    public static class Arguments {

        private String engineName;

        public Arguments() {
        }

        public Arguments(Bundle bundle) {
            engineName = bundle.getString("ARGUMENT_ENGINE_NAME");
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("ARGUMENT_ENGINE_NAME", engineName);
            return bundle;
        }

        /** The name the engine logs under; the content's address when not set. */
        public String getEngineName() {
            return engineName;
        }

        public void setEngineName(String engineName) {
            this.engineName = engineName;
        }
    }
}
