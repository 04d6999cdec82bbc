/*
 * Asynchronous source for one storytelling page: the issue, the page content and a thumbnail come
 * through Kotlin Continuation parameters, while presenter info is returned directly.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.graphics.Bitmap;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.kiosk.purple.model.Issue;
import com.raltalor.purple.android.listeners.KioskModule;

import kotlin.coroutines.Continuation;

public interface StorytellingDataSource {

    Object getIssue(final Continuation<? super Issue> continuation);

    Object getPage(final Continuation<? super Content> continuation);

    Object getThumbnail(Continuation<? super Bitmap> continuation);

    KioskModule getPresenterInfo();
}
