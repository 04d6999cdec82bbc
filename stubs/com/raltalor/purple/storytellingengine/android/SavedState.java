// Stand-in for the storytelling engine: the saved reading state of a page (current page, element
// states), written to and read from bytes for soft bookmarks and bookmarks.
package com.raltalor.purple.storytellingengine.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SavedState {

    private static final int VERSION = 1;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public SavedState get(String key) {
        Object value = values.get(key);
        return value instanceof SavedState ? (SavedState) value : null;
    }

    public void put(String key, SavedState state) {
        values.put(key, state);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public byte[] save() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(VERSION);
        write(out);
        out.flush();
        return bytes.toByteArray();
    }

    private void write(DataOutputStream out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.writeUTF(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Long) {
                out.writeByte('L');
                out.writeLong((Long) value);
            } else if (value instanceof String) {
                out.writeByte('S');
                out.writeUTF((String) value);
            } else {
                out.writeByte('N');
                ((SavedState) value).write(out);
            }
        }
    }

    public static SavedState fromByteArray(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        int version = in.readInt();
        if (version != VERSION) {
            throw new IOException("Unknown saved state version " + version);
        }
        return read(in);
    }

    private static SavedState read(DataInputStream in) throws IOException {
        SavedState state = new SavedState();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            int type = in.readByte();
            if (type == 'L') {
                state.values.put(key, in.readLong());
            } else if (type == 'S') {
                state.values.put(key, in.readUTF());
            } else if (type == 'N') {
                state.values.put(key, read(in));
            } else {
                throw new IOException("Unknown value type " + type + " for " + key);
            }
        }
        return state;
    }
}
