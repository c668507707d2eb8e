/*
 * Shows a paged, pull-to-refresh list of posts for the whole app, one channel or one user, chosen
 * by the action type passed in the arguments. setArguments reads the mode. onActivityCreated then
 * picks the adapter, title, empty view and the owner id sent to the server, and schedules a first
 * refresh. request fetches each page from ApiClient and reports it to the list's callback. Tapping
 * a post either hands it back to the calling activity or opens it in a web activity, and that
 * activity's result updates the vote state of a matching post in the latest loaded page.
 * actionType and currentUserId are shared by setup, search and request.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.PostListEntity;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.activities.QRCodeScanActivity;
import com.norriro.saas.ui.adapter.LoadMoreListAdapter;
import com.norriro.saas.ui.adapter.PostIndexListAdapter;
import com.norriro.saas.ui.adapter.PostListAdapter;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 博文界面
 */
public class PostFragment extends BasicFragment implements LoadMoreRequester{
    @Bind(R.id.fragment_listview)
    LMListView<Post> listView;//ListViow区域


    /**
     * Mode of the list: 1 app-wide, 2 channel, 3 to 5 user posts. Any other value keeps the app id
     * and sets no adapter. request rewrites 4 and 5 to 3 on its first call.
     */
    int actionType=1;
    String channelId;
    String userId;
    /**
     * Owner id sent with every page request. It starts as the app id and is replaced by the
     * channel or user id in onActivityCreated.
     */
    String currentUserId = AppConfig.appId;

    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;//刷新组件

    private boolean loaded=false;
    /**
     * When true, tapping a post returns it to the calling activity instead of opening it.
     */
    private boolean bbsArticle=false;
    /**
     * Replaced by each successful load, so it holds only the most recently loaded page;
     * onActivityResult searches only this list.
     */
    private List<Post> posts;

    private LoadMoreListAdapter<Post> adapter;// 界面的数据

