package com.raltalor.purple.android.util;

import android.util.Base64;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class Base64ExtensionsKt {
    public static final String decodeBase64AsString(String encoded) {
        // Flags 0 select DEFAULT decoding, which will not read the URL_SAFE output of
        // encodeBytesBase64 if it contains '-' or '_'.
        byte[] bArr = Base64.decode(encoded, 0);
        return new String(bArr, Charsets.UTF_8);
    }

    public static final String encodeStringBase64(String value) {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = value.getBytes(charset);
        return encodeBytesBase64(bytes);
    }

    // flags 10: URL_SAFE | NO_WRAP
    public static final String encodeBytesBase64(byte[] data) {
        // The output uses '-' and '_' instead of '+' and '/', and has no line breaks.
        String value = Base64.encodeToString(data, 10);
        return value;
    }
}
