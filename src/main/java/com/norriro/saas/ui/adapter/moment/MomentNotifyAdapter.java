/*
 * Fills the rows of a list of moment notifications and handles taps on them. For each row,
 * bindView binds a new ViewHolder and shows the sender's avatar, name and relative time. It also
 * shows a preview of the referenced post and then either the comment text, a deleted marker or a
 * like icon. A tap opens MomentDetailFragment for the post; a long press shows a delete menu in
 * the fragment's bottom sheet. A delete the server confirms removes the item from items and, once
 * the list is empty, calls the fragment's setDataVisible(false).
 */
package com.norriro.saas.ui.adapter.moment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.EmptyMomentsNotifyEntity;
import com.norriro.saas.entities.db.MomentNotify;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.LoadMoreListAdapter;
import com.norriro.saas.ui.moment.MomentDetailFragment;
import com.norriro.saas.ui.moment.MomentNotifyFragment;
import com.norriro.saas.ui.moment.media.MediaTypeResolver;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;

import rx.Subscriber;

public class MomentNotifyAdapter extends LoadMoreListAdapter<MomentNotify> {

    /**
     * Host screen that supplies the bottom sheet for the long-press menu and receives
     * setDataVisible(false) when the last notification is deleted.
     */
    MomentNotifyFragment fragment;

