/*
 * Holds two static tables that turn enum constants into fixed case numbers starting at 1, one for
 * the assignment mode and one for the error cause. Both tables are filled once in the static
 * initializer when the class loads. A switch can index a table with a constant's ordinal() and
 * branch on the stored number. A constant not listed below reads 0 because new int arrays start
 * zeroed.
 */
package com.raltalor.purple.android.ui.web.account;

import com.raltalor.purple.android.account.AssignLocalPurchasesErrorCause;

/**
 * Ordinal lookup tables for switches over the local purchase assignment enums.
 */
public final class AssignLocalPurchasesSwitchMaps {
   /**
    * The three modes map to 1 through 3 in the order written below, so UNASSIGNED reads 1 whatever
    * its position in the enum.
    */
   public static final int[] $SwitchMap$com$raltalor$purple$android$ui$web$account$AssignLocalPurchasesMode = new int[AssignLocalPurchasesMode.values().length];
   public static final int[] $SwitchMap$com$raltalor$purple$android$account$AssignLocalPurchasesErrorCause;

   static {
      $SwitchMap$com$raltalor$purple$android$ui$web$account$AssignLocalPurchasesMode[AssignLocalPurchasesMode.UNASSIGNED.ordinal()] = 1;
      $SwitchMap$com$raltalor$purple$android$ui$web$account$AssignLocalPurchasesMode[AssignLocalPurchasesMode.REASSIGN.ordinal()] = 2;
      $SwitchMap$com$raltalor$purple$android$ui$web$account$AssignLocalPurchasesMode[AssignLocalPurchasesMode.ASSIGN.ordinal()] = 3;
      // The array is sized from values().length, so every ordinal is a valid index, including ones
      // that get no case number here.
      $SwitchMap$com$raltalor$purple$android$account$AssignLocalPurchasesErrorCause = new int[AssignLocalPurchasesErrorCause.values().length];
      $SwitchMap$com$raltalor$purple$android$account$AssignLocalPurchasesErrorCause[AssignLocalPurchasesErrorCause.INVALID_ACCOUNT_TOKEN.ordinal()] = 1;
      $SwitchMap$com$raltalor$purple$android$account$AssignLocalPurchasesErrorCause[AssignLocalPurchasesErrorCause.UNSUPPORTED_ACCOUNT_TOKEN.ordinal()] = 2;
      $SwitchMap$com$raltalor$purple$android$account$AssignLocalPurchasesErrorCause[AssignLocalPurchasesErrorCause.UNKNOWN.ordinal()] = 3;
   }
}
