/*
 * Gson input naming the bookmark to delete; the id may be null.
 */
package com.raltalor.purple.android.ui.web.bookmark

import com.google.gson.annotations.SerializedName

data class DeleteBookmarkParams(@SerializedName("id") val id: String?)
