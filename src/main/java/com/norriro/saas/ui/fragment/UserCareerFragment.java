package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserCareerPaginationEntity;
import com.norriro.saas.entities.db.Career;
import com.norriro.saas.ui.adapter.UserCareerListAdapter;
import com.norriro.saas.utils.NavigationHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's careers (jobs and schools). A tap opens the career in UserCareerCreateOrUpdateFragment
 * to edit or delete it; the list reloads when that screen reports a change.
 */
public class UserCareerFragment extends BasicFragment {

    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    @Bind(R.id.fragment_listview)
    ListView listView;

    @Bind(R.id.rl_resume)
    RelativeLayout relativeResume;

    UserCareerListAdapter adapter;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.text_287));
        adapter = new UserCareerListAdapter(getBasicActivity(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(CareerItemClickListener.create(this));
        // The careers arrive on the bus in handleUserCareer.
        ApiClient.getInstance().getUserCareers(1, 100, 0L, null);
    }

    @Subscribe
    public void handleUserCareer(UserCareerPaginationEntity entity) {
        if (entity == null || entity.getCode() != 1 || entity.getResult() == null
                || entity.getResult().getData() == null || entity.getResult().getData().size() <= 0) {
            mPtrFrame.setVisibility(View.GONE);
            relativeResume.setVisibility(View.VISIBLE);
            return;
        }
        mPtrFrame.setVisibility(View.VISIBLE);
        relativeResume.setVisibility(View.GONE);
        List<Career> careers = Career.arrayCareerFromData(new com.google.gson.Gson().toJson(entity.getResult().getData()));
        adapter.setItems((ArrayList<Career>) careers);
    }

    /**
     * Opens the career for editing: action type 3 for a school (type 0), 2 for a job.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Career career = adapter.getItem(position);
        if (career == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("intent_params_int_key_action_type", career.type == 0 ? 3 : 2);
        bundle.putString("intent_params_string_key_old_p1", career.type == 0 ? career.school : career.company);
        bundle.putString("intent_params_string_key_old_p2", career.type == 0 ? career.major : career.title);
        bundle.putString("intent_params_string_key_old_p3", career.getBegunAtAsDateText());
        bundle.putString("intent_params_string_key_old_p4", career.getFinishedAtAsDateText());
        bundle.putString("intent_params_string_key_user_career_id", career.careerId);
        NavigationHelper.startFragmentForResult(this, new UserCareerCreateOrUpdateFragment(), bundle, 12321);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12321 && resultCode == Activity.RESULT_OK) {
            ApiClient.getInstance().getUserCareers(1, 100, 0L, null);
        }
    }
}
