package com.norriro.saas.ui.activities;

/**
 * Host for screens with an input box; its manifest entry resizes the window above the soft
 * keyboard (adjustResize).
 */
public class AdjustResizeNavigationActivity extends AbstractArbitraryActivity {
}
