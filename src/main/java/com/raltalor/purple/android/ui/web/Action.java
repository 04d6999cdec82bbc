/*
 * A callback that takes no arguments and returns nothing, run through execute.
 */
package com.raltalor.purple.android.ui.web;

@FunctionalInterface
public interface Action {
   void execute();
}
