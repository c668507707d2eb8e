/*
 * Shows one moment, loaded by id from the backend, and lets the user like or unlike it, comment,
 * reply, copy or collect text, and delete their own moment or comments. setArguments stores the id
 * and createContentView builds the view holder; onViewCreated wires the send button and a layout
 * listener that measures the keyboard, and onActivityCreated requests the detail. Every successful
 * response replaces or edits the moment field and calls bindMomentData, which rebuilds the whole
 * screen from it. Replies share replyCommentId between showCommentInput and sendComment, and
 * pendingKeyboardSave links showCommentInput to updateKeyboardHeight.
 */
package com.norriro.saas.ui.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.utils.CollectionManager;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.MomentCommentCreateEntity;
import com.norriro.saas.entities.api.MomentCommentDeleteEntity;
import com.norriro.saas.entities.api.MomentDeleteEntity;
import com.norriro.saas.entities.api.MomentDetailEntity;
import com.norriro.saas.entities.api.MomentLikeEntity;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.MomentComment;
import com.norriro.saas.entities.db.MomentLike;
import com.norriro.saas.entities.db.MomentUserExtra;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.MomentLikeListNewAdapter;
import com.norriro.saas.ui.adapter.moment.CommentListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.moment.media.MediaTypeResolver;
import com.norriro.saas.ui.widget.LineDividerView;
import com.norriro.saas.ui.widget.FixedGridView;
import com.norriro.saas.ui.widget.PhotosFragment;
import com.norriro.saas.ui.widget.moment.AppNoScrollerListView;
import com.norriro.saas.ui.widget.moment.CommentEditText;
import com.norriro.saas.ui.widget.moment.MultiImageView;
import com.norriro.saas.ui.widget.moment.SnsMenuItem;
import com.norriro.saas.ui.widget.moment.SnsPopupWindow;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;

public class MomentDetailFragment extends BasicFragment {
    /**
     * Read from the arguments bundle; it stays null if the key is absent and is then passed as is
     * to the detail request, to createComment and to both result intents.
     */
    String momentId;
    /**
     * Null until the first successful detail response. bindMomentData, the menus and the like
     * callbacks all read it, so any path that reaches them before the detail has arrived would
     * dereference null.
     */
    Moment moment;
    MomentViewHolder viewHolder;

