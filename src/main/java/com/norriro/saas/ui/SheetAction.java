/*
 * Single action to run, taking no arguments and returning nothing.
 */
package com.norriro.saas.ui;

public interface SheetAction {
    void run();
}
