// Stand-in for the storytelling engine: the messages an engine instance logged while showing a page
// (unknown fonts, unreadable files, ...), with listeners for new ones.
package com.raltalor.purple.storytellingengine.android;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StorytellingLog {

    public interface Listener {
        void onMessage(LogMessage message);
    }

    private final List<LogMessage> messages = new ArrayList<>();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public synchronized List<LogMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public void addMessage(LogMessage message) {
        synchronized (this) {
            messages.add(message);
        }
        for (Listener listener : listeners) {
            listener.onMessage(message);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static class LogMessage {

        public enum LogLevel {
            DEBUG, INFO, WARN, ERROR
        }

        private final String tag;

        private final LogLevel level;

        private final String message;

        private LogMessage(String tag, LogLevel level, String message) {
            this.tag = tag;
            this.level = level;
            this.message = message;
        }

        public static Builder builder(String tag) {
            return new Builder(tag);
        }

        /** "[WARN] Font: Unknown font 'Serif'" */
        public String getText() {
            return "[" + level + "] " + tag + ": " + message;
        }

        public static class Builder {

            private final String tag;

            private LogLevel level = LogLevel.INFO;

            private String message = "";

            Builder(String tag) {
                this.tag = tag;
            }

            public Builder level(LogLevel level) {
                this.level = level;
                return this;
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public LogMessage build() {
                return new LogMessage(tag, level, message);
            }
        }
    }
}
