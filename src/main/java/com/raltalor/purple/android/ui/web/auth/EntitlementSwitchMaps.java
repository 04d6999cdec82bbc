/*
 * Builds three tables that turn constants into case numbers, for the entitlement login state, the
 * entitlement type and the error code enums. Each table is filled once in the static initializer.
 * A switch indexes a table with a constant's ordinal() and branches on the stored number. The
 * number depends on the order of the assignments below and not on the enum's declaration order.
 * Any constant left unlisted keeps the default 0.
 */
package com.raltalor.purple.android.ui.web.auth;

import com.raltalor.purple.android.entitlement.EntitlementErrorCode;
import com.raltalor.purple.android.entitlement.EntitlementManager;

/**
 * Ordinal lookup tables for switches over the entitlement enums.
 */
public final class EntitlementSwitchMaps {
   /**
    * The five login states map to 1 through 5, so LOGGING_OUT reads 4 and
    * LOGGED_IN_INVALID_CREDENTIALS reads 5.
    */
   public static final int[] $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$LoginState = new int[EntitlementManager.LoginState.values().length];
   /**
    * This field is left unassigned at its declaration, and the static block creates the array
    * after writing the login-state entries. A blank final field may do this as long as it is
    * assigned exactly once.
    */
   public static final int[] $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$EntitlementType;
   public static final int[] $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode;

   static {
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$LoginState[EntitlementManager.LoginState.LOGGED_OUT.ordinal()] = 1;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$LoginState[EntitlementManager.LoginState.LOGGING_IN.ordinal()] = 2;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$LoginState[EntitlementManager.LoginState.LOGGED_IN.ordinal()] = 3;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$LoginState[EntitlementManager.LoginState.LOGGING_OUT.ordinal()] = 4;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$LoginState[EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS.ordinal()] = 5;
      // NORMAL reads 1 and OAUTH reads 2; any other type constant reads 0.
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$EntitlementType = new int[EntitlementManager.EntitlementType.values().length];
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$EntitlementType[EntitlementManager.EntitlementType.NORMAL.ordinal()] = 1;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementManager$EntitlementType[EntitlementManager.EntitlementType.OAUTH.ordinal()] = 2;
      // The nine error codes map to 1 through 9. If the enum gains a constant, the array grows
      // with values().length, but the new entry stays 0 until an assignment is added here.
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode = new int[EntitlementErrorCode.values().length];
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.UNKNOWN_ERROR.ordinal()] = 1;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.USER_DEACTIVATED.ordinal()] = 2;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.WRONG_PASSWORD_OR_USERNAME.ordinal()] = 3;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.AUTHENTICATION_ERROR.ordinal()] = 4;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.WRONG_PASSWORD.ordinal()] = 5;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.INSTALLATION_LIMIT_EXCEEDED.ordinal()] = 6;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.SYSTEM_ERROR_IN_REMOTE_SYSTEM.ordinal()] = 7;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.PARAMETER_ERROR_IN_REMOTE_SYSTEM.ordinal()] = 8;
      $SwitchMap$com$raltalor$purple$android$entitlement$EntitlementErrorCode[EntitlementErrorCode.ERROR_NETWORK.ordinal()] = 9;
   }
}
