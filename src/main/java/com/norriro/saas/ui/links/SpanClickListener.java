package com.norriro.saas.ui.links;

/**
 * Receives the position a clicked UserNameSpan was created with.
 */
public interface SpanClickListener {
    void onPositionClick(int position);
}
