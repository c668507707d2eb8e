/*
 * Concrete activity that adds no members of its own to AbstractArbitraryActivity.
 */
package com.norriro.saas.ui.activities;

public class SingleNavigationActivity extends AbstractArbitraryActivity {
}
