package com.raltalor.purple.android.task;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link AsyncTask} that delegates the execution logic of
 * {@link #doInBackground(Void[])} to a {@link Callable} and takes care of
 * handling errors.
 * <p>
 * Override {@link #logError(Exception)} to handle errors. By default, an error
 * message is logged.
 * 
 * @param <Progress>
 *          the type of the progress units published
 * @param <Result>
 *          the computed result
 */
public abstract class CallableTask<Progress, Result> extends AsyncTask<Void, Progress, Result>
    implements Callable<Result> {

  /**
   * One shared logger is used for every subclass, so messages are logged under the CallableTask
   * category.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CallableTask.class);

  /**
   * This is written on the worker thread and read in onPostExecute on the UI thread. AsyncTask
   * makes the write visible to that read. It is never cleared, because each AsyncTask instance
   * runs only once.
   */
  private Exception lastError;

  /**
   * This method is invoked on the worker thread with the parameters
   * {@code params} and returns the result.
   * <p>
   * This method invokes {@link Callable#call()} and takes care of handling
   * errors:
   * <ul>
   * <li>The thrown exception is assigned to {@link #lastError}</li>
   * <li>The result is swallowed and set to {@code null}</li>
   * </ul>
   * 
   * @param params
   *          the parameters (ignored)
   * @return the result or {@code null} if an {@link Exception} was thrown
   */
  @Override
  protected final Result doInBackground(Void... params) {
    // A thrown exception never escapes to the executor. It is recorded and reported later on the
    // UI thread.
    try {
      return call();
    } catch (InterruptedException e) {
      lastError = e;
      // An interruption is reported here on the worker thread, and logError runs again with the
      // same exception in onPostExecute.
      handleInterrupted(e);
    } catch (Exception e) {
      lastError = e;
    }
    // Null is returned after any failure. onPostExecute uses lastError, not a null result, to tell
    // failure from success, so call() may legitimately return null.
    return null;
  }

  /**
   * Handles the passed {@link Exception}. By default, an error message is
   * logged via {@link Logger#error(String, Throwable)}.
   */
  protected void logError(Exception e) {
    LOG.error(e.getMessage(), e);
  }

  /**
   * Similar to {@link #logError(Exception)} but specifically invoked when an
   * {@link InterruptedException} was thrown when calling
   * {@link #doInBackground(Void...)}.
   */
  protected void handleInterrupted(Exception e) {
    logError(e);
  }

  /**
   * Invokes {@link #onSuccess(Object)} (if there was no error in
   * {@link #doInBackground(Void[])}) or the error handling, respectively, and
   * finally {@link #onFinished()}.
   */
  @Override
  protected final void onPostExecute(Result result) {
    // onFinished runs even if onSuccess or logError throws.
    try {
      if (lastError == null) {
        onSuccess(result);
      } else {
        logError(lastError);
      }
    } finally {
      onFinished();
    }
  }

  /**
   * Invoked on the UI thread after the background computation finishes
   * successfully.
   * 
   * @param result
   *          the result of the operation computed by {@link #call()}
   */
  protected void onSuccess(Result result) {
    // NO-OP
  }

  /**
   * Invoked on the UI thread after the background computation finishes.
   */
  protected void onFinished() {
    // NO-OP
  }
}
