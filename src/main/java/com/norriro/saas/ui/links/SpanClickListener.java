/*
 * Callback receiving the position stored in a clicked UserNameSpan.
 */
package com.norriro.saas.ui.links;

public interface SpanClickListener {
    void onSpanClick(int position);
}
