/*
 * Names layout ids from R. Several field names differ from their layout files, such as
 * progressDialog for move_progress_dialog, so search by the R name when tracing a layout.
 */
package com.raltalor.purple.android.resourceids;

/**
 * Layout resource ids; not instantiable.
 */
public final class LayoutIds2 {

    public static final int fragmentPurple = R.layout.fragment_purple;
    public static final int fragment_storytelling_error = R.layout.fragment_storytelling_error;
    public static final int frameContainer = R.layout.frame_container;
    public static final int progressDialog = R.layout.move_progress_dialog;
    public static final int webView = R.layout.web_view;
    public static final int webViewToolbar = R.layout.web_view_toolbar;
    public static final int item_appmenu = R.layout.item_appmenu;

    private LayoutIds2() {
    }
}
