/*
 * Lets the user type a description and submit it, together with a career list taken from the
 * arguments, to create a name card. The careers arrive through setArguments and the text field is
 * bound when the content view is built. A custom action-bar button checks the text, hides the
 * keyboard and sends the create request through MomentApiClient. The reply comes back later as a
 * NameCardCreateEntity event, and a successful one closes the hosting activity with RESULT_OK.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.NameCardCreateEntity;

import java.util.List;

public class NameCardDescFragment extends BasicFragment {
    @Bind(R.id.edittext)
    EditText editText;
    /**
     * Stays null when the arguments lack the career key, and is then passed to createNameCard as
     * null.
     */
    List<String> selectedUserCareers;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null && args.containsKey("intent_params_array_key_selected_user_career")) {
            selectedUserCareers = args.getStringArrayList("intent_params_array_key_selected_user_career");
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_name_card_desc, container, false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.text_195));
        // Without this call Android never invokes onCreateOptionsMenu, so the submit button would
        // not appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.action_option_button_no_bg,null);
        TextView textView = (TextView) view.findViewById(R.id.action_option_button);
        textView.setText(R.string.text_54);
        // The listener sits on the whole inflated view, so a tap anywhere on it submits.
        // Strings.isNullOrEmpty only rejects empty text, so a value such as "  " is still sent.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Strings.isNullOrEmpty(editText.getText().toString())){
                    MyApplication.st(R.string.no_input);
                    return;
                }
                View view = getBasicActivity().getCurrentFocus();
                if(view != null){
                    InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }

                MomentApiClient.getInstance().createNameCard(selectedUserCareers,editText.getText().toString());
            }
        });
        // The inflated view replaces the item's usual icon and title, which is why the title is
        // empty. SHOW_AS_ACTION_ALWAYS keeps the item out of the overflow menu.
        MenuItem menuItemOne = menu.add(1, R.id.actionbar_action_item_0, 1, "");
        menuItemOne.setActionView(view).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Subscribe
    public void handleNameCardCreate(NameCardCreateEntity entity){
        // A null entity, a code other than 1, or data false is ignored and leaves this screen
        // open.
        if(entity != null && entity.code == 1 && entity.data){
            getBasicActivity().setResult(Activity.RESULT_OK);
            getBasicActivity().finish();
        }
    }
}
