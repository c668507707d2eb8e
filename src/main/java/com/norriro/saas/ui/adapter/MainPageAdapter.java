/*
 * Drives a RecyclerView list whose first row is a fixed header of shortcut buttons and whose later
 * rows are sections built from a list of BaseMainPageEntity, with row n showing entity n-1.
 * getItemViewType maps an entity's type and style to a view type, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder sets the section label and, for styles 1 to 4, gives the
 * row a nested RecyclerView with its own inner adapter over the entity's data. Three inner
 * adapters draw their items through the static bindCommonItem, while the user list fills its own
 * rows. Clicks open fragments through NavigationHelper or start activities with Bundle extras.
 */
package com.norriro.saas.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.dao.database.RegionArrays;
import com.norriro.saas.dao.database.ArrayResources;
import com.norriro.saas.entities.api.MainPageEntity;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.view.MomentsFragment;
import com.norriro.saas.ui.fragment.MainPostPageFragment;
import com.norriro.saas.ui.fragment.MainSecondPageFragment;
import com.norriro.saas.ui.moment.MomentFragment;
import com.norriro.saas.ui.moment.MomentNotifyHolder;
import com.norriro.saas.ui.widget.WaveProgressView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.StringUtils;
import com.norriro.saas.x5.X5WebActivity;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so every holder arrives as RecyclerView.ViewHolder. Each
 * bind step casts it to the holder class that its view type produced.
 */
public class MainPageAdapter extends RecyclerView.Adapter {
    /**
     * View types for a blank row and an end-of-list row. onCreateViewHolder accepts them, but
     * getItemViewType yields them only if an entity's style holds -1 or -2.
     */
    public static final int VIEW_TYPE_BLANK = -1;
    public static final int VIEW_TYPE_LAST = -2;
    /**
     * Also reused by RotatingListAdapter as the view type of its change row.
     */
    public static final int VIEW_TYPE_TITLE = 0;

    private Activity activity;
    /**
     * Held by reference, not copied. This adapter never calls a notify method on itself, so code
     * that edits the list must notify the adapter.
     */
    private List<MainPageEntity.BaseMainPageEntity> entities;

