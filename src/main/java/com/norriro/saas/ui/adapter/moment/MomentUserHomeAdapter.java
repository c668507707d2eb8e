/*
 * Builds the rows of a moment timeline and opens a moment when its content is tapped. bindView
 * picks a layout for the moment's media type and fills it. It then compares the moment's day with
 * its neighbours in items: only the first moment of a day shows the date header and only the last
 * shows the divider. Moments of one day must therefore sit next to each other in items.
 * removeMoment and replaceMoment let callers drop or swap a single entry by postId. Taps go
 * through openMoment, which starts PhotosAddCommentFragment for photos and MomentDetailFragment
 * otherwise, both for a result on the fragment.
 */
package com.norriro.saas.ui.adapter.moment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.ui.adapter.LoadMoreListAdapter;
import com.norriro.saas.ui.fragment.PhotosAddCommentFragment;
import com.norriro.saas.ui.moment.MomentDetailFragment;
import com.norriro.saas.ui.moment.MomentUserHomeFragment;
import com.norriro.saas.ui.moment.media.MediaTypeResolver;
import com.norriro.saas.ui.moment.widget.MomentPictureSmallView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class MomentUserHomeAdapter extends LoadMoreListAdapter<Moment> {

    /**
     * Result target for every screen started by openMoment.
     */
    private MomentUserHomeFragment fragment;

    /**
     * The fragment must already be attached, since its activity becomes the adapter's context.
     */
    public MomentUserHomeAdapter(MomentUserHomeFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    private MomentUserHomeFragment getFragment() {
        return fragment;
    }

    /**
     * Removes only the first item whose postId equals momentId; a null momentId skips every item,
     * so nothing is removed. The break is required: after remove the list is shorter than
     * listSize, so continuing the loop would read past its end.
     */
    public void removeMoment(String momentId) {
        int listSize = items.size();
        for (int i = 0; i < listSize; i++) {
            if (items.get(i).postId == null
                    || momentId == null) {
                continue;
            }

            if (items.get(i).postId.equals(momentId)) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Puts the new object at the position of the first item with the same postId, keeping list
     * order; null items, a null moment or null postIds never match, and no match leaves the list
     * unchanged.
     */
    public void replaceMoment(Moment moment) {
        int listSize = items.size();
        for (int i = 0; i < listSize; i++) {
            if (items.get(i) == null
                    || moment == null
                    || items.get(i).postId == null
                    || moment.postId == null) {
                continue;
            }

            if (items.get(i).postId.equals(moment.postId)) {
                items.set(i, moment);
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Each show method sets the visibility of the picture, link, text and default-post views
     * together, so exactly one of them is visible after any call.
     */
    public static class MomentViewHolder {
        @Bind(R.id.date_text_1)
        TextView dateText1;
        @Bind(R.id.date_text_2)
        TextView dateText2;
        @Bind(R.id.moment_picture)
        MomentPictureSmallView momentPictureView;
        @Bind(R.id.default_post_button)
        public ImageView defaultPostButton;
        @Bind(R.id.moment_text)
        TextView momentText;
        @Bind(R.id.urlBody)
        LinearLayout urlBodyLayout;
        @Bind(R.id.urlImageIv)
        SimpleDraweeView urlImageIv;
        @Bind(R.id.urlContentTv)
        TextView urlContentTv;
        @Bind(R.id.date_layout)
        LinearLayout dateLayout;
        @Bind(R.id.divider)
        View divider;

        public MomentViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void showTextLayout() {
            momentPictureView.setVisibility(View.GONE);
            urlBodyLayout.setVisibility(View.GONE);
            momentText.setVisibility(View.VISIBLE);
            defaultPostButton.setVisibility(View.GONE);
        }

        public void showUrlLayout() {
            momentPictureView.setVisibility(View.GONE);
            urlBodyLayout.setVisibility(View.VISIBLE);
            momentText.setVisibility(View.GONE);
            defaultPostButton.setVisibility(View.GONE);
        }

        /**
         * Also replaces the date header with the text_134 string and hides the second date line,
         * which the other show methods leave alone.
         */
        public void showDefaultPostLayout() {
            dateText1.setText(MyApplication.getInstance().getStringFromXml(R.string.text_134));
            dateText2.setVisibility(View.GONE);
            momentPictureView.setVisibility(View.GONE);
            urlBodyLayout.setVisibility(View.GONE);
            momentText.setVisibility(View.GONE);
            defaultPostButton.setVisibility(View.VISIBLE);
        }

        public void showPictureLayout() {
            momentPictureView.setVisibility(View.VISIBLE);
            urlBodyLayout.setVisibility(View.GONE);
            momentText.setVisibility(View.GONE);
            defaultPostButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView(Context context, int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_moment_user_home, parent, false);
    }

    @Override
    protected void bindView(final View itemView, Context context, final int position) {
        // A new holder is bound on every call, so its fields point at this row's views.
        MomentViewHolder viewHolder = new MomentViewHolder(itemView);
        final Moment moment = items.get(position);

        // Cleared first so that a layout which fills no text does not keep the text of an earlier
        // binding.
        viewHolder.momentText.setText(null); // reset text before binding

        // Each case calls a show method before filling views, hiding layouts set by an earlier
        // binding; the tap listener goes on the content view only, not the whole row.
        switch (MediaTypeResolver.resolve(moment.mediaType)) {
            case PLAIN_TEXT:
                viewHolder.showTextLayout();
                viewHolder.momentText.setText(moment.text);
                viewHolder.momentText.setOnClickListener(createClickListener(moment, position));
                break;
            case PHOTO:
                viewHolder.showPictureLayout();
                viewHolder.momentPictureView.setPhotosAndContent(moment.photoUrls(), moment.text);
                viewHolder.momentPictureView.setOnClickListener(createClickListener(moment, position));
                break;
            case WEB_PAGE:
                viewHolder.showUrlLayout();
                viewHolder.urlContentTv.setText(moment.extend.title);
                viewHolder.urlImageIv.setImageURI(ImageUriUtils.getLinkIconUri(moment.extend.icon));
                viewHolder.urlBodyLayout.setOnClickListener(createClickListener(moment, position));
                break;
        }
        //只显示分组后的第一个日期。
        if (position > 0 && moment.createdAtAsDate().withTimeAtStartOfDay().equals(
                items.get(position - 1).
                        createdAtAsDate().withTimeAtStartOfDay())) {
            // The previous item is on the same calendar day, for example at 09:00 and 18:00 on one
            // date, so the header is already shown above and is hidden here.
            viewHolder.dateLayout.setVisibility(View.GONE);
        } else {
            //Not grouped moment
            if (moment.createdAtAsDate().toLocalDate().equals(new LocalDate())) {
                //Today's moment
                if (!UserSession.getUser().getUserId().equals(moment.userId)) {
                    // The first moment of today gets the text_134 header only when it belongs to
                    // another user; the session user's own moments of today get no header.
                    viewHolder.dateLayout.setVisibility(View.VISIBLE);
                    viewHolder.dateText1.setText(MyApplication.getInstance().getStringFromXml(R.string.text_134));
                    viewHolder.dateText2.setVisibility(View.GONE);
                } else {
                    viewHolder.dateLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.dateLayout.setVisibility(View.VISIBLE);
                // Days below 10 are zero-padded: day 7 gives "07", day 23 gives "23".
                int moment_day = moment.createdAtAsDate().getDayOfMonth();
                String day;
                if (moment_day > 9) {
                    day = String.valueOf(moment_day);
                } else {
                    day = String.valueOf("0" + moment_day);
                }
                viewHolder.dateText1.setText(day);
                viewHolder.dateText2.setVisibility(View.VISIBLE);

                // The second line is CommonUtils' name for the month number passed as a string,
                // for example "3", followed by the text_92 string.
                viewHolder.dateText2.setText(CommonUtils.monthToName(String.valueOf(moment.createdAtAsDate()
                        .getMonthOfYear())) + context.getResources().getString(R.string.text_92));
            }
        }

        //Same date group
        if (position < items.size() - 1 && moment.createdAtAsDate().withTimeAtStartOfDay().equals(
                items.get(position + 1).
                        createdAtAsDate().withTimeAtStartOfDay())) {
            // Hidden when the next item falls on the same day, so only the last moment of a day
            // shows it: for three moments on one day, the first shows the header and no divider,
            // the second shows neither, and the third shows only the divider.
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener createClickListener(final Moment moment, final int position) {

        // The moment is captured at bind time, so a tap opens the moment this row showed when it
        // was last bound.
        return v -> openMoment(moment, v);
    }

    private void openMoment(Moment moment, View view) {
        switch (MediaTypeResolver.resolve(moment.mediaType)) {
            case PHOTO:
                Bundle bundle = new Bundle();
                // The cast requires photoUrls to return an ArrayList; any other List type throws
                // ClassCastException here.
                bundle.putStringArrayList("bundle_params_image_list_string_key", (ArrayList<String>)
                        moment.photoUrls());
                bundle.putString("bundle_params_key_moment_id",
                        moment.postId);
                bundle.putParcelable("bundle_params_moment_data_key", moment);

                // Both branches use request code 1233, so the fragment's result handling cannot
                // tell the two screens apart by code.
                NavigationHelper.startFragmentForResult(getFragment(),
                        new PhotosAddCommentFragment(),
                        bundle,
                        1233);
                break;
            default:

                // bundle was declared in the PHOTO case and is still in scope here, but it is not
                // initialized on this path, so it must be assigned before use.
                bundle = new Bundle();
                bundle.putString("bundle_params_key_moment_id",
                        moment.postId);
                NavigationHelper.startFragmentForResult(getFragment(),
                        new MomentDetailFragment(),
                        bundle,
                        1233);
                break;

        }


    }
}
