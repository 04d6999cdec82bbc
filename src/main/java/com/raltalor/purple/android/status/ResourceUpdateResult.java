package com.raltalor.purple.android.status;

import com.google.common.base.Preconditions;

/**
 * A null exception means success, and isSuccess() relies on that.
 */
public class ResourceUpdateResult {

   private final Exception exception;

   private ResourceUpdateResult(final Exception exception) {
      this.exception = exception;
   }

   /**
    * Create a failed result.
    *
    * @param exception Exception that caused the failure
    * @return A failed result
    */
   public static ResourceUpdateResult failure(final Exception exception) {
      // A failure must carry an exception. A null here would produce a result that reports
      // success, so the argument goes through checkNotNull before being stored.
      Exception nonNull = Preconditions.checkNotNull(exception);
      return new ResourceUpdateResult(nonNull);
   }

   /**
    * Create a success result.
    *
    * @return A success result
    */
   public static ResourceUpdateResult success() {
      return new ResourceUpdateResult(null);
   }

   public Exception getException() {
      return exception;
   }

   public boolean isSuccess() {
      return exception == null;
   }

   @Override
   public String toString() {
      return String.format("ResourceUpdateResult{mException=%s}", exception);
   }
}
