package com.norriro.saas.ui.widget.moment;

/**
 * One entry of SnsPopupWindow; the label is what the entry shows and what listeners compare.
 */
public class SnsMenuItem {
    public String label;

    public SnsMenuItem(String label) {
        this.label = label;
    }
}