    /**
     * activity is the context for every navigation call and for the nested layout managers.
     */
    public MainPageAdapter(Activity activity, List<MainPageEntity.BaseMainPageEntity> entities) {
        this.activity = activity;
        this.entities = entities;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the header, so entity indices are shifted by one: row 3 shows
        // entities.get(2).
        if (position == 0) {
            return VIEW_TYPE_TITLE;
        }
        if (entities != null && entities.size() > 0) {
            MainPageEntity.BaseMainPageEntity entity = entities.get(position - 1);
            // Entities of type 4 get view types outside the style range so they can use their own
            // layouts: style 1 becomes 101 and style 2 becomes 102. Any other style or type passes
            // the style through unchanged. For example, type 1 with style 3 yields 3, which is the
            // user list.
            if (entity.type == 4) {
                if (entity.style == 1) {
                    return 101;
                } else if (entity.style == 2) {
                    return 102;
                }
            }
            return entity.style;
        }
        // With a null or empty list getItemCount is 1, so only position 0, already handled above,
        // is normally requested.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each case inflates without attaching (false), because RecyclerView attaches the view
        // itself. Styles 1 to 4 and 101 share the nested-list layout, and 102 uses the cover
        // layout. Any unrecognised style falls through to a blank row, which onBindViewHolder then
        // skips.
        switch (viewType) {
            case VIEW_TYPE_BLANK:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_view_type_blank, parent, false);
                return new BlankHolder(view);
            case VIEW_TYPE_LAST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_view_type_last, parent, false);
                // The end row reuses BlankHolder, and its text is set once here at creation rather
                // than on bind.
                TextView tv_last = (TextView) view.findViewById(R.id.tv_last_type);
                tv_last.setText(R.string.no_more_1);
                return new BlankHolder(view);
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_page_title, parent, false);
                return new TitleHolder(view);
            case 4:
            case 1:
            case 2:
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_view_recycle_view, parent, false);
                return new ContentHolder(view, viewType);
            case 101:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_view_recycle_view, parent, false);
                return new ContentHolder(view, viewType);
            case 102:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_page_style_cover, parent, false);
                return new ContentHolder(view, viewType);
        }
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_view_type_blank, parent, false);
        return new BlankHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 has no entity, so the header is bound before any entity lookup. The cast
        // holds because getItemViewType always gives position 0 the title type.
        if (position == 0) {
            bindTitle((TitleHolder)holder);
            return;
        }
        // The view type is recomputed from the entity rather than read from the holder. The two
        // agree because the same getItemViewType chose the holder.
        int type = getItemViewType(position);
        // Non-title rows assume a non-null list. This holds because getItemCount exceeds 1 only
        // when entities is non-null.
        final MainPageEntity.BaseMainPageEntity entity = entities.get(position - 1);
        ContentHolder realHolder = null;
        // Only ContentHolder rows have content to bind. Blank and end rows return below with
        // nothing set.
        if (holder instanceof ContentHolder) {
            realHolder = (ContentHolder) holder;
            realHolder.labelView.setText(entity.name);
        }
        if (realHolder == null) return;

        if (realHolder.recycleView != null) {
            realHolder.recycleView.setTag(entity.style);
        }
        // A fresh layout manager and inner adapter are created on every bind, so a recycled row
        // never keeps the previous section's items. Styles 1 and 3 scroll horizontally, and styles
        // 2 and 4 scroll vertically.
        switch (type) {
            case 1:
                bindPostList(realHolder, entity);
                break;
            case 2:
                bindRotatingList(realHolder, entity);
                break;
            case 3:
                bindUserList(realHolder, entity);
                break;
            case 4:
                bindShortList(realHolder, entity);
                break;
            // Rows of type 101 and 102 show no nested list. RecyclerView pools holders by view
            // type, so a list hidden here never affects a holder that is later rebound as styles 1
            // to 4.
            case 101:
                realHolder.recycleView.setVisibility(View.GONE);
                realHolder.moreView.setText(R.string.see_details);
                break;
            case 102:
                if (realHolder.recycleView != null) {
                    realHolder.recycleView.setVisibility(View.GONE);
                }
                realHolder.moreView.setText(R.string.see_details);
                // Only a CoverEntity supplies a cover image. Any other entity class leaves
                // coverView unchanged.
                if (entity instanceof MainPageEntity.CoverEntity) {
                    MainPageEntity.CoverEntity coverEntity = (MainPageEntity.CoverEntity) entity;
                    if (coverEntity != null) {
                        realHolder.coverView.setImageURI(ImageUriUtils.getPostImageUri(coverEntity.cover));
                    }
                }
                break;
        }
        // The listener is replaced on each bind so it captures the entity at the current position.
        // A type 4 entity opens MainPostPageFragment with the cover's id and name when it is a
        // CoverEntity, and does nothing otherwise. All other types open MainSecondPageFragment.
        realHolder.labelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.type == 4) {
                    if (entity instanceof MainPageEntity.CoverEntity) {
                        MainPageEntity.CoverEntity coverEntity = (MainPageEntity.CoverEntity) entity;
                        MainPostPageFragment mainPageFragment = new MainPostPageFragment();
                        Bundle pFragment = new Bundle();
                        pFragment.putString("extra_id", coverEntity.id);
                        pFragment.putString("extra_title", coverEntity.name);
                        NavigationHelper.startArbitrary(activity, mainPageFragment, pFragment);
                    }
                } else {
                    MainSecondPageFragment mainSecondPageFragment = new MainSecondPageFragment();
                    Bundle bnd = new Bundle();
                    // The entity travels through a static field of MainSecondPageFragment, not the
                    // Bundle. It is therefore shared state that the next click overwrites, and it
                    // is not kept in the Bundle.
                    MainSecondPageFragment.entity = entity;
                    NavigationHelper.startArbitrary(activity, mainSecondPageFragment, bnd);
                }
            }
        });
    }

    /**
     * Vertical for the rotating and short lists, horizontal for the post and user lists.
     */
    private LinearLayoutManager createLayoutManager(boolean isVertical) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        if (isVertical) {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        return layoutManager;
    }

    /**
     * Every inner adapter passes showAttrs to code that calls showAttrs.contains for each item, so
     * an entity with items needs a non-null showAttrs.
     */
    private void bindPostList(ContentHolder holder, MainPageEntity.BaseMainPageEntity entity) {
        holder.recycleView.setLayoutManager(createLayoutManager(false));
        holder.recycleView.setAdapter(new PostListAdapter(entity.getData(), entity.showAttrs));
    }

    private void bindRotatingList(ContentHolder holder, MainPageEntity.BaseMainPageEntity entity) {
        holder.recycleView.setLayoutManager(createLayoutManager(true));
        // RotatingListAdapter reads data.size() in its constructor, so a style 2 entity must have
        // non-null data, even when the data is empty.
        holder.recycleView.setAdapter(new RotatingListAdapter(entity.getData(), entity.showAttrs));
    }

    private void bindUserList(ContentHolder holder, MainPageEntity.BaseMainPageEntity entity) {
        holder.recycleView.setLayoutManager(createLayoutManager(false));
        holder.recycleView.setAdapter(new UserListAdapter(entity.getData(), entity.showAttrs));
    }

    private void bindShortList(ContentHolder holder, MainPageEntity.BaseMainPageEntity entity) {
        holder.recycleView.setLayoutManager(createLayoutManager(true));
        holder.recycleView.setAdapter(new ShortListAdapter(entity.getData(), entity.showAttrs));
    }

    /**
     * Re-applies every header setting on each bind, reading the config flags and
     * MomentNotifyHolder.newCount at that moment. A rebind therefore picks up changed values, but
     * nothing here reacts to later changes on its own.
     */
    private void bindTitle(TitleHolder realHolder) {
        realHolder.mWaveProgressView.setNewCount(MomentNotifyHolder.newCount);

        if (AppConfig.getInstance().isBookEnabled()) {
            realHolder.mBtnBook.setVisibility(View.VISIBLE);
        } else {
            realHolder.mBtnBook.setVisibility(View.GONE);
        }

        // Always opens the same fixed live id. The listener is set even while the button is
        // hidden.
        realHolder.mBtnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveActivity.openLive(activity, "5931099797d893c4a5807d38");
            }
        });

        // The circle text comes from config, but the click target is the surrounding layout_circle
        // rather than the text view.
        realHolder.mBtnCircle.setText(AppConfig.getInstance().getCircleName());

        realHolder.mLayoutCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // layout_circle opens MomentFragment, while the post button below opens
                // MomentsFragment; both pass a null Bundle.
                NavigationHelper.startArbitrary(activity, new MomentFragment(), null);
            }
        });

        realHolder.mBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.startArbitrary(activity, new MomentsFragment(), null);
            }
        });

        // The click handler checks the shop flag first, so when both flags are on the shop page is
        // what opens.
        if (AppConfig.getInstance().isSubscriptionEnabled() || AppConfig.getInstance().isSubscriptionShopEnabled()) {
            realHolder.mBtnShop.setVisibility(View.VISIBLE);
        } else {
            realHolder.mBtnShop.setVisibility(View.GONE);
        }

        realHolder.mBtnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance().isSubscriptionShopEnabled()) {
                    Bundle bnd = new Bundle();
                    // Opens X5WebActivity with the subscription shop title and the URL stored
                    // under app_subscription_url, which is an empty string if nothing was stored.
                    // The hidden-share flag is set to true.
                    bnd.putString("bundle_params_string_key_title", MyApplication.getInstance().getStringFromXml(R.string.subscription_shop));
                    String appSubscriptionUrl = PreferenceStore.getString(
                            "app_subscription_url", "");
                    bnd.putString("bundle_params_string_key_link_address", appSubscriptionUrl);
                    bnd.putBoolean("bundle_params_string_key_hidden_share", true);
                    Intent intent = new Intent(activity, X5WebActivity.class);
                    intent.putExtras(bnd);
                    activity.startActivity(intent);
                } else if (AppConfig.getInstance().isSubscriptionEnabled()) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so a null list still shows the header alone. For example, 5
        // entities give 6 rows.
        return entities != null ? entities.size() + 1 : 1;
    }

    /**
     * Fills a Style1Holder from either a Post or a MainPageEntity.ActiveEntity for the post,
     * rotating and short inner adapters. Each counter is shown only when its key is in showAttrs
     * and is set to GONE otherwise. Both branches set the visibility of all five counters, so a
     * recycled holder keeps nothing from its previous item. Any other object leaves the views as
     * they were but still gets a click listener.
     */
    public static void bindCommonItem(final Activity activity, final Style1Holder realHolder, final Object entity, final List<String> showAttrs) {
        if (entity instanceof Post) {
            Post post = (Post) entity;
            // A post may come without an embedded user; fall back to its flat user fields
            realHolder.mImgAvator.setImageURI(ImageUriUtils.getUserAvatarUri(post.user != null ? post.user.avatar : post.userAvatar));
            realHolder.mImgCover.setImageURI(ImageUriUtils.getPostImageUri(post.cover));
            realHolder.mTxtAddCount.setVisibility(View.GONE);
            realHolder.mTxtStartTime.setVisibility(View.GONE);
            // Posts read the keys vote_count, pv_count and comment_count, while active entities
            // read different keys below. One showAttrs list can therefore show different counters
            // for each kind of item.
            if (showAttrs.contains("vote_count")) {
                realHolder.mTxtLikeCount.setVisibility(View.VISIBLE);
                realHolder.mTxtLikeCount.setText(StringUtils.formatCount(post.voteCount, false));
            } else {
                realHolder.mTxtLikeCount.setVisibility(View.GONE);
            }
            realHolder.mTxtLookCount.setVisibility(View.VISIBLE);

            if (showAttrs.contains("pv_count")) {
                realHolder.mTxtLookCount.setVisibility(View.VISIBLE);
                realHolder.mTxtLookCount.setText(StringUtils.formatCount(post.pvCount, false));
            } else {
                realHolder.mTxtLookCount.setVisibility(View.GONE);
            }
            if (showAttrs.contains("comment_count")) {
                realHolder.mTxtReplyCount.setVisibility(View.VISIBLE);
                realHolder.mTxtReplyCount.setText(StringUtils.formatCount(post.commentCount, false));
            } else {
                realHolder.mTxtReplyCount.setVisibility(View.GONE);
            }

            realHolder.mTxtName.setText(post.user != null ? post.user.fullname : post.userName);
            realHolder.mTxtTitle.setText(post.title);
        } else if (entity instanceof MainPageEntity.ActiveEntity) {
            MainPageEntity.ActiveEntity active = (MainPageEntity.ActiveEntity) entity;
            // Unlike the Post branch, this dereferences active.user with no fallback, so an
            // ActiveEntity must carry a non-null user.
            realHolder.mImgAvator.setImageURI(ImageUriUtils.getUserAvatarUri(active.user.avatar));
            realHolder.mImgCover.setImageURI(ImageUriUtils.getPostImageUri(active.cover));
            realHolder.mTxtAddCount.setVisibility(View.VISIBLE);
            if (showAttrs.contains("activity_user_count")) {
                realHolder.mTxtAddCount.setVisibility(View.VISIBLE);
                realHolder.mTxtAddCount.setText(StringUtils.formatCount(active.activivityUserCount, true));
            } else {
                realHolder.mTxtAddCount.setVisibility(View.GONE);
            }
            if (showAttrs.contains("like_count")) {
                realHolder.mTxtLikeCount.setVisibility(View.VISIBLE);
                realHolder.mTxtLikeCount.setText(StringUtils.formatCount(active.likeCount, false));
            } else {
                realHolder.mTxtLikeCount.setVisibility(View.GONE);
            }
            realHolder.mTxtLookCount.setVisibility(View.GONE);

            if (showAttrs.contains("reply_count")) {
                realHolder.mTxtReplyCount.setVisibility(View.VISIBLE);
                realHolder.mTxtReplyCount.setText(StringUtils.formatCount(active.replyCount, false));
            } else {
                realHolder.mTxtReplyCount.setVisibility(View.GONE);
            }

            if (showAttrs.contains("activity_begin_at")) {
                realHolder.mTxtStartTime.setVisibility(View.VISIBLE);
                String time = CommonUtils.formatDateTime(active.beginTime);
                realHolder.mTxtStartTime.setText(time);
            } else {
                realHolder.mTxtStartTime.setVisibility(View.GONE);
            }

            realHolder.mTxtName.setText(active.user.fullname);
            realHolder.mTxtTitle.setText(active.title);
        }
        // Set for every entity, so a recycled holder's old listener is always replaced, but only a
        // Post opens anything.
        realHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity instanceof Post) {
                    Post post = (Post) entity;
                    if (post == null) return;
                    Bundle bnd = new Bundle();
                    // The user extras come from the embedded user when present, and otherwise from
                    // the post's flat userId, userName and userAvatar. This matches the fallback
                    // used for the avatar and name above. isVote is passed as an int under the
                    // liketype key.
                    bnd.putString("bundle_params_string_key_title", post.title);
                    if (post.user != null) {
                        bnd.putString("bundle_params_string_key_user_id", post.user.userId);
                        bnd.putString("bundle_params_string_key_user_name", post.user.fullname);
                        bnd.putString("bundle_params_string_key_user_avater", post.user.avatar);
                    } else {
                        bnd.putString("bundle_params_string_key_user_id", post.userId);
                        bnd.putString("bundle_params_string_key_user_name", post.userName);
                        bnd.putString("bundle_params_string_key_user_avater", post.userAvatar);
                    }
                    bnd.putString("bundle_params_string_key_cover", post.cover);
                    bnd.putString("bundle_params_string_key_link_address", post.publickLink);
                    bnd.putInt("bundle_params_string_key_liketype", post.isVote);
                    Intent intent = new Intent(activity, X5WebActivity.class);
                    intent.putExtras(bnd);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Header row views, filled by ButterKnife.bind in the constructor, so main_page_title must
     * contain all six ids.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txt_post)
        TextView mBtnPost;

        @Bind(R.id.txt_shop)
        TextView mBtnShop;

        @Bind(R.id.txt_book)
        TextView mBtnBook;

        @Bind(R.id.txt_circle)
        TextView mBtnCircle;

        @Bind(R.id.layout_circle)
        View mLayoutCircle;

        @Bind(R.id.progress_wave)
        WaveProgressView mWaveProgressView;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Looks up its views with plain findViewById, so any of them is null when the inflated layout
     * lacks that id. Only recycleView is null-checked. labelView and labelContainer are used
     * unchecked for every content row, and moreView is used for rows 101 and 102, so both section
     * layouts must contain them.
     */
    public static class ContentHolder extends RecyclerView.ViewHolder {
        public RecyclerView recycleView;
        public TextView labelView;
        public TextView moreView;
        public SimpleDraweeView coverView;
        public View labelContainer;

        public ContentHolder(View itemView, int viewType) {
            super(itemView);
            recycleView = (RecyclerView) itemView.findViewById(R.id.recycle_item);
            if (recycleView != null) {
                // With no item animator, a notifyDataSetChanged from a page switch redraws rows
                // without change animations. setHasFixedSize tells RecyclerView that the list's
                // own size does not depend on its content.
                recycleView.setItemAnimator(null);
                // 优化RecyclerView
                recycleView.setHasFixedSize(true);
            }
            labelView = (TextView) itemView.findViewById(R.id.txt_label);
            moreView = (TextView) itemView.findViewById(R.id.txt_more);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.img_cover);
            labelContainer = itemView.findViewById(R.id.label_container);
        }
    }

    /**
     * Horizontal strip with one main_page_style_1 card for each data element, each drawn by
     * bindCommonItem.
     */
    private class PostListAdapter extends RecyclerView.Adapter {
        private List<? extends Object> data;
        private List<String> showAttrs;

        public PostListAdapter(List<? extends Object> data, List<String> showAttrs) {
            this.data = data;
            this.showAttrs = showAttrs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_style_1, parent, false);
            Style1Holder holder = new Style1Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // layout_root must be the card's root view, because only the item view's own layout
            // params are RecyclerView.LayoutParams; the cast fails for a nested view. The margin
            // is reset on every bind because a recycled card may previously have been the last
            // one. For example, with 4 items only position 3 gets 13dp on its right.
            View viewRoot = holder.itemView.findViewById(R.id.layout_root);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewRoot.getLayoutParams();
            if (position == getItemCount() - 1) {
                lp.rightMargin = CommonUtils.dipToPxCeil(13.0F);
            } else {
                lp.rightMargin = CommonUtils.dipToPxCeil(0.0F);
            }
            viewRoot.setLayoutParams(lp);

            bindCommonItem(activity, (Style1Holder) holder, data.get(position), showAttrs);
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }

    /**
     * Vertical list that shows data three items at a time. When data has more than three items, a
     * change row at the bottom advances to the next page. offset is where the next page starts,
     * and visiblePage is the current slice.
     */
    private class RotatingListAdapter extends RecyclerView.Adapter {
        private List<? extends Object> data;
        private List<String> showAttrs;

        private int offset = 0;
        private int pageSize = 3;
        private List<? extends Object> visiblePage;

        public RotatingListAdapter(List<? extends Object> data, List<String> showAttrs) {
            this.data = data;
            loadNextPage();
            this.showAttrs = showAttrs;
        }

        /**
         * Takes up to pageSize items from offset, then moves offset forward, wrapping to 0 once it
         * reaches the end. With 7 items the pages are 0-2, then 3-5, then 6 alone; after that,
         * offset 9 is past 7 and resets to 0. With 3 or fewer items the first page is the whole
         * list. visiblePage is a subList view backed by data, not a copy.
         */
        private void loadNextPage() {
            if (offset + pageSize > data.size()) {
                visiblePage = data.subList(offset, data.size());
            } else {
                visiblePage = data.subList(offset, offset + pageSize);
            }
            offset += pageSize;
            if (offset >= data.size()) {
                offset = 0;
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is the change row only when data has more than three items; with 3 or
            // fewer, every row is an item. VIEW_TYPE_TITLE (0) is borrowed as the change row's
            // type.
            return (data.size() > 3 && position == getItemCount() - 1) ? VIEW_TYPE_TITLE : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder view;
            if (viewType == 0) {
                // Item rows use main_page_style_2 in a Style1Holder, so that layout must contain
                // all of Style1Holder's ids.
                view = new BottomChangeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_bottom_change, parent, false));
            } else {
                View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_style_2, parent, false);
                view = new Style1Holder(vi);
            }
            return view;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            if (viewType == 1) {
                // The row count follows the visible page, so a short final page has no extra
                // item rows.
                if (position < visiblePage.size()) {
                    bindCommonItem(activity, (Style1Holder) holder, visiblePage.get(position), showAttrs);
                    // Row 0 of each page hides its divider, so dividers appear only between items.
                    // The layout needs a view with the id line.
                    View line = holder.itemView.findViewById(R.id.line);
                    if (position == 0) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Each tap shows the next page. notifyDataSetChanged in loadNextPage rebinds every
                // row from the new visiblePage.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // With more than 3 items, the row count is the visible page's items plus the change
            // row. Otherwise it is one row per item.
            return data != null ? (data.size() > 3 ? visiblePage.size() + 1 : data.size()) : 0;
        }
    }

    /**
     * Horizontal strip of user cards in main_page_style_3. Each card shows an avatar and name,
     * plus an area, an industry and a gender icon chosen through showAttrs. A tap opens
     * UserDetailFragment for that user.
     */
    private class UserListAdapter extends RecyclerView.Adapter {
        private List<? extends Object> data;
        private List<String> showAttrs;
        /**
         * Region and industry name arrays are loaded once per adapter, which means once per bind
         * of a style 3 section. findCity and findIndustry search them.
         */
        private String[] cities = RegionArrays.getChinaRegions();
        private String[] industries = ArrayResources.getSummaryStrings();

        public UserListAdapter(List<? extends Object> data, List<String> showAttrs) {
            this.data = data;
            this.showAttrs = showAttrs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_page_style_3, parent, false);
            Style3Holder holder = new Style3Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final Object obj = data.get(position);
            final Style3Holder realHolder = (Style3Holder) holder;

            // Same last-item margin rule as PostListAdapter, here 14dp, and layout_root must again
            // be the card's root.
            View viewRoot = holder.itemView.findViewById(R.id.layout_root);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewRoot.getLayoutParams();
            if (position == getItemCount() - 1) {
                lp.rightMargin = CommonUtils.dipToPxCeil(14.0F);
            } else {
                lp.rightMargin = CommonUtils.dipToPxCeil(0.0F);
            }
            viewRoot.setLayoutParams(lp);

            // Only User items are filled. Any other element keeps the card's previous contents and
            // click listener.
            if (obj instanceof User) {
                final User user = (User) obj;
                realHolder.mImgCover.setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));

                if (showAttrs.contains("city")) {
                    realHolder.mTxtArea.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(user.city)) {
                        // A city containing a space is treated as already split, and its first
                        // word is shown: "X Y" shows "X". A single token is matched against the
                        // region list, and the raw text is shown if nothing matches.
                        String[] citys = user.city.split(" ");
                        if (citys.length >= 2) {
                            realHolder.mTxtArea.setText(citys[0]);
                        } else {
                            String city = findCity(user.city);
                            if (city != null) {
                                realHolder.mTxtArea.setText(city);
                            } else {
                                realHolder.mTxtArea.setText(user.city);
                            }
                        }
                    } else {
                        realHolder.mTxtArea.setText(R.string.no_input);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the area's space, so the card layout does
                    // not shift.
                    realHolder.mTxtArea.setVisibility(View.INVISIBLE);
                }

                // Any exception while filling the industry hides the field and prints the stack
                // trace instead of failing the bind.
                try {
                    if (showAttrs.contains("industry")) {
                        realHolder.mTxtIndustry.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(user.industry)) {
                            String[] industrys = user.industry.split(" ");
                            // Unlike city, the second word of a space-separated industry is shown:
                            // "A B" shows "B".
                            if (industrys.length >= 2) {
                                realHolder.mTxtIndustry.setText(industrys[1]);
                            } else {
                                String industry = findIndustry(user.industry);
                                if (industry != null) {
                                    realHolder.mTxtIndustry.setText(industry);
                                } else {
                                    realHolder.mTxtIndustry.setText(user.industry);
                                }
                            }
                        } else {
                            realHolder.mTxtIndustry.setText(R.string.no_input);
                        }
                    } else {
                        realHolder.mTxtIndustry.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    realHolder.mTxtIndustry.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }

                if (showAttrs.contains("gender")) {
                    realHolder.mImgGender.setVisibility(View.VISIBLE);
                    // gender 1 picks home_user_ic_man and 0 picks home_user_ic_woman. Any other
                    // value hides the icon but keeps its space.
                    if (user.gender == 1) {
                        realHolder.mImgGender.setImageResource(R.drawable.home_user_ic_man);
                    } else if (user.gender == 0) {
                        realHolder.mImgGender.setImageResource(R.drawable.home_user_ic_woman);
                    } else {
                        realHolder.mImgGender.setVisibility(View.INVISIBLE);
                    }
                } else {
                    realHolder.mImgGender.setVisibility(View.INVISIBLE);
                }

                realHolder.mTxtName.setText(user.fullname);
                // Replaced on every bind of a User, so a tap opens the user at the current
                // position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailFragment fragment = new UserDetailFragment();
                        Bundle pFragment = new Bundle();
                        pFragment.putString("user_id", user.userId);
                        NavigationHelper.startArbitrary(activity, fragment, pFragment);
                    }
                });

            }
        }

        /**
         * Finds the first top-level industry name contained in the text, then returns the first
         * entry of that industry's career list (getCareerStrings(i)) also contained in it. The
         * index i links the two arrays, so their orders must match. If a matched industry has no
         * matching career, the search continues with later industries. null means nothing matched.
         */
        private String findIndustry(String industry) {
            for (int i = 0; i < industries.length; i++) {
                if (industry != null && industry.indexOf(industries[i]) != -1) {
                    String[] subIndustry = ArrayResources.getCareerStrings(i);
                    for (int j = 0; j < subIndustry.length; j++) {
                        if (industry.indexOf(subIndustry[j]) != -1) {
                            return subIndustry[j];
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns the first region name, in array order, that occurs as a substring of city, or
         * null. When several names occur, the one earlier in the array wins.
         */
        private String findCity(String city) {
            for (int i = 0; i < cities.length; i++) {
                if (city != null && city.indexOf(cities[i]) != -1) {
                    return cities[i];
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }

    /**
     * Vertical list drawn by bindCommonItem. The first item uses main_page_style_4 and the rest
     * use main_page_style_2, both wrapped in Style1Holder, so both layouts need all nine of its
     * ids.
     */
    private class ShortListAdapter extends RecyclerView.Adapter {
        private List<? extends Object> data;
        private List<String> showAttrs;

        public ShortListAdapter(List<? extends Object> data, List<String> showAttrs) {
            this.data = data;
            this.showAttrs = showAttrs;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_style_4, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_style_2, parent, false);
            }
            Style1Holder holder = new Style1Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCommonItem(activity, (Style1Holder) holder, data.get(position), showAttrs);
        }

        @Override
        public int getItemCount() {
            // Caps the rows at three: 5 items show items 0 to 2, and 2 items show both.
            return data != null ? (data.size() < 3 ? data.size() : 3) : 0;
        }
    }

    /**
     * Backs main_page_style_1, main_page_style_2 and main_page_style_4. ButterKnife.bind requires
     * all nine ids in whichever of those layouts it wraps.
     */
    public static class Style1Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_cover)
        SimpleDraweeView mImgCover;

        @Bind(R.id.img_avator)
        SimpleDraweeView mImgAvator;

        @Bind(R.id.txt_add_count)
        TextView mTxtAddCount;

        @Bind(R.id.txt_start_time)
        TextView mTxtStartTime;

        @Bind(R.id.txt_title)
        TextView mTxtTitle;

        @Bind(R.id.txt_name)
        TextView mTxtName;

        @Bind(R.id.txt_reply_count)
        TextView mTxtReplyCount;

        @Bind(R.id.txt_look_count)
        TextView mTxtLookCount;

        @Bind(R.id.txt_like_count)
        TextView mTxtLikeCount;

        public Style1Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * User card views, bound from main_page_style_3 in the constructor.
     */
    public static class Style3Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_cover)
        SimpleDraweeView mImgCover;

        @Bind(R.id.txt_area)
        TextView mTxtArea;

        @Bind(R.id.txt_industry)
        TextView mTxtIndustry;

        @Bind(R.id.txt_name)
        TextView mTxtName;

        @Bind(R.id.img_gender)
        ImageView mImgGender;

        public Style3Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the change row of RotatingListAdapter, whose only behaviour is the click listener set
     * in its onBindViewHolder.
     */
    public static class BottomChangeHolder extends RecyclerView.ViewHolder {
        public BottomChangeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Used for blank, end-of-list and unrecognised view types. It binds nothing, and
     * onBindViewHolder returns before touching it.
     */
    public static class BlankHolder extends RecyclerView.ViewHolder {
        public BlankHolder(View itemView) {
            super(itemView);
        }
    }
}
