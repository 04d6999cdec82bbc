/*
 * Translates enum constants into small case numbers through int arrays indexed by each constant's
 * ordinal. It covers ContentElementAlignment, the two Target enums and PresenterMode. Every table
 * is filled once, in static initialization, the first time the class is used, and the numbers
 * start at 1.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.ContentOpenHandler;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;

/**
 * Ordinal lookup tables used by switch statements over enums.
 */
public final class StorytellingSwitchMappings {
    /**
     * Sized from values().length, so every constant has a slot. This first table is allocated in
     * its declaration and the other three inside the static block.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment = new int[ContentOpenHandler.ContentElementAlignment.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target;
    public static final int[] $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target;
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode;

    static {
        // The nine alignments are numbered 1 to 9 row by row, top to bottom and then left to right
        // within a row; for example, CENTER_RIGHT maps to 6 regardless of its ordinal.
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.TOP_LEFT.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.TOP_CENTER.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.TOP_RIGHT.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.CENTER_LEFT.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.CENTER_CENTER.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.CENTER_RIGHT.ordinal()] = 6;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.BOTTOM_LEFT.ordinal()] = 7;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.BOTTOM_CENTER.ordinal()] = 8;
        $SwitchMap$com$raltalor$purple$android$kiosk$ContentOpenHandler$ContentElementAlignment[ContentOpenHandler.ContentElementAlignment.BOTTOM_RIGHT.ordinal()] = 9;
        // Each Target table maps INTERNAL to 1 and EXTERNAL to 2; any Target constant not named
        // here keeps the array default of 0.
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target = new int[STOpenWebUrlAction.Target.values().length];
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target[STOpenWebUrlAction.Target.INTERNAL.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target[STOpenWebUrlAction.Target.EXTERNAL.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target = new int[STOpenFileAction.Target.values().length];
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target[STOpenFileAction.Target.INTERNAL.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target[STOpenFileAction.Target.EXTERNAL.ordinal()] = 2;
        // ISSUES becomes 1 and ARTICLES 2. The slots are looked up by ordinal when the class
        // loads, so reordering the enum's constants still gives each one the same number.
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode = new int[PresenterMode.values().length];
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ISSUES.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ARTICLES.ordinal()] = 2;
    }
}
