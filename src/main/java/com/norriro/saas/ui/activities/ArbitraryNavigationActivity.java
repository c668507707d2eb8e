package com.norriro.saas.ui.activities;

/**
 * The host NavigationHelper.startArbitrary and the ForResult forms open.
 */
public class ArbitraryNavigationActivity extends AbstractArbitraryActivity {
}