    /**
     * Each key is read only when present, so a missing key keeps the field default: mode 1, null
     * ids, not bbs.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if(args!=null){
            if(args.containsKey("bundle_params_int_key_action_type")){
                actionType = args.getInt("bundle_params_int_key_action_type");
            }
            if(args.containsKey("bundle_params_string_key_channel_id")){
                channelId = args.getString("bundle_params_string_key_channel_id");
            }
            if(args.containsKey("bundle_params_string_key_user_id")) {
                userId = args.getString("bundle_params_string_key_user_id");
            }
            if(args.containsKey("bundle_params_boolean_bbs_article")){
                bbsArticle = args.getBoolean("bundle_params_boolean_bbs_article",false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.single_search,menu);
        // The QR item is made visible only when member features are disabled; otherwise its
        // visibility stays as the menu resource sets it.
        if(!AppConfig.getInstance().isMemberEnabled()){
            menu.findItem(R.id.action_qr).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {

            // The search screen gets the id and type matching this list's mode. Modes 3, 4 and 5
            // all search one user's posts, so request rewriting 4 and 5 to 3 does not change what
            // is sent here.
            Bundle bundle = new Bundle();
            switch (actionType) {
                case 2: // channel posts
                    bundle.putString("extra_id", channelId);
                    bundle.putInt("extra_type", 2);
                    bundle.putInt("extra_search_type", 2);
                    break;
                case 3: // user posts
                case 4:
                case 5:
                    bundle.putString("extra_id", userId);
                    bundle.putInt("extra_type", 3);
                    bundle.putInt("extra_search_type", 3);
                    break;
                case 1: // app-wide posts
                default:
                    bundle.putString("extra_id", AppConfig.appId);
                    bundle.putInt("extra_type", 1);
                    bundle.putInt("extra_search_type", 1);
            }
            NavigationHelper.startArbitrary(getBasicActivity(), new SearchPostFragment(), bundle);

        }
        else if(id ==R.id.action_qr){
            // Starts a ZXing scan with the app's own capture activity; the result goes to the host
            // activity, not to this fragment.
            new com.google.zxing.integration.android.IntentIntegrator(getBasicActivity()).setCaptureActivity(QRCodeScanActivity.class).initiateScan();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the bound views, so it runs after createContentView. It wires the list to this
        // fragment as requester and to the refresh frame, then schedules an automatic refresh 100
        // ms later on the frame's handler.
        listView.setRequester(this);
        listView.setPtrFrame(mPtrFrame);
        listView.setRequestStateInterface(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);

        // Sets the owner id, title, empty view and adapter for each mode; modes outside 1 to 5
        // only reset the owner id.
        switch (actionType) {
            case 2: {
                currentUserId = channelId;
                getBasicActivity().setTitle(getResString(R.string.text_82));
                adapter = new PostListAdapter(this, actionType);
                setEmptyImageTitle(R.mipmap.bg_article, getString(R.string.post_no_data));
                listView.setAdapter(adapter);
                break;
            }
            case 3:
            case 4:
            case 5:
                currentUserId = userId;
                // Comparing with the signed-in user decides whether the own-posts empty view is
                // used. Members get a tip formatted with the publish URL; others get a tip whose
                // clickable part shows a toast.
                if (currentUserId.equals(UserSession.getUser().userId)) {
                    getBasicActivity().setTitle(getString(R.string.tv_post));

                    if (UserSession.getUser().isMember()){
                        setEmptyViewContent(R.mipmap.bg_article, getString(R.string.post_no_data_me),
                                String.format(getString(R.string.my_post_member_empty_tips), AppConfig.getInstance().getPublishPostUrl()));
                    }else{
                        setEmptyImageTitle(R.mipmap.bg_article, getString(R.string.post_no_data_me));

                        TextView empty_tips = (TextView) getEmptyView().findViewById(R.id.empty_tips);
                        String rawTips = getString(R.string.my_post_non_member_empty_tips);
                        // The span runs from index 6 to two characters before the end; for a
                        // 20-character tip it covers indices 6 to 17, with end 18 exclusive. The
                        // string must have at least 8 characters, or setSpan rejects the range.
                        empty_tips.setText(createMemberTip(rawTips, 6, rawTips.length() - 2));
                        // A transparent highlight shows no colored box when the span is tapped,
                        // and LinkMovementMethod is what lets the span receive clicks.
                        empty_tips.setHighlightColor(Color.TRANSPARENT);
                        empty_tips.setMovementMethod(LinkMovementMethod.getInstance());
                        empty_tips.setVisibility(View.VISIBLE);
                    }
                } else {
                    getBasicActivity().setTitle(getString(R.string.tv_post));
                }

                // Mode 4 replaces any empty view set above with the one for another user's posts.
                if(actionType==4){
                    setEmptyImageTitle(R.mipmap.bg_article, getString(R.string.post_no_data_other));
                }

                // Every user mode builds the adapter with type 3.
                adapter = new PostListAdapter(this, 3);
                listView.setAdapter(adapter);
                break;
            case 1:
                getBasicActivity().setTitle(getString(R.string.tv_post));
                adapter = new PostIndexListAdapter(this);
                listView.setAdapter(adapter);
                // falls through: the index list loads the app-wide posts
            default:
                currentUserId = AppConfig.appId;
        }

        // Tapping the empty view starts another delayed refresh.
        getEmptyView().setOnClickListener(this::autoRefresh);
        listView.setOnItemClickListener(this::openPost);
        if(getBasicActivity()!=null) {
            // A title-bar tap scrolls this list to the top; setUserVisibleHint registers the same
            // action again each time the fragment becomes visible.
            getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                @Override
                public void onTitleBarClick2() {
                    if(listView!=null) {
                        listView.setSelection(0);
                    }
                }
            });
        }
    }


    /**
     * Has the View.OnClickListener shape so it can be used as a method reference; the view
     * argument is ignored.
     */
    final void autoRefresh(View v){
        mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);
    }

    /**
     * In bbs mode the chosen post's id, title, cover and link go back to the calling activity as
     * RESULT_OK, and that activity finishes. Otherwise the post opens in X5WebActivity with
     * request code 257, which onActivityResult handles.
     */
    final void openPost(AdapterView<?> parent, View view, int position, long id) {
        Post post = (Post)parent.getItemAtPosition(position);
        // Rows with no Post item are ignored.
        if (post != null) {
            if(bbsArticle){
                Intent intent = new Intent();
                intent.putExtra("bundle_params_string_key_id",post.id);
                intent.putExtra("bundle_params_string_key_title",post.title);
                intent.putExtra("bundle_params_string_key_cover",post.cover);
                intent.putExtra("bundle_params_string_key_link_address",post.publickLink);
                getBasicActivity().setResult(Activity.RESULT_OK, intent);
                getBasicActivity().finish();
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_string_key_title", post.title);
                bundle.putString("bundle_params_string_key_user_id", post.userId);
                bundle.putString("bundle_params_string_key_user_name", post.userName);
                bundle.putString("bundle_params_string_key_user_avater", post.userAvatar);
                bundle.putString("bundle_params_string_key_cover", post.cover);
                bundle.putString("bundle_params_string_key_description", post.abstractX);
                bundle.putString("bundle_params_string_key_link_address", post.publickLink);
                bundle.putInt("bundle_params_string_key_liketype", post.isVote);

                Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 257);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getBasicActivity()!=null) {
            getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                @Override
                public void onTitleBarClick2() {
                    if(listView!=null) {
                        listView.setSelection(0);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 257, from openPost, is handled.
        switch (requestCode) {
            case 257: // post detail
                 if(resultCode == Activity.RESULT_OK && data !=null){
                     String postid = data.getStringExtra("postid");
                     int likeType = data.getIntExtra("likeType", 0);
                     if(posts!=null){
                         for(int index=0;index<posts.size();index++){
                             // Only the first post with the returned id is updated, and only when
                             // its state differs. For example, isVote 0 with likeType 1 gives
                             // isVote 1 and adds one to voteCount; likeType 0 on a voted post
                             // subtracts one.
                             if(posts.get(index).id.equals(postid)){
                                 //不发生改变时则不更新
                                 if(posts.get(index).isVote != likeType){
                                     posts.get(index).isVote = likeType;
                                     if(likeType==1){
                                         posts.get(index).voteCount++;
                                     }else{
                                         posts.get(index).voteCount--;
                                     }
                                     adapter.notifyDataSetChanged();
                                 }
                                 break;
                             }
                         }
                     }
                 }
                break;
        }
    }

    @Override
    public void request(int page, int limit, long ts, String lastId, final LoadDataCallback listReqResult) {
        // Modes 4 and 5 become 3 before the call, and the field keeps the new value for later
        // pages and for search.
        if(actionType==4 || actionType==5){
            actionType = 3;
        }
        // Sends the owner id, page, mode, last id and limit. An error passes the exception message
        // to the callback, and onCompleted does nothing.
        ApiClient.getInstance().getPostList(currentUserId, page, actionType, lastId, limit, new rx.Subscriber<PostListEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                listReqResult.onLoadFailed(e.getMessage());
            }

            @Override
            public void onNext(PostListEntity postListEntity) {
                handleResult(postListEntity);
            }

            public void handleResult(PostListEntity postListEntity) {
                // A non-success code reports a failed load through the callback.
                if (postListEntity.code == 1) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    posts = Post.arrayPostFromData(gson.toJson(postListEntity.result.data));
                    listReqResult.onLoadSuccess(posts, postListEntity.result.pagination);
                } else {
                    listReqResult.onLoadFailed(null);
                }
            }
        });
    }

    /**
     * Makes the characters from 'from' up to, but not including, 'end' clickable and drawn in
     * text_blue; a click only shows a toast with the member tip. 'from' must not exceed 'end', and
     * 'end' must not exceed the length.
     */
    private SpannableString createMemberTip(String content, int from, int end) {
        SpannableString sp = new SpannableString(content);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_blue));
            }

            @Override
            public void onClick(View widget) {
                MyApplication.st(R.string.post_member_tips);
            }
        }, from, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
