package com.norriro.saas.ui.activities;

import android.os.Bundle;

/**
 * Full-screen host for the photo and text viewers: the same as the other hosts without the
 * toolbar.
 */
public class ArbitraryPopActivity extends AbstractArbitraryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
    }
}
