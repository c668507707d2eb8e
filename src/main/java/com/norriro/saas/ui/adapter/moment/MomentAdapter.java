/*
 * Turns a list of moments into feed rows and routes user actions on them. For each position,
 * bindView builds a fresh MomentViewHolder from the recycled row view and fills in author, time,
 * text, media (a photo grid or a link card), likes and comments, resetting visibility and
 * listeners every time. Actions go to the owning MomentFragment (menus, reply input, refreshList)
 * or open new screens through NavigationHelper or an Intent. The inherited items list is shared
 * state: replaceMoment, deletion and the like callbacks change it or its moments, then redraw
 * through notifyDataSetChanged or fragment.refreshList.
 */
package com.norriro.saas.ui.adapter.moment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.MomentLikeEntity;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.MomentComment;
import com.norriro.saas.entities.db.MomentLike;
import com.norriro.saas.entities.db.MomentUserExtra;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.adapter.LoadMoreListAdapter;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.moment.MomentFragment;
import com.norriro.saas.ui.moment.MomentUserHomeFragment;
import com.norriro.saas.ui.moment.media.MediaTypeResolver;
import com.norriro.saas.ui.widget.ExpandableTextView;
import com.norriro.saas.ui.widget.LineDividerView;
import com.norriro.saas.ui.widget.PhotosFragment;
import com.norriro.saas.ui.widget.moment.AppNoScrollerListView;
import com.norriro.saas.ui.widget.moment.MomentLikeListView;
import com.norriro.saas.ui.widget.moment.MultiImageView;
import com.norriro.saas.ui.widget.moment.SnsMenuItem;
import com.norriro.saas.ui.widget.moment.SnsPopupWindow;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

public class MomentAdapter extends LoadMoreListAdapter<Moment> {
    private MomentFragment fragment;
    /**
     * Sent to PhotosFragment under the picture-uri key by openPhotos.
     */
    ArrayList<String> pictureUris;
    /**
     * Keyed by adapter position and handed with the position to ExpandableTextView.bind, so that
     * view can keep per-row state when a recycled row view is rebound.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();


    /**
     * The fragment's activity is read here, so the fragment must already have its BasicActivity
     * when the adapter is created.
     */
    public MomentAdapter(MomentFragment fragment) {
        super(fragment.getBasicActivity());
        this.fragment = fragment;
    }

    private MomentFragment getFragment() {
        return fragment;
    }

    /**
     * Resolved through the fragment on each call rather than cached.
     */
    private BasicActivity getActivity() {
        return getFragment().getBasicActivity();
    }

