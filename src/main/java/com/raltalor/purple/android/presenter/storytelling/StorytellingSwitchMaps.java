/*
 * Three lookup tables that turn enum constants into fixed case numbers by ordinal. BookmarkAction
 * maps TOGGLE to 1, ADD_ALWAYS to 2, REMOVE to 3 and ADD_ONCE to 4, so a switch on REMOVE reads
 * REMOVE.ordinal() and gets 3. The two PresenterMode tables both map ISSUES to 1 and ARTICLES to
 * 2. Any unassigned constant reads 0.
 */
package com.raltalor.purple.android.presenter.storytelling;

public final class StorytellingSwitchMaps {
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction = new int[IssuePagerFragmentViewModel.BookmarkAction.values().length];
    /**
     * Final without an initializer, so the static block must assign each of these two exactly
     * once.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode;
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$;

    static {
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.TOGGLE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.ADD_ALWAYS.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.REMOVE.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.ADD_ONCE.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode = new int[PresenterMode.values().length];
        // The same local constants index both PresenterMode tables, so both receive identical
        // entries.
        PresenterMode issuesMode = PresenterMode.ISSUES;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[issuesMode.ordinal()] = 1;
        PresenterMode articlesMode = PresenterMode.ARTICLES;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[articlesMode.ordinal()] = 2;
        // A separate array from the first PresenterMode table, so writes to one never show in the
        // other.
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$ = new int[PresenterMode.values().length];
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$[issuesMode.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$[articlesMode.ordinal()] = 2;
    }
}
