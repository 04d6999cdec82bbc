/*
 * Turns IssueType constants into case numbers, ARTICLE to 1 and ISSUE to 2, in one table filled
 * when the class loads; any other constant reads 0.
 */
package com.raltalor.purple.android.ui.web.bookmark;

/**
 * Ordinal lookup table for switches over {@link IssueType}.
 */
public final class IssueTypeSwitchMap {
   public static final int[] $SwitchMap$com$raltalor$purple$android$ui$web$bookmark$IssueType = new int[IssueType.values().length];

   static {
      $SwitchMap$com$raltalor$purple$android$ui$web$bookmark$IssueType[IssueType.ARTICLE.ordinal()] = 1;
      $SwitchMap$com$raltalor$purple$android$ui$web$bookmark$IssueType[IssueType.ISSUE.ordinal()] = 2;
   }
}
