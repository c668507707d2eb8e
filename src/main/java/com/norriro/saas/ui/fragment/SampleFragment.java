package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain page that shows its key; FundRaisingFragment's pager falls back to it for positions past
 * its own pages.
 */
public class SampleFragment extends Fragment {

    private static final String ARG_KEY = "bundle_params_string_key_sample";

    public static SampleFragment newInstance(String key) {
        SampleFragment fragment = new SampleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(getArguments().getString(ARG_KEY));
        return textView;
    }
}