    /**
     * Replaces the item that has the same postId as the given moment.
     */
    public void replaceMoment(Moment newMoment) {
        // Linear scan that replaces only the first match. A null postId on either side never
        // matches, and when nothing matches the list is left unchanged and not redrawn.
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            if (items.get(i).postId != null &&
                    newMoment.postId != null &&
                    items.get(i).postId.equals(newMoment.postId)) {
                items.set(i, newMoment);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected View createView(Context context, int type, ViewGroup parent) {
        // Every view type inflates the same row layout; attachToRoot is false so the list view
        // attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.row_moment, parent, false);
    }

    @Override
    protected void bindView(View view, final Context context, int position) {
        // A new holder is built on every bind, so Butter Knife binding and a new popup window are
        // created per call, and every listener below is set again for this position.
        final Moment moment = items.get(position);
        final MomentViewHolder holder = new MomentViewHolder(view, moment);
        boolean hasLiked = false;
        boolean hasComment = false;

        // A null list and an empty list both count as having no likes or comments.
        if (moment.like != null && moment.like.size() > 0) {
            hasLiked = true;
        }

        if (moment.comment != null && moment.comment.size() > 0) {
            hasComment = true;
        }

        SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
        if (moment.isLiked) {
            // The first menu item toggles between like and cancel
            snsPopupWindow.getItems().get(0).label = this.context.getResources()
                    .getString(R.string.cancel);
        } else {
            snsPopupWindow.getItems().get(0).label = this.context.getResources()
                    .getString(R.string.is_like);
        }

        // update is called after the first item's label changes; the listener keeps this position
        // to find the moment when an item is clicked.
        snsPopupWindow.update();
        snsPopupWindow.setItemListener(new SnsItemListener(position));

        holder.snsBtn.setOnClickListener(snsPopupWindow::showPopupWindow);

        // The media container starts hidden so a recycled row keeps no media from another moment;
        // the default branch leaves it hidden.
        holder.linkOrImgViewStub.setVisibility(View.GONE);
        switch (MediaTypeResolver.resolve(moment.mediaType)) {
            case PHOTO:
                holder.linkOrImgViewStub.setVisibility(View.VISIBLE);
                holder.urlBody.setVisibility(View.GONE);
                holder.multiImageView.setVisibility(View.VISIBLE);
                // The grid shows the moment's photo URLs; a tap opens the photo viewer at the
                // tapped index.
                holder.multiImageView.setList(moment.photoUrls());
                holder.multiImageView.setOnItemClickListener((v, index) -> openPhotos(moment, v, index));
                holder.multiImageView
                        .setOnPictureLongClickListener(new MultiImageView.OnPictureLongClickListener() {

                            @Override
                            public void onPictureLongClick(View v, int position, List<String> imagesList) {
                                // Passes the URL at the pressed index plus the pressed view's
                                // pixel width and height as strings.
                                getFragment().showPictureMenu(moment, imagesList.get(position), String.valueOf(v.getWidth()), String.valueOf(v.getHeight()));
                            }
                        });
                break;
            case WEB_PAGE:
                holder.linkOrImgViewStub.setVisibility(View.VISIBLE);
                holder.urlBody.setVisibility(View.VISIBLE);
                holder.multiImageView.setVisibility(View.GONE);

                // Link moments are expected to carry extend, because its title, icon and url are
                // read without a null check.
                holder.urlContentTv.setText(moment.extend.title);
                holder.urlImageIv.setImageURI(ImageUriUtils.getLinkIconUri(moment.extend.icon));

                holder.urlBody.setOnClickListener(v -> openLinkPage(moment, v));
                holder.urlBody.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        getFragment().showMomentMenu(moment);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });

                break;
            default:
                break;
        }

        // moment.user must be set; its name and avatar are read directly.
        holder.nameTv.setText(moment.user.name);

        holder.headIv.setImageURI(ImageUriUtils.getUserAvatarUri(moment.user.avatar));

        // One listener serves both name and avatar, so both open the author's home page.
        View.OnClickListener nameClickListener = v -> openUserHome(moment, v);
        holder.nameTv.setOnClickListener(nameClickListener);
        holder.headIv.setOnClickListener(nameClickListener);

        // The time is hidden when createdAt is missing or when parsing or formatting throws; the
        // exception is only printed.
        if (Strings.isNullOrEmpty(moment.createdAt)) {
            holder.timeTv.setVisibility(View.GONE);
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
            try {
                holder.timeTv.setText(CommonUtils.formatRelativeTime(moment.createdAtAsDate()
                        .toDate()));
            } catch (Exception e) {
                holder.timeTv.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        // Strings.isNullOrEmpty and TextUtils.isEmpty agree here, so the container is shown
        // exactly when the branch below fills it.
        holder.contentLayout.setVisibility(Strings.isNullOrEmpty(moment.text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(moment.text)) {
            // Count the lines the text needs; long texts are shown in a single view that opens the full text
            int countTextLines = 0;
            // Usable line width is the screen width less 70 dp, converted to pixels.
            final int w = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(70);
            // The paint copies contentOneLine's text size and typeface, so the measured line
            // breaks match how that view lays out text.
            TextPaint p = new TextPaint();
            p.setSubpixelText(true);
            p.setTextSize(holder.contentOneLine.getTextSize());
            p.setTypeface(holder.contentOneLine.getTypeface());
            int fullLength = moment.text.length();
            // Texts over 2000 characters skip measuring; 21 is already past the threshold of 20,
            // so they always take the single-view path.
            if (fullLength > 2000) {
                countTextLines = 21;
            } else {
                // breakText returns how many characters fit in w starting at index, so each pass
                // moves index one line ahead and counts it. Example: 250 characters at 100 per
                // line gives index 100, 200, 250, stopping once index reaches 249 or more, so 3
                // lines. A one-character text never enters the loop and counts 0.
                for (int index = 0; index < fullLength - 1; ++countTextLines) {
                    index += p.breakText(moment.text, index, fullLength, true, w, null);
                }
            }

            // Twenty or more lines show the text in contentOneLine, whose click opens the full
            // text in TextViewFragment; shorter texts use the expandable view.
            if (countTextLines >= 20) {
                holder.contentOneLine.setText(moment.text);
                holder.contentOneLine.setVisibility(View.VISIBLE);
                View.OnClickListener clickListener = v -> openTextView(moment, v);
                holder.contentOneLine.setOnClickListener(clickListener);
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.bind(moment.text, expandedStates, position);
                holder.contentOneLine.setVisibility(View.GONE);
            }
        }

        // Only the author may delete a moment
        if (UserSession.getUser().getUserId().equals(moment.userId)) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden; the position is the one captured at
        // bind time.
        holder.deleteBtn.setOnClickListener(v -> confirmDelete(position, moment, v));

        // Fresh like and comment adapters are made for every bind, so no list state carries over
        // between moments.
        holder.likeAdapter = new LikeListAdapter();
        holder.momentLikeListTv.setAdapter(holder.likeAdapter);
        holder.commentAdapter = new CommentListAdapter(getActivity());
        holder.commentList.setAdapter(holder.commentAdapter);

        // The likes-and-comments block is shown when either part has data; each part inside is
        // shown or hidden on its own.
        if (hasLiked || hasComment) {
            if (hasLiked) {
                // A tapped name span reports its like index, which openLikerHome checks against
                // the like list.
                holder.momentLikeListTv.setSpanClickListener(index -> openLikerHome(moment, index));
                holder.likeAdapter.setItems(moment.like);
                holder.likeAdapter.refresh();
                holder.momentLikeListTv.setVisibility(View.VISIBLE);
            } else {
                holder.momentLikeListTv.setVisibility(View.GONE);
            }

            if (hasComment) {
                // The raw cast needs moment.comment to actually be an ArrayList; another List type
                // would throw ClassCastException.
                holder.commentAdapter.setItems((ArrayList) moment.comment);
                holder.commentAdapter.notifyDataSetChanged();
                holder.commentAdapter
                        .setOnItemClickListener((parent, itemView, commentPosition, id) ->
                                onCommentClick(moment, position, holder, parent, itemView, commentPosition, id));
                holder.commentList.setVisibility(View.VISIBLE);
                // Item clicks on the list itself are switched off; comment taps reach
                // onCommentClick through the adapter's listener.
                holder.commentList.setOnItemClickListener(null);
                holder.commentList
                        .setOnItemLongClickListener((parent, itemView, commentPosition, id) ->
                                onCommentLongClick(moment, position, parent, itemView, commentPosition, id));
            } else {
                holder.commentList.setVisibility(View.GONE);
            }

            // The divider sits between the two parts, so it appears only when both are present.
            if (hasComment && hasLiked) {
                holder.likeCommentDivider.setVisibility(View.VISIBLE);
            } else {
                holder.likeCommentDivider.setVisibility(View.GONE);
            }

            holder.digCommentBody.setVisibility(View.VISIBLE);
        } else {
            holder.digCommentBody.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the photo viewer at the given picture.
     */
    private void openPhotos(Moment moment, View v, int index) {
        Bundle bundle = new Bundle();
        // index is the tapped picture, where the viewer starts; the whole moment is parcelled
        // along with it.
        bundle.putInt("bundle_params_int_key", index);
        bundle.putParcelable("intent_params_moment", moment);
        bundle.putStringArrayList("intent_params_moment_picture_uri", pictureUris);
        NavigationHelper.startArbitraryPop(getActivity(), new PhotosFragment(), bundle);
    }

    /**
     * Opens the shared link in the web view.
     */
    final void openLinkPage(Moment moment, View v) {
        // The web screen gets the link address plus the author's id, name and avatar; the bundle
        // keys must match what X5WebActivity reads.
        Intent intent = new Intent(getActivity(), X5WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_link_address", moment.extend.url);
        bundle.putString("bundle_params_string_key_user_id", moment.userId);
        bundle.putString("bundle_params_string_key_user_name", moment.user.name);
        bundle.putString("bundle_params_string_key_user_avater", moment.user.avatar);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the home page of the moment's author.
     */
    final void openUserHome(Moment moment, View v) {
        Bundle bundle = new Bundle();
        // The user id key is the same one openLikerHome uses, so both open MomentUserHomeFragment
        // the same way.
        bundle.putString("bundle_params_key_string_user_id", moment.userId);
        NavigationHelper.startArbitrary(getActivity(), new MomentUserHomeFragment(), bundle);
    }

    /**
     * Shows the full text of a long moment.
     */
    private void openTextView(Moment moment, View v) {
        Bundle bundle = new Bundle();
        // The title comes from the text_130 string and the body is the moment's whole text.
        bundle.putString("bundle_params_actionbar_title", context.getResources()
                .getString(R.string.text_130));
        bundle.putString("bundle_params_key_string_text", moment.text);
        NavigationHelper.startArbitrary(getActivity(), new TextViewFragment(), bundle);
    }

    /**
     * Asks for confirmation, then removes the moment from the list and deletes it on the server.
     */
    private void confirmDelete(final int position, final Moment moment, View v) {
        // The dialog uses a ContextThemeWrapper so it takes the AlertDialogStyle theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
                R.style.AlertDialogStyle));
        builder.setTitle(context.getResources().getString(R.string.prompt));
        builder.setMessage(context.getResources().getString(R.string.sure_to_delete));

        builder.setPositiveButton(context.getResources().getString(R.string.text_95),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Removal uses the position captured at bind time. The row leaves the list
                        // at once; the server delete is sent only when the moment has a postId,
                        // and its result is not handled here.
                        items.remove(position);
                        notifyDataSetChanged();
                        if (moment.postId != null) {
                            MomentApiClient.getInstance().deleteMoment(moment.postId);
                        }
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builder.show();
    }

    /**
     * Opens the home page of the user who gave the like at the given index.
     */
    private void openLikerHome(Moment moment, int index) {
        // An index at or past the size of the like list, or a null list, does nothing.
        if (moment.like != null && moment.like.size() > index) {
            String likeUserId = moment.like.get(index).userId;

            Bundle bundle = new Bundle();
            bundle.putString("bundle_params_key_string_user_id", likeUserId);
            NavigationHelper.startArbitrary(getActivity(), new MomentUserHomeFragment(), bundle);
        }
    }

    public class MomentViewHolder {
        @Bind(R.id.headIv)
        SimpleDraweeView headIv;
        @Bind(R.id.nameTv)
        TextView nameTv;
        @Bind(R.id.content_layout)
        FrameLayout contentLayout;
        @Bind(R.id.contentTv)
        ExpandableTextView contentTv;
        @Bind(R.id.content_one_line)
        TextView contentOneLine;
        @Bind(R.id.timeTv)
        TextView timeTv;
        @Bind(R.id.deleteBtn)
        TextView deleteBtn;
        @Bind(R.id.snsBtn)
        ImageView snsBtn;
        @Bind(R.id.favortListTv)
        MomentLikeListView momentLikeListTv;
        @Bind(R.id.digCommentBody)
        LinearLayout digCommentBody;
        @Bind(R.id.commentList)
        AppNoScrollerListView commentList;
        @Bind(R.id.like_comment_divider)
        LineDividerView likeCommentDivider;
        @Bind(R.id.linkOrImgViewStub)
        FrameLayout linkOrImgViewStub;
        @Bind(R.id.urlBody)
        LinearLayout urlBody;
        @Bind(R.id.urlImageIv)
        SimpleDraweeView urlImageIv;
        @Bind(R.id.urlContentTv)
        TextView urlContentTv;
        @Bind(R.id.multiImagView)
        MultiImageView multiImageView;
        @Bind(R.id.name_layout)
        LinearLayout nameLayout;

        SnsPopupWindow snsPopupWindow;

        CommentListAdapter commentAdapter;
        LikeListAdapter likeAdapter;

        /**
         * ButterKnife.bind must run first, because contentTv is used right after it.
         */
        public MomentViewHolder(View v, final Moment moment) {
            ButterKnife.bind(this, v);
            snsPopupWindow = new SnsPopupWindow(v.getContext());
            contentTv.setOnLongClickListener(view -> onContentLongClick(moment, view));
        }

        /**
         * An empty text returns false so the long press is not consumed; otherwise the fragment
         * shows the text menu and the press is consumed.
         */
        final boolean onContentLongClick(final Moment moment, View v) {
            boolean isClick = false;
            if (TextUtils.isEmpty(contentTv.getText())) {
                isClick = false;
            } else {
                getFragment().showTextMenu(contentTv, moment);
                isClick = true;
            }
            return isClick;
        }

    }

    /**
     * Handles the like, comment and cancel items of a row's popup menu.
     */
    public class SnsItemListener implements SnsPopupWindow.SnsPopupItemListener {
        /**
         * Fixed at bind time; the moment is read from items with it when a menu item is clicked.
         */
        private int position;

        public SnsItemListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(SnsMenuItem menu, int index) {
            // The moment is fetched at click time, so it reflects any replaceMoment done since
            // binding.
            final Moment moment = items.get(position);
            // A moment without postId was not posted successfully
            if (TextUtils.isEmpty(moment.postId)) {
                MyApplication.st(context.getString(R.string.moment_post_failed));
            } else if (menu.label.equals(context.getResources().getString(R.string.is_like))) {
                // The like object is built before the request from the session user; its id is the
                // current time in milliseconds.
                MomentUserExtra likeUser = new MomentUserExtra();
                likeUser.avatar = UserSession.getUser().getAvatar();
                likeUser.name = UserSession.getUser().getFullname();
                final MomentLike like = new MomentLike();
                like.id = String.valueOf(System.currentTimeMillis());
                like.user = likeUser;
                like.userId = UserSession.getUser().getUserId();
                like.postId = moment.postId;
                // Like and cancel both call toggleLike; completion and errors are ignored, and
                // only onNext updates local state.
                MomentApiClient.getInstance().toggleLike(moment.postId, new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleLikeResult((MomentLikeEntity)o);
                    }

                    public void handleLikeResult(MomentLikeEntity entity) {
                        // Only a non-null response with code 1 changes the moment.
                        if (entity != null && entity.code == 1) {
                            if (moment.like == null) {
                                moment.like = new ArrayList<>();
                            }
                            // Check whether the current user already liked this moment
                            for (int i = 0; i < moment.like.size(); i++) {
                                if (moment.like.get(i).userId.equals(UserSession.getUser()
                                        .getUserId())) {
                                    moment.isLiked = true;
                                    break;
                                }
                            }
                            // If the current user is already in the list, isLiked is set true and
                            // nothing is added or refreshed, so no duplicate like appears.
                            if (!moment.isLiked) {
                                moment.like.add(like);
                                moment.isLiked = true;
                                fragment.refreshList();
                            }
                        }
                    }
                });
            } else if (menu.label.equals(context.getResources().getString(R.string.text_131))) {
                // The comment item opens the reply input with no target comment, a false flag and
                // an offset of 0.
                getFragment().showReplyInput(moment, null, position, false, 0);
            } else if (menu.label.equals(context.getResources().getString(R.string.cancel))) {
                // The cancel label sends the same toggle request to undo the like.
                MomentApiClient.getInstance().toggleLike(moment.postId, new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleLikeResult((MomentLikeEntity)o);
                    }

                    public void handleLikeResult(MomentLikeEntity entity) {
                        if (entity != null && entity.code == 1) {
                            // Remove the current user's like
                            for (int i = 0; i < moment.like.size(); i++) {
                                if (moment.like.get(i).userId.equals(UserSession.getUser()
                                        .getUserId())) {
                                    moment.like.remove(i);
                                }
                            }
                            // isLiked is cleared and the list refreshed on every code 1 response,
                            // even if no entry was removed.
                            moment.isLiked = false;
                            fragment.refreshList();
                        }
                    }
                });
            }
        }
    }

    /**
     * Own comments open the comment menu; other comments open the reply input.
     */
    final void onCommentClick(final Moment moment, int position, MomentViewHolder holder, AdapterView<?> parent, View view, int commentPosition, long id) {
        // The position must fall within the comment list; otherwise the click is ignored.
        if (moment.comment != null && moment.comment.size() > 0 && commentPosition >= 0 && commentPosition < moment.comment.size()) {
            MomentComment comment = moment.comment.get(commentPosition);
            // A comment by the current user opens the comment menu; anyone else's opens the reply
            // input aimed at that comment.
            if (comment.userId.equals(UserSession.getUser().getUserId())) {
                getFragment().showCommentMenu(items.get(position), comment.id, comment.text, comment);
            } else {
                // getChildAt takes an index among visible children, so the first visible position
                // is subtracted. The offset is list bottom minus item bottom minus like-list
                // height, for example 800 − 600 − 50 = 150; it stays 0 when the item view is not
                // found.
                int firstPosition = holder.commentList.getFirstVisiblePosition();
                View localView = holder.commentList.getChildAt(commentPosition - firstPosition);
                int mSelectCommentItemBottom = 0;
                if (localView != null) {
                    int commentItemRecTop = localView.getBottom();
                    mSelectCommentItemBottom = (holder.commentList.getBottom() - commentItemRecTop - holder.momentLikeListTv.getHeight());
                }
                getFragment().showReplyInput(moment, comment, position, true, mSelectCommentItemBottom);
            }
        }
    }

    /**
     * Opens the comment menu for a long-pressed comment.
     */
    final boolean onCommentLongClick(final Moment moment, int position, AdapterView<?> parent, View view, int commentPosition, long id) {
        // Clears the pressed comment's background; any failure is only printed and does not stop
        // the menu.
        try {
            TextView contentTv = (TextView) view.findViewById(R.id.commentTv);
            contentTv.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null list or an out-of-range position is caught and printed, and the menu is not
        // shown.
        try {
            MomentComment comment = moment.comment.get(commentPosition);
            getFragment().showCommentMenu(items.get(position), comment.id, comment.text, comment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The long press is always consumed, whether or not the menu opened.
        return true;

    }
}