    /**
     * momentId is only overwritten when the key is present, so a bundle without it keeps whatever
     * id was set before.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if (args.containsKey("bundle_params_key_moment_id")) {
                momentId = args.getString("bundle_params_key_moment_id");
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_moment_detail, container, false);
        // The holder is created here and every other method reaches views through it, so this must
        // run before onViewCreated and the later lifecycle callbacks.
        viewHolder = new MomentViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder.sendButton.setOnClickListener(this::sendComment);
        keyboardLayoutListener = this::updateKeyboardHeight;
        // A global layout listener fires on every layout pass, including the resize when the soft
        // keyboard opens or closes. It is kept in a field so onDestroyView can remove the same
        // instance.
        viewHolder.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated onDestroyView harmless; removeGlobalOnLayoutListener is
        // the older platform name of removeOnGlobalLayoutListener.
        if (keyboardLayoutListener != null) {
            viewHolder.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }


    /**
     * TextUtils.isEmpty treats both null and "" as empty, so blank input only shows a toast.
     * Otherwise the comment is sent as a reply when replyCommentId is set by showCommentInput, or
     * as a top-level comment when it is null. The input is cleared and the keyboard hidden right
     * away, without waiting for the response.
     */
    final void sendComment(View view) {
        String content = viewHolder.mInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MyApplication.st(getString(R.string.please_input_own_comment));
        } else {
            // The visibility flag comes from preferences and defaults to 0 when never stored; the
            // same key is read again when a comment is deleted.
            int permission = PreferenceStore.getInt("flag_can_see_all_comment", 0);
            MomentApiClient.getInstance().createComment(momentId, content, replyCommentId, permission);
            viewHolder.mInput.setText("");
            hideKeyboard();
        }
    }

    /**
     * Both are recomputed on every layout pass of the root layout.
     */
    int keyboardHeight;
    int rootViewHeight;

    /**
     * The keyboard height is the root height minus the visible frame and the system bars. Example:
     * root 1920, frame 72..1080 (1008), navigation 126, status 72 gives 1920-1008-126-72 = 714.
     * With the keyboard closed the frame is 72..1794 (1722), which gives 0. Only the first nonzero
     * value after showCommentInput armed pendingKeyboardSave is stored, so later layout passes do
     * not overwrite it.
     */
    final void updateKeyboardHeight() {
        Rect r = new Rect();
        viewHolder.rootLayout.getWindowVisibleDisplayFrame(r);
        rootViewHeight = viewHolder.rootLayout.getRootView().getHeight();
        int navigationBarHeight = getNavigationBarHeight();
        int statusBarHeight = getStatusBarHeight();
        keyboardHeight = rootViewHeight - (r.bottom - r.top) - navigationBarHeight - statusBarHeight;
        if (keyboardHeight != 0 && pendingKeyboardSave) {
            PreferenceStore.put("last_keyboard_height", Integer.valueOf(keyboardHeight));
            pendingKeyboardSave = false;
        }
    }

    /**
     * Without a network the method returns before any request and before showLoading, leaving the
     * view unbound. A null observable from getMomentDetail also means nothing is subscribed.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.text_136));

        if (!MyApplication.hasNetwork()) {
            return;
        }
        // Load detail via BKEND
        showLoading();
        rx.Observable<MomentDetailEntity> observable = MomentApiClient.getInstance().getMomentDetail(momentId);
        if (observable == null) {
            return;
        }
        // Results are delivered on the main thread so the callbacks can touch views, while the
        // request itself runs on the background scheduler. The Subscriber is raw, so onNext
        // receives Object and casts it.
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged, the progress indicator is hidden and a message is
                        // shown.
                        e.printStackTrace();
                        hideLoading();
                        MyApplication.st(getResString(R.string.request_fail_message));
                    }

                    @Override
                    public void onNext(Object momentDetailEntity) {
                        onDetailReceived((MomentDetailEntity) momentDetailEntity);
                    }

                    // Code 1 is the success value every handler in this class checks; any other
                    // code shows a message and finishes the hosting activity instead of showing an
                    // empty screen.
                    public void onDetailReceived(MomentDetailEntity momentDetailEntity) {
                        if (momentDetailEntity.code == 1) {
                            moment = momentDetailEntity.result;
                            bindMomentData();
                        } else {
                            MyApplication.st(getResString(R.string.text_137));
                            getBasicActivity().finish();
                        }
                    }
                });

    }


    /**
     * getIdentifier returns 0 when the platform has no such dimen, so the height falls back to 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A device with a permanent menu key is treated as having no on-screen navigation bar, so its
     * height counts as 0 even if the dimen exists.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(getBasicActivity()).hasPermanentMenuKey();
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasMenuKey == false) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Rebuilds the entire screen from the moment field and runs after every successful response,
     * so each call assigns listeners and creates fresh adapters instead of adding to old ones. It
     * requires moment and moment.user to be non-null, and moment.extend when the media type is a
     * web page.
     */
    private void bindMomentData() {
        // A null list and an empty list both count as having nothing, which hides the matching
        // section below.
        boolean hasLike = moment.like != null && moment.like.size() > 0;
        boolean hasComment = moment.comment != null && moment.comment.size() > 0;

        /********** 初始化点赞，评论popup数据 **********/
        final SnsPopupWindow snsPopupWindow = viewHolder.snsPopupWindow;
        // 点赞
        if (moment.isLiked) {
            // Assumes the popup's first item is the like action; its label doubles as the like
            // state.
            snsPopupWindow.getItems().get(0).label = getResString(R.string.cancel);
        } else {
            snsPopupWindow.getItems().get(0).label = getResString(R.string.is_like);
        }
        // The first action item toggles its label between cancel and like. SnsActionListener
        // chooses its action by matching this label, so the two must stay in step.
        snsPopupWindow.update();
        // A new listener is installed on every rebind and replaces the previous one.
        snsPopupWindow.setItemListener(new SnsActionListener());
        viewHolder.snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snsPopupWindow.showPopupWindow(v);
                hideKeyboard();
            }
        });

        /********** 初始化链接、图片数据 **********/
        viewHolder.urlTipTv.setVisibility(View.GONE);
        viewHolder.linkOrImgViewStub.setVisibility(View.GONE);
        switch (MediaTypeResolver.resolve(moment.mediaType)) {
            case PHOTO:
                viewHolder.linkOrImgViewStub.setVisibility(View.VISIBLE);
                viewHolder.urlBody.setVisibility(View.GONE);
                viewHolder.multiImageView.setVisibility(View.VISIBLE);
                viewHolder.multiImageView.setList(moment.photoUrls());
                // The preview receives the tapped position so PhotosFragment can open at that
                // image.
                viewHolder.multiImageView.setOnItemClickListener(this::openPhotoPreview);
                break;
            case WEB_PAGE:
                viewHolder.linkOrImgViewStub.setVisibility(View.VISIBLE);
                viewHolder.urlBody.setVisibility(View.VISIBLE);
                viewHolder.urlTipTv.setVisibility(View.VISIBLE);
                viewHolder.multiImageView.setVisibility(View.GONE);
                viewHolder.urlContentTv.setText(moment.extend.title);
                viewHolder.urlImageIv.setImageURI(ImageUriUtils.getLinkIconUri(moment.extend.icon));
                viewHolder.urlBody.setOnClickListener(this::openWebLink);
                break;
            default:
                break;
        }

        /********** 设置用户相关信息 **********/
        viewHolder.nameTv.setText(moment.user.name);
        // The avatar field is turned into a URI before Fresco's SimpleDraweeView loads it.
        viewHolder.headIv.setImageURI(
                ImageUriUtils.getUserAvatarUri(moment.user.avatar)
        );

        // One listener serves both the name and the avatar, and both open the author's profile.
        View.OnClickListener listener = this::openUserProfile;
        viewHolder.nameTv.setOnClickListener(listener);
        viewHolder.headIv.setOnClickListener(listener);

        /********** 设置内容及其它UI **********/
        if (com.google.common.base.Strings.isNullOrEmpty(moment.createdAt)) {
            viewHolder.timeTv.setVisibility(View.GONE);
        } else {
            viewHolder.timeTv.setVisibility(View.VISIBLE);
            try {
                viewHolder.timeTv.setText(CommonUtils.formatRelativeTime(moment.createdAtAsDate().toDate()));
            } catch (Exception e1) {
                viewHolder.timeTv.setVisibility(View.GONE);
                e1.printStackTrace();
            }
        }
        viewHolder.contentTv.setText(moment.text);
        viewHolder.contentTv.setVisibility(com.google.common.base.Strings.isNullOrEmpty(moment.text) ? View.GONE : View.VISIBLE);
        // Linkify runs after setText because it works on the text currently in the view.
        ImageUriUtils.linkifyText(viewHolder.contentTv);
        viewHolder.contentTv.setOnLongClickListener(this::onContentLongClick);

        // Only the author sees the delete button; its listener is attached in both cases, but a
        // GONE view receives no clicks.
        if (UserSession.getUser().getUserId().equals(moment.userId)) {
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }
        viewHolder.deleteBtn.setOnClickListener(this::confirmDeleteMoment);


        /********* 设置点赞UI **********/
        viewHolder.likeAdapter = new MomentLikeListNewAdapter(getContext(), moment.like);
        viewHolder.mGridView.setAdapter(viewHolder.likeAdapter);

        /********* 设置评论UI **********/
        viewHolder.commentAdapter = new CommentListAdapter(getBasicActivity());
        viewHolder.commentList.setAdapter(viewHolder.commentAdapter);


        /********* 设置评论 点赞UI **********/
        if (hasLike || hasComment) {
            if (hasLike) {
                viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the like adapter, which was built from moment.like.
                        MomentLike like = viewHolder.likeAdapter.getLike(position);
                        UserDetailFragment userDetailFragment = new UserDetailFragment();
                        Bundle info = new Bundle();
                        info.putString("user_id", like.userId);
                        NavigationHelper.startArbitrary(getBasicActivity(), userDetailFragment, info);
                    }
                });

                viewHolder.likeAdapter.setLikes(moment.like);
                viewHolder.ivLike.setVisibility(View.VISIBLE);
                viewHolder.mGridView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivLike.setVisibility(View.GONE);
                viewHolder.mGridView.setVisibility(View.GONE);
            }
            if (hasComment) {
                // The raw cast requires moment.comment to be an ArrayList at runtime, or this
                // throws ClassCastException.
                viewHolder.commentAdapter.setItems((ArrayList) moment.comment);
                viewHolder.commentAdapter.notifyDataSetChanged();
                // Taps go through the adapter's own listener, which is why the ListView's item
                // click listener is cleared next; long presses still go through the ListView.
                viewHolder.commentAdapter.setOnItemClickListener(this::onCommentClick);
                viewHolder.commentList.setVisibility(View.VISIBLE);
                viewHolder.commentList.setOnItemClickListener(null);
                viewHolder.commentList.setOnItemLongClickListener(this::onCommentLongClick);
            } else {
                viewHolder.commentList.setVisibility(View.GONE);
            }

            // The divider appears only when both the likes grid and the comment list are visible.
            if (hasComment && hasLike) {
                viewHolder.likeCommentDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.likeCommentDivider.setVisibility(View.GONE);
            }
            // The outer area is shown whenever either likes or comments exist.
            viewHolder.digCommentBody.setVisibility(View.VISIBLE);
        } else {
            // 隐藏 digCommentBody,这个区域包括点赞和评论列表
            viewHolder.digCommentBody.setVisibility(View.GONE);
        }
    }

    /**
     * PhotosFragment receives the tapped index and the whole moment as a Parcelable.
     */
    private void openPhotoPreview(View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key", position);
        bundle.putParcelable("intent_params_moment", moment);
        NavigationHelper.startArbitraryPop(getBasicActivity(), new PhotosFragment(), bundle);
    }

    /**
     * Requires moment.extend; the web activity receives the link title and address as string
     * extras.
     */
    final void openWebLink(View view) {
        Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
        Bundle extras = new Bundle();
        extras.putString("bundle_params_string_key_title", moment.extend.title);
        extras.putString("bundle_params_string_key_link_address", moment.extend.url);
        intent.putExtras(extras);
        getBasicActivity().startActivity(intent);
    }

    /**
     * Opens the moment author's profile, while tapping a like opens the profile of that like's
     * user.
     */
    private void openUserProfile(View view) {
        UserDetailFragment userDetailFragment = new UserDetailFragment();
        Bundle info = new Bundle();
        info.putString("user_id", moment.userId);
        NavigationHelper.startArbitrary(getBasicActivity(), userDetailFragment, info);

    }

    /**
     * Returning false for empty text lets the long press fall through to other handlers; true
     * consumes it once the menu sheet is shown.
     */
    private boolean onContentLongClick(View view) {
        if (TextUtils.isEmpty(viewHolder.contentTv.getText())) {
            return false;
        }

        CustomMenuSheetView menuSheet = new CustomMenuSheetView(getBasicActivity(),
                CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_25),
                this::onContentMenuItemClick);
        menuSheet.inflateMenu(R.menu.moment_text_menu);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheet);
        return true;
    }

    /**
     * Copy takes the text as currently displayed in the content view. Collect passes the moment
     * with 0 and three nulls. The sheet is dismissed after any item, including unmatched ids.
     */
    private boolean onContentMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.copy_to_clipboard:
                ImageUriUtils.copyToClipboard(viewHolder.contentTv.getText().toString());
                break;
            case R.id.collect:
                CollectionManager.collectMoment(moment, 0, null, null, null);
                break;
        }
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }
        return true;
    }


    /**
     * Confirming calls deleteMoment only when postId is set; the outcome arrives through
     * handleMomentDelete. Cancel does nothing beyond the dialog's own dismissal.
     */
    private void confirmDeleteMoment(View view) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),  R.style.AlertDialogStyle));
        dlgAlert.setTitle(getContext().getResources().getString(R.string.prompt));
        dlgAlert.setMessage(getContext().getResources().getString(R.string.sure_to_delete));
        dlgAlert.setPositiveButton(getContext().getResources().getString(R.string.text_95), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (moment.postId != null) {
                    MomentApiClient.getInstance().deleteMoment(moment.postId);
                }
            }
        });
        dlgAlert.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        dlgAlert.show();
    }

    /**
     * pos indexes moment.comment, the same list given to the adapter. The author's own comment
     * opens the action menu, and anyone else's opens a reply. pos minus the first visible position
     * gives the on-screen child index; getChildAt returns null for a row not laid out, which
     * leaves the offset at 0. Example: list bottom 1200, row bottom 900, grid height 150 gives
     * 1200-900-150 = 150.
     */
    final void onCommentClick(AdapterView parent, View view, int pos, long id) {
        MomentComment comment = moment.comment.get(pos);
        if (comment.userId.equals(UserSession.getUser().getUserId())) {
            showCommentMenu(comment.userId, comment.id, comment.text);
        } else {
            int firstVisibleItem = viewHolder.commentList.getFirstVisiblePosition();
            int selectCommentItemBottom = 0;
            View selectCommentItem = viewHolder.commentList.getChildAt(pos - firstVisibleItem);
            if (selectCommentItem != null) {
                selectCommentItemBottom = selectCommentItem.getBottom();
                selectCommentItemBottom = viewHolder.commentList.getBottom() - selectCommentItemBottom - viewHolder.mGridView.getHeight();
            }
            showCommentInput(comment, true, selectCommentItemBottom);
        }
    }

    /**
     * A long press always opens the menu, whoever wrote the comment; showCommentMenu decides
     * whether delete is offered.
     */
    private boolean onCommentLongClick(AdapterView arg0, View view, int pos, long id) {
        MomentComment commentEntity = moment.comment.get(pos);
        showCommentMenu(commentEntity.userId, commentEntity.id, commentEntity.text);
        return true;
    }


    /**
     * The sheet is shown before delete visibility is set, so updateMenu is needed afterwards to
     * apply the change. Delete is visible only for the comment's author.
     */
    public void showCommentMenu(final String commentUserId, final String commentId, final String commentText) {
        CustomMenuSheetView menuSheet = new CustomMenuSheetView(getActivity(),
                CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_135),
                menuItem -> onCommentMenuItemClick(commentText, commentUserId, commentId, menuItem));
        menuSheet.inflateMenu(R.menu.moment_comment_action);
        final MenuItem menuDelete = menuSheet.getMenu().findItem(R.id.delete);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheet);
        if (UserSession.getUser().getUserId().equals(commentUserId)) {
            menuDelete.setVisible(true);
        } else {
            menuDelete.setVisible(false);
        }
        menuSheet.updateMenu();
    }

    /**
     * The sheet is dismissed before acting. Delete checks authorship again, removes the first
     * comment with a matching id from the local list, refreshes the adapter, then asks the server
     * with no subscriber; handleMomentCommentDelete later rebinds from the server's copy. The
     * break stops the loop before the removal could shift later indexes.
     */
    private boolean onCommentMenuItemClick(String commentText, String commentUserId, String commentId, MenuItem menuItem) {
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }

        if (menuItem.getItemId() == R.id.copy) {
            ImageUriUtils.copyToClipboard(commentText);
        } else if (menuItem.getItemId() == R.id.delete) {
            if (UserSession.getUser().getUserId().equals(commentUserId)) {
                // 评论的删除功能
                int len = moment.comment.size();
                for (int i = 0; i < len; i++) {
                    MomentComment c = moment.comment.get(i);
                    if (c.id.equals(commentId)) {
                        moment.comment.remove(i);
                        viewHolder.commentAdapter.notifyDataSetChanged();

                        int permission = PreferenceStore.getInt("flag_can_see_all_comment", 0);
                        MomentApiClient.getInstance().deleteComment(commentId, permission, (rx.Subscriber) null);
                        break;
                    }
                }
            } else {
                MyApplication.st(R.string.cant_delete_comment);
            }

        }
        return true;
    }

    /**
     * Null for a top-level comment. It is set by showCommentInput and sent by sendComment, and it
     * keeps its value after sending until showCommentInput runs again.
     */
    private String replyCommentId;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Record what showCommentInput was last called with: whether the input is a reply, and the
     * pixel offset computed in onCommentClick.
     */
    boolean isReply;
    int replyOffset;

    //显示评论输入框及输入法
    public void showCommentInput(MomentComment commentEntity, boolean isReply, int selectCommentItemHeight) {
        pendingKeyboardSave = true;

        this.isReply = isReply;
        replyOffset = selectCommentItemHeight;

        viewHolder.editTextLayout.setVisibility(View.VISIBLE);
        viewHolder.mInput.setText("");
        if (commentEntity != null) {
            replyCommentId = commentEntity.id;
            viewHolder.mInput.setHint(getResString(R.string.text_132) + commentEntity.user.name + ":");
        } else {
            replyCommentId = null;
            viewHolder.mInput.setHint("");
        }
        viewHolder.mInput.requestFocus();

        showInputKeyboard();

    }

    /**
     * A null event is ignored. On success the activity finishes with result code 2003 and the
     * deleted id, so the caller can drop the moment; otherwise the server message is shown.
     */
    @Subscribe
    public void handleMomentDelete(final MomentDeleteEntity e) {
        if (e != null) {
            if (e.code == 1) {
                Intent intent = new Intent();
                intent.putExtra("result_key_string_deleted_moment_id", momentId);
                getBasicActivity().setResult(2003, intent);
                getBasicActivity().finish();
            } else {
                MyApplication.st(e.message);
            }
        }
    }

    /**
     * On success the server's moment replaces the local one and the whole screen is rebound, which
     * also picks up the new comment.
     */
    @Subscribe
    public void handleMomentCommentCreate(final MomentCommentCreateEntity e) {
        if (e != null) {
            if (e.code == 1) {
                moment = e.result;
                bindMomentData();
            } else {
                MyApplication.st(e.message);
            }
        }
    }

    /**
     * Replaces the local moment with the server's copy, which supersedes the optimistic removal
     * done in onCommentMenuItemClick.
     */
    @Subscribe
    public void handleMomentCommentDelete(final MomentCommentDeleteEntity e) {
        if (e != null) {
            if (e.code == 1) {
                moment = e.result;
                bindMomentData();
            } else {
                MyApplication.st(e.message);
            }
        }
    }

    /**
     * Same pattern as the comment handlers: the returned moment replaces the local one and the
     * screen is rebound.
     */
    @Subscribe
    public void handleMomentLike(final MomentLikeEntity e) {
        if (e != null) {
            if (e.code == 1) {
                moment = e.result;
                bindMomentData();
            } else {
                MyApplication.st(e.message);
            }
        }
    }

    /* 显示键盘 */
    @Override
    public void showInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the soft keyboard without forcing it; mInput has already been focused by
        // showCommentInput.
        imm.showSoftInput(viewHolder.mInput, 0);
    }

    /* 隐藏键盘 */
    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewHolder.mInput.getWindowToken(), 0);
    }

    /**
     * Returns RESULT_OK with the moment id so the caller can refresh that moment; returning true
     * reports the event as handled.
     */
    @Override
    public boolean finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("bundle_params_key_moment_id", momentId);
        getBasicActivity().setResult(Activity.RESULT_OK, intent);
        getBasicActivity().finish();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden before the activity finishes.
        hideKeyboard();
        return finishWithResult();
    }

    /**
     * Set by showCommentInput and cleared after one save in updateKeyboardHeight, so at most one
     * height is stored per opening of the input.
     */
    boolean pendingKeyboardSave = false;

    /**
     * The tapped item is dispatched by comparing its label to resource strings, so the labels set
     * in bindMomentData decide the action. Both like and unlike call the same toggleLike, and each
     * branch updates local state its own way when code 1 comes back; errors are ignored.
     */
    public class SnsActionListener implements SnsPopupWindow.SnsPopupItemListener {

        @Override
        public void onItemClick(SnsMenuItem item, int position) {
            if (item.label.equals(getResString(R.string.is_like))) {

                final MomentUserExtra userEntity = new MomentUserExtra();
                userEntity.avatar = UserSession.getUser().getAvatar();
                userEntity.name = UserSession.getUser().getFullname();

                final MomentLike like = new MomentLike();
                // The id comes from the current time in milliseconds, so it exists only on the
                // device; the server's copy arrives with the next full moment.
                like.id = String.valueOf(System.currentTimeMillis());
                like.user = userEntity;
                like.userId = UserSession.getUser().getUserId();
                like.postId = moment.postId;

                MomentApiClient.getInstance().toggleLike(moment.postId, new rx.Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object momentLikeEntity) {
                        onLikeReceived((MomentLikeEntity) momentLikeEntity);
                    }

                    public void onLikeReceived(MomentLikeEntity r) {
                        if (r == null || r.code != 1) {
                            return;
                        }
                        // A missing like list is created before the new like is added.
                        moment.isLiked = true;
                        if (moment.like == null) {
                            moment.like = new ArrayList<>();
                        }
                        moment.like.add(like);
                        bindMomentData();
                    }
                });
            } else if (item.label.equals(getResString(R.string.text_131))) {
                // 添加评论，直接显示键盘
                showCommentInput(null, false, 0);
            } else if (item.label.equals(getResString(R.string.cancel))) {
                MomentApiClient.getInstance().toggleLike(moment.postId, new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object momentLikeEntity) {
                        onLikeReceived((MomentLikeEntity) momentLikeEntity);
                    }

                    public void onLikeReceived(MomentLikeEntity r) {
                        if (r == null || r.code != 1) {
                            return;
                        }
                        // Removes entries whose userId equals the current user, then clears
                        // isLiked so the next bind relabels the first item as like.
                        for (int i = 0; i < moment.like.size(); i++) {
                            MomentLike like = moment.like.get(i);
                            if (like.userId.equals(UserSession.getUser().getUserId())) {
                                moment.like.remove(i);
                            }
                        }
                        moment.isLiked = false;
                        bindMomentData();
                    }
                });
            }
        }

    }


    /**
     * The constructor binds the annotated fields from itemView first and then creates the popup
     * with that view's context. The fields are package-private so the binder can assign them.
     */
    public static class MomentViewHolder {
        @Bind(R.id.headIv)
        SimpleDraweeView headIv;
        @Bind(R.id.nameTv)
        TextView nameTv;
        @Bind(R.id.contentTv)
        TextView contentTv;
        @Bind(R.id.urlTipTv)
        TextView urlTipTv;
        @Bind(R.id.timeTv)
        TextView timeTv;
        @Bind(R.id.deleteBtn)
        TextView deleteBtn;
        @Bind(R.id.snsBtn)
        ImageView snsBtn;
        @Bind(R.id.mGridView)
        FixedGridView mGridView;
        @Bind(R.id.ivLike)
        ImageView ivLike;
        @Bind(R.id.digCommentBody)
        LinearLayout digCommentBody;
        @Bind(R.id.commentList)
        AppNoScrollerListView commentList;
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
        @Bind(R.id.like_comment_divider)
        LineDividerView likeCommentDivider;
        @Bind(R.id.root_layout)
        RelativeLayout rootLayout;
        @Bind(R.id.editTextBodyLl)
        LinearLayout editTextLayout;
        @Bind(R.id.circleEt)
        CommentEditText mInput;
        @Bind(R.id.sendTv)
        TextView sendButton;

        /**
         * Assigned in bindMomentData and null until the first bind; the comment menu handler and
         * the like grid listener read them.
         */
        CommentListAdapter commentAdapter;
        MomentLikeListNewAdapter likeAdapter;

        SnsPopupWindow snsPopupWindow;

        public MomentViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            snsPopupWindow = new SnsPopupWindow(itemView.getContext());
        }
    }

}
