package com.norriro.saas.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norriro.saas.R;
import com.norriro.saas.ui.fragment.BasicFragment;

/**
 * Hosts the fragment that NavigationHelper names in the extra "intent_params_fragment_name", with
 * the arguments from "intent_params_bundle", under a toolbar. A fragment returns a result by
 * calling setResult on this activity before finishing it.
 */
public abstract class AbstractArbitraryActivity extends BasicActivity {

    private Toolbar mActionBarToolbar;
    private BottomSheetLayout bottomSheetLayout;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arbitrary_navigation);
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActionBarToolbar.setNavigationOnClickListener(ArbitraryActivityClickListener.create(this));

        // After a restart the fragment manager has already restored the fragment.
        fragment = getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        if (fragment == null) {
            // Many fragments read their arguments in an overridden setArguments, which instantiate
            // bypasses, so the arguments are handed over through setArguments.
            fragment = Fragment.instantiate(this, getIntent().getStringExtra("intent_params_fragment_name"));
            Bundle args = getIntent().getBundleExtra("intent_params_bundle");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_container, fragment).commit();
        }
    }

    /**
     * Toolbar navigation click.
     */
    void onViewClicked(View view) {
        onBackPressed();
    }

    /**
     * The hosted fragment is asked first; it returns true when it has handled back itself.
     */
    @Override
    public void onBackPressed() {
        if (fragment instanceof BasicFragment && ((BasicFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Results of requests started from the activity itself go to the hosted fragment; those
     * started by the fragment reach it through the fragment manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setToolbarTransparent() {
        mActionBarToolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideBackButton() {
        mActionBarToolbar.setNavigationIcon(null);
    }

    @Override
    public Toolbar getToolBar() {
        return mActionBarToolbar;
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }
}