    public MomentNotifyAdapter(Context context, MomentNotifyFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Field names must match the field strings used by the matching ViewBinder; the constructor
     * binds every field at once.
     */
    static class ViewHolder {
        @Bind(R.id.user_avatar)
        SimpleDraweeView userAvatar;
        @Bind(R.id.user_name)
        TextView userName;
        @Bind(R.id.notify_content)
        TextView notifyContent;
        @Bind(R.id.notify_ref_content)
        TextView notifyRefContent;
        @Bind(R.id.notify_ref_picture)
        SimpleDraweeView notifyRefPicture;
        @Bind(R.id.notify_timestamp)
        TextView notifyTimestamp;
        @Bind(R.id.notify_content_deleted)
        TextView notifyContentDeleted;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each preview branch below sets the visibility of both preview views, not just the one it
     * fills, so whichever view an earlier binding left visible is switched off.
     */
    @Override
    protected void bindView(View view, Context context, final int position) {
        ViewHolder viewHolder = new ViewHolder(view);
        final MomentNotify momentNotify = items.get(position);

        viewHolder.userAvatar.setImageURI(ImageUriUtils.getUserAvatarUri(momentNotify.fromUser.avatar));
        viewHolder.userName.setText(momentNotify.fromUser.name);
        //时间
        viewHolder.notifyTimestamp.setText(CommonUtils.formatRelativeTime(momentNotify.getCreatedAtAsDate()));
        // Only a post with status 1 gets a preview built from its media; any other status shows
        // the fixed string text_133 in the text view instead.
        if (momentNotify.post.status == 1) {
            switch (MediaTypeResolver.resolve(momentNotify.post.mediaType)) {
                case PHOTO:
                    viewHolder.notifyRefContent.setVisibility(View.GONE);
                    viewHolder.notifyRefPicture.setVisibility(View.VISIBLE);
                    // Only the first photo is previewed; photoUrls must hold at least one entry,
                    // since get(0) throws on an empty list.
                    viewHolder.notifyRefPicture.setImageURI(ImageUriUtils.getPostImageUri(momentNotify.post.photoUrls().get(0)));
                    break;
                case PLAIN_TEXT:
                    viewHolder.notifyRefContent.setVisibility(View.VISIBLE);
                    viewHolder.notifyRefPicture.setVisibility(View.GONE);
                    viewHolder.notifyRefContent.setText(momentNotify.post.text);
                    break;
                case WEB_PAGE:
                    viewHolder.notifyRefContent.setVisibility(View.VISIBLE);
                    viewHolder.notifyRefPicture.setVisibility(View.GONE);
                    viewHolder.notifyRefContent.setText(momentNotify.post.extend.title);
            }
        } else {
            viewHolder.notifyRefContent.setVisibility(View.VISIBLE);
            viewHolder.notifyRefPicture.setVisibility(View.GONE);
            viewHolder.notifyRefContent.setText(context.getResources().getString(R.string.text_133));
        }
        //Content, Reference Comments, Reference Likes combination
        viewHolder.notifyContent.setVisibility(View.VISIBLE);
        // Reset before the comment/like branch so a deleted marker from an earlier binding does
        // not stay visible over a live comment.
        viewHolder.notifyContentDeleted.setVisibility(View.GONE);

        if (momentNotify.comment != null) {
            // Clears a like icon that an earlier binding may have set on the same text view.
            viewHolder.notifyContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (momentNotify.comment.status == 1) {
                viewHolder.notifyContent.setText(momentNotify.comment.text);
            } else {
                viewHolder.notifyContent.setVisibility(View.GONE);
                viewHolder.notifyContentDeleted.setVisibility(View.VISIBLE);
            }
        } else if (momentNotify.like != null) {
            // A like has no text, so the content view is emptied and shows only the like drawable
            // on its left.
            viewHolder.notifyContent.setText("");
            viewHolder.notifyContent.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.friendactivity_likeicon), null, null, null);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a notification whose post is missing or not in status 1 shows the
                // text_141 toast and opens nothing.
                if (momentNotify == null || momentNotify.post == null || momentNotify.post.status != 1) {
                    MyApplication.st(getContext().getResources().getString(R.string.text_141));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_key_moment_id",
                        momentNotify.postId);
                // getContext must be an Activity here or the cast throws; the detail screen's
                // result comes back under DELETE_NOTIFY_REQUEST_CODE.
                NavigationHelper.startArbitraryForResult((Activity) getContext(),
                        new MomentDetailFragment(),
                        bundle,
                        MomentNotifyFragment.DELETE_NOTIFY_REQUEST_CODE);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When the fragment has no bottom sheet the long press shows nothing but is still
                // consumed.
                final BottomSheetLayout sheetLayout = fragment.getBottomSheetLayout();
                if (sheetLayout != null) {
                    CustomMenuSheetView menuSheetView =
                            new CustomMenuSheetView(getContext(), CustomMenuSheetView.MenuSheetType.LIST, getContext().getResources().getString(R.string.text_25),
                                    item -> handleMenuSelection(sheetLayout, momentNotify, item));
                    menuSheetView.inflateMenu(R.menu.sheet_delete_message);
                    sheetLayout.showWithSheetView(menuSheetView);
                    menuSheetView.updateMenu();
                }
                // Returning true consumes the long press so the normal click listener does not
                // also fire.
                return true;
            }

            // The sheet is dismissed for any menu item; only the delete item sends a request.
            final boolean handleMenuSelection(BottomSheetLayout sheetLayout, final MomentNotify momentNotify, MenuItem item) {

                if (sheetLayout.isSheetShowing()) {
                    sheetLayout.dismissSheet();
                }
                if (item.getItemId() == R.id.delete) {
                    // The row is removed only after the server's answer arrives in onNext; until
                    // then the list stays as it was.
                    MomentApiClient.getInstance().deleteMomentNotify(momentNotify.id, new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object result) {
                            // The cast assumes deleteMomentNotify emits an
                            // EmptyMomentsNotifyEntity; any other type throws ClassCastException
                            // here.
                            onDeleteResult((EmptyMomentsNotifyEntity)result);
                        }

                        public void onDeleteResult(EmptyMomentsNotifyEntity result) {
                            // Both code 1 and a true result are needed; any other answer keeps the
                            // notification in the list.
                            if (result.code == 1 && result.result) {
                                // Removes the captured object rather than a position, so the right
                                // item is hit even if rows before it were removed after this row
                                // was bound.
                                items.remove(momentNotify);
                                notifyDataSetChanged();
                                if (items.isEmpty())
                                    fragment.setDataVisible(false);
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    @Override
    protected View createView(Context context, int position, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself; parent is still passed
        // so the layout's root parameters apply.
        return LayoutInflater.from(context).inflate(R.layout.row_moment_notify, parent, false);
    }

}
