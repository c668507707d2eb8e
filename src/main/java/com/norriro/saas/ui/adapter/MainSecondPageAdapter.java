/*
 * Shows a short preview list plus one trailing row, for one of three page types set together with
 * the data. getItemCount adds the trailing row, getItemViewType marks it 0 and every other row 1,
 * and onCreateViewHolder picks layouts by pageType first and view type second. Types 1 and 3 show
 * common items through MainPageAdapter.bindCommonItem and end with a look-all prompt; type 2 shows
 * users that open a user detail page and ends with a white closing row.
 */
package com.norriro.saas.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.fragment.PostFragment;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.StringUtils;

import java.util.List;

public class MainSecondPageAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Any element type is accepted; rows are later checked with instanceof or handed to
     * bindCommonItem as plain objects.
     */
    private List<? extends Object> items;
    private List<String> showAttrs;
    /**
     * Only 1, 2 and 3 are recognised; the default 0 means no data has been set yet.
     */
    private int pageType;


    public MainSecondPageAdapter(Activity activity, final List<String> showAttrs) {
        this.activity = activity;
        this.showAttrs = showAttrs;
    }

    public void setDataWithType(List<? extends Object> data, int pageType) {
        // The list reference is kept as is, so the caller's later changes to it show after the
        // next refresh.
        this.items = data;
        this.pageType = pageType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Before setDataWithType (or for an unknown pageType) the placeholder row gets its own
        // view type, so RecyclerView never reuses it for the real trailing row (type 0).
        if (pageType < 1 || pageType > 3) {
            return -1;
        }
        // With three items the count is 4, so position 3 returns 0 and positions 0 to 2 return 1;
        // with a null list the single row at position 0 is the trailing row.
        if (position == getItemCount() - 1) {
            return 0;//BottomHolder
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // An unrecognised pageType (e.g. before setDataWithType) gets an empty placeholder row.
        switch (pageType) {
            case 1:
            case 3:
                if (viewType == 0) {
                    // last row: "look all" prompt
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.main_view_type_look_all, parent, false);
                    holder = new LastItemHolder(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The page type is read at tap time, not at creation, and only type 1
                            // opens the post list; for type 3 the tap does nothing.
                            if (pageType == 1) {
                                PostFragment fragment = new PostFragment();
                                Bundle bundle = new Bundle();
                                NavigationHelper.startArbitrary(activity, fragment, bundle);
                            }
                        }
                    });
                    LastItemHolder lHolder = (LastItemHolder) holder;
                    // The prompt text is set once at creation, because onBindViewHolder never
                    // binds the trailing row.
                    if (pageType == 1)
                        lHolder.mLastPrompt.setText(activity.getString(R.string.look_all_post));
                    else if (pageType == 3)
                        lHolder.mLastPrompt.setText(activity.getString(R.string.look_all_active));
                } else {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.main_page_style_2, parent, false);
                    holder = new MainPageAdapter.Style1Holder(view);
                }
                break;
            case 2:
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.main_view_type_last, parent, false);
                    // The white background is applied in code on top of the inflated layout.
                    view.setBackgroundColor(Color.WHITE);
                    holder = new MainPageAdapter.BottomChangeHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.main_page_style_5, parent, false);
                    holder = new StyleUserHolder(view);
                }
                break;
            default:
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early for a null holder.
        if (holder == null)
            return;
        int type = getItemViewType(position);
        // Only content rows are bound; the trailing row and the placeholder get everything they
        // show in onCreateViewHolder.
        if (type == 1) {
            if (holder instanceof MainPageAdapter.Style1Holder) {
                MainPageAdapter.Style1Holder realHolder = (MainPageAdapter.Style1Holder) holder;
                if (position < items.size()) {
                    MainPageAdapter.bindCommonItem(activity, realHolder, items.get(position), showAttrs);
                    // The divider lookups sit in a try block, so a layout without line or line1
                    // logs the NullPointerException instead of crashing the list.
                    try {
                        realHolder.itemView.findViewById(R.id.line).setVisibility(View.GONE);
                        realHolder.itemView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (holder instanceof StyleUserHolder) {
                StyleUserHolder realHolder = (StyleUserHolder) holder;
                // A row whose element is not a User is left unbound, keeping whatever a recycled
                // holder showed before.
                if (position < items.size() && items.get(position) instanceof User) {
                    final User user = (User) items.get(position);
                    realHolder.mImgAvatar.setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));
                    realHolder.mTxtName.setText(user.fullname);
                    realHolder.mTxtNumber.setText(StringUtils.formatAccount(activity, user.userAccount));
                    realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserDetailFragment fragment = new UserDetailFragment();
                            Bundle bundle = new Bundle();
                            // Only the user id is passed to the detail fragment, under the key
                            // user_id.
                            bundle.putString("user_id", user.userId);
                            NavigationHelper.startArbitrary(activity, fragment, bundle);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is counted even when items is null, so the list never has zero rows.
        return items != null ? items.size() + 1 : 1;
    }

    /**
     * Holder for a user row in page type 2; ButterKnife.bind fills its three views through the
     * generated ViewBinder.
     */
    public static class StyleUserHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_avator)
        SimpleDraweeView mImgAvatar;
        @Bind(R.id.txt_name)
        TextView mTxtName;
        @Bind(R.id.txt_number)
        TextView mTxtNumber;

        public StyleUserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the look-all prompt that ends page types 1 and 3.
     */
    public static class LastItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txt_last_prompt)
        TextView mLastPrompt;

        public LastItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
