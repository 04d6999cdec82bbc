/*
 * Maps each PresenterMode ordinal to a case number for switch statements: ISSUES to 1, ARTICLES to
 * 2, and any other constant keeps the array default 0.
 */
package com.raltalor.purple.android.presenter.storytelling;

public final class PresenterModeSwitchMap {

    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode = new int[PresenterMode.values().length];

    static {
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ISSUES.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ARTICLES.ordinal()] = 2;
    }
}
