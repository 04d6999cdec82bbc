/*
 * Gives each of the nine listed ElementAlignment constants a case number from 1 to 9 in a public
 * int array, filled once when the class is initialized. Any constant not assigned below keeps the
 * default 0.
 */
package com.raltalor.purple.android.ui.web.content;

/**
 * Ordinal lookup table used by switch statements over {@link ElementAlignment}.
 */
public final class ElementAlignmentMapping {
    /**
     * The array is sized to the enum's constant count, so any ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment = new int[ElementAlignment.values().length];

    static {
        // Slots are located through ordinal() at class load, so the numbers stay tied to each
        // constant. For example, CENTER_CENTER's slot always holds 5, whatever its declaration
        // position.
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.TOP_LEFT.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.TOP_CENTER.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.TOP_RIGHT.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.CENTER_LEFT.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.CENTER_CENTER.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.CENTER_RIGHT.ordinal()] = 6;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.BOTTOM_LEFT.ordinal()] = 7;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.BOTTOM_CENTER.ordinal()] = 8;
        $SwitchMap$com$raltalor$purple$android$ui$web$content$ElementAlignment[ElementAlignment.BOTTOM_RIGHT.ordinal()] = 9;
    }
}
