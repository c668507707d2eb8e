/*
 * A fragment that holds a single article attached to a post. The add icon opens PostFragment for a
 * result under request code 1. The returned id, title, cover and link are stored, and the cover
 * and title are shown. The delete icon clears the selection. Tapping the card opens the stored
 * link in X5WebActivity. Each selection or clear posts a MediaNotifyEvent carrying this fragment's
 * index and a MediaArticleEvent carrying the parameter map. onResume and both handlers call
 * updateVisibility, so the card and the add icon are never shown together.
 */
package com.norriro.saas.ui.widget.bbs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.event.MediaArticleEvent;
import com.norriro.saas.entities.event.MediaNotifyEvent;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.PostFragment;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章视图
 */
public class ArticleView extends BasicFragment {

    @Bind(R.id.image_cover)
    SimpleDraweeView mCoverImage;
    @Bind(R.id.text_title)
    TextView mTitleText;

    @Bind(R.id.image_delete)
    ImageView mDeleteImage;
    @Bind(R.id.layout_article)
    RelativeLayout mArticleLayout;
    @Bind(R.id.image_add)
    ImageView mAddImage;

    /**
     * This is the slot number sent in MediaNotifyEvent. It stays 0 when no "index" argument is
     * given.
     */
    private int index;
    private String articleId;
    private String coverUrl;
    private String articleTitle;
    private String linkAddress;
    /**
     * Holds only the keys id, title and cover, and the link is kept in its own field. A key still
     * counts when its value is null, so the size is 3 after any selection and 0 after a clear.
     */
    private Map<String, String> mediaParams = new HashMap<String, String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            index = bundle.getInt("index");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_bbs_article, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openPostEditor uses, so only a confirmed article selection
        // reaches case 1. Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                //文章选择
                case 1:
                    articleId = data.getStringExtra("bundle_params_string_key_id");
                    articleTitle = data.getStringExtra("bundle_params_string_key_title");
                    coverUrl = data.getStringExtra("bundle_params_string_key_cover");
                    linkAddress = data.getStringExtra("bundle_params_string_key_link_address");

                    mediaParams.put("id", articleId);
                    mediaParams.put("title", articleTitle);
                    mediaParams.put("cover", coverUrl);
                    showSelectedArticle();
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility is applied again on every resume, so the view matches articleId when the
        // user comes back from the editor or the web page.
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.image_add, R.id.layout_article, R.id.image_delete})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_delete:
                clearSelectedArticle();
                break;

            case R.id.layout_article:
                openArticleLink();
                break;

            case R.id.image_add:
                openPostEditor();
                break;

        }
    }

    /**
     * With a non-empty articleId the article card is shown and the add icon is hidden. With null
     * or "" it is the other way round. A new fragment therefore starts with the add icon.
     */
    private void updateVisibility() {
        if (!TextUtils.isEmpty(articleId)) {
            mArticleLayout.setVisibility(View.VISIBLE);
            mAddImage.setVisibility(View.GONE);
        } else {
            mArticleLayout.setVisibility(View.GONE);
            mAddImage.setVisibility(View.VISIBLE);
        }
    }

    private void showSelectedArticle() {
        // An empty cover or title is skipped, so the image or text already on screen stays in
        // place.
        if (!TextUtils.isEmpty(coverUrl)) {
            mCoverImage.setImageURI(Uri.parse(coverUrl));
        }
        if (!TextUtils.isEmpty(articleTitle)) {
            mTitleText.setText(articleTitle);
        }
        updateVisibility();
        postMediaEvents();
    }

    /**
     * Setting "" instead of null still counts as empty in TextUtils.isEmpty, so updateVisibility
     * brings back the add icon.
     */
    private void clearSelectedArticle() {
        this.articleId = "";
        this.coverUrl = "";
        this.articleTitle = "";
        // Clearing the map makes postMediaEvents report a count of 0 and send an empty map.
        mediaParams.clear();

        mCoverImage.setImageURI("");
        mTitleText.setText("");

        updateVisibility();
        postMediaEvents();
    }

    private void openPostEditor() {
        Bundle args = new Bundle();
        // The user id, action type 3 and the article flag are the arguments PostFragment reads.
        // Request code 1 routes its result to case 1 of onActivityResult.
        args.putString("bundle_params_string_key_user_id", UserSession.getUser().getUserId());
        args.putInt("bundle_params_int_key_action_type", 3);
        //文章专选标志
        args.putBoolean("bundle_params_boolean_bbs_article", true);
        NavigationHelper.startFragmentForResult(
                this, new PostFragment(), args, 1);
    }

    private void openArticleLink() {
        Bundle bundle = new Bundle();
        //文章链接网址
        bundle.putString("bundle_params_string_key_link_address", linkAddress);
        Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void postMediaEvents() {
        // The conditional gives the size in both branches, so the count is 3 after a selection and
        // 0 after a clear.
        MyApplication.bus().post(new MediaNotifyEvent(index, mediaParams.size() > 0 ? mediaParams.size() : 0));
        // The event carries this fragment's own map object, so later selections or clears change
        // what a subscriber holding it sees.
        MyApplication.bus().post(new MediaArticleEvent(mediaParams));
    }
}
