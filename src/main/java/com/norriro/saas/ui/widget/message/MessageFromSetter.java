/*
 * Contract for views that restyle themselves from an int passed to setMessageFrom.
 */
package com.norriro.saas.ui.widget.message;

public interface MessageFromSetter {

    void setMessageFrom(int from);
}
