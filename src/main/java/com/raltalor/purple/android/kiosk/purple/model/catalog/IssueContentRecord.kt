/*
 * Issue content that is a Chapter and adds nothing to DatabaseIssueContent's fields or equality.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

import com.raltalor.purple.android.kiosk.purple.model.Chapter

class IssueContentRecord(id: String, version: Int, url: String, contentLength: Long) : DatabaseIssueContent(id, version, url, contentLength), Chapter
