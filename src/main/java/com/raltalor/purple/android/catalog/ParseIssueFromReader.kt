package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseIssueFromReader : Function1<ResponseReader, Issue> {
    override fun invoke(p1: ResponseReader): Issue {
        return Issue.fromReader(p1)
    }
}
