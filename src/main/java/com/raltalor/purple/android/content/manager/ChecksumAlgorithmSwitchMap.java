/*
 * Maps each ChecksumAlgorithm to a case number by ordinal, so a switch can branch on ints: NONE
 * gives 1, SHA1 gives 2 and MD5 gives 3.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.xar.toc.model.ChecksumAlgorithm;

public final class ChecksumAlgorithmSwitchMap {
    /**
     * Sized by values().length, so any constant not assigned in the static block reads 0, the
     * default int value.
     */
    public static final int[] $SwitchMap$com$raltalor$xar$toc$model$ChecksumAlgorithm = new int[ChecksumAlgorithm.values().length];

    static {
        $SwitchMap$com$raltalor$xar$toc$model$ChecksumAlgorithm[ChecksumAlgorithm.NONE.ordinal()] = 1;
        $SwitchMap$com$raltalor$xar$toc$model$ChecksumAlgorithm[ChecksumAlgorithm.SHA1.ordinal()] = 2;
        $SwitchMap$com$raltalor$xar$toc$model$ChecksumAlgorithm[ChecksumAlgorithm.MD5.ordinal()] = 3;
    }
}
