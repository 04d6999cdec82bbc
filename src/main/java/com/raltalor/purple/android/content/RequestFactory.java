/*
 * Declares how a package bundle is turned into the HttpUrl to request.
 */
package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.PackageBundle;

import okhttp3.HttpUrl;

public interface RequestFactory {
    HttpUrl createRequest(PackageBundle bundle);
}
