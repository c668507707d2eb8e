/*
 * Lists name cards in a pull-to-refresh list and handles a tap according to an action type taken
 * from the arguments. The list is given this fragment as its LoadMoreRequester. Its request method
 * fetches the cards through MomentApiClient and reports either the cards or a failure through the
 * LoadDataCallback. With action type 0 an add button opens career selection for a result, and
 * RESULT_OK from it triggers a new refresh. With 3214 a tap returns the chosen card id to the
 * calling activity.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.NameCardListEntity;
import com.norriro.saas.entities.db.NameCard;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.ui.ListItemListener;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.adapter.NameCardListAdapter;
import com.norriro.saas.ui.fragment.contact.UserProfileFragment;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.ui.widget.loadmore.Pagination;
import com.norriro.saas.utils.NavigationHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class NameCardFragment extends BasicFragment implements LoadMoreRequester {
    @Bind(R.id.fragment_listview)
    LMListView<Post> listView;
    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    NameCardListAdapter adapter;
    /**
     * Stays 0 when the arguments carry no action type. Only 0 and 3214 give a tap any effect.
     */
    int actionType = 0;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null && args.containsKey("bundle_params_int_key_action_type")) {
            actionType = args.getInt("bundle_params_int_key_action_type");
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getBasicActivity().setTitle(getResString(R.string.text_122));
        adapter = new NameCardListAdapter(getBasicActivity());
        // request below is the method the list is handed here for loading its data.
        listView.setRequester((LoadMoreRequester) this);
        listView.setPtrFrame(mPtrFrame);
        // The list shows this fragment's loading, empty and content states (BasicFragment is a
        // ListItemListener).
        listView.setRequestStateInterface((ListItemListener) this);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posting with a 100 ms delay runs the refresh from the message queue after
        // onActivityCreated returns, so the adapter set on the next line is already in place.
        mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);
        listView.setAdapter(adapter);
        // The action type decides in onNameCardClick between opening a profile and returning a
        // result.
        listView.setOnItemClickListener((parent, view, position, id) -> onNameCardClick(parent, view, position, id));
        if (getBasicActivity() != null) {
            getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                @Override
                public void onTitleBarClick2() {
                    // listView is null once the view binder's unbind has run, so this check guards
                    // a title-bar click that arrives after that.
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                }
            });
        }

    }

    final void onNameCardClick(AdapterView parent, View view, int position, long id) {
        // A null item ends the click with no action.
        final NameCard nameCard = (NameCard) parent.getItemAtPosition(position);
        if (nameCard == null) {
            return;
        }
        // Any action type other than 0 and 3214 makes the tap do nothing.
        switch (actionType) {
            // open the owner's profile for this card
            case 0:
                Bundle bundle = new Bundle();
                // The user id always comes from the current UserSession, not from the card, and is
                // paired with the tapped card's id.
                bundle.putString("bundle_params_string_key_user_id", UserSession.getUser().getUserId());
                bundle.putString("bundle_params_string_key_name_card_id", nameCard.namecardId);
                NavigationHelper.startArbitrary(getBasicActivity(), new UserProfileFragment(), bundle);
                break;
            // hand the chosen card back to the caller
            case 3214:
                Intent intent = new Intent();
                Bundle nameCardBundle = new Bundle();
                nameCardBundle.putString("result_string_key_name_card_id", nameCard.namecardId);
                intent.putExtras(nameCardBundle);
                getBasicActivity().setResult(Activity.RESULT_OK, intent);
                getBasicActivity().finish();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With action type 3214 no item with id 1 is ever added, so case 1 in
        // onOptionsItemSelected cannot be reached from this menu.
        if (actionType == 0) {
            MenuItem menuItemOne = menu.add(1, 1, 1, "");
            menuItemOne.setIcon(R.drawable.actionbar_add_icon).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean boo = false;
        switch (item.getItemId()) {
            case 1:
                // Request code 12342 must match the one onActivityResult checks, or the list would
                // not refresh when career selection returns RESULT_OK.
                NavigationHelper.startFragmentForResult(this, new UserCareerSelectFragment(), null, 12342);
                boo = true;
                break;
            default:
                boo = super.onOptionsItemSelected(item);
                break;
        }
        return boo;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12342:
                    // This repeats the delayed refresh from setup, so the list reloads through
                    // request.
                    mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);
                    break;
            }
        }
    }

    @Override
    public void request(int page, int limit, long ts, String lastId, final LoadDataCallback listReqResult) {
        // The page, limit, ts and lastId arguments are not used. Every call asks for page 1 with
        // limit 1000, stamped with the current time, and this same pagination object is handed
        // back with the results.
        final Pagination pagination = new Pagination();
        pagination.page = 1;
        pagination.limit = 1000;
        pagination.timestamp = System.currentTimeMillis();
        MomentApiClient.getInstance().loadNameCards(new rx.Subscriber() {
            @Override
            public void onNext(Object o) {
                handleListEntity((NameCardListEntity) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // getMessage may return null, in which case null is what the callback receives.
                listReqResult.onLoadFailed(e.getMessage());
            }

            public void handleListEntity(NameCardListEntity entity) {
                if (entity.code == 1) {
                    // Serializes entity.result.namecards to JSON with Gson, then parses that JSON
                    // with NameCard.arrayNameCardFromData to turn the reply's objects into
                    // NameCard entities.
                    final List<NameCard> nameCards = NameCard.arrayNameCardFromData(new Gson().toJson(entity.result.namecards));
                    listReqResult.onLoadSuccess(nameCards, pagination);
                } else if (entity.code == 0) {
                    listReqResult.onLoadFailed(entity.message);
                }
            }
        });
    }
}
