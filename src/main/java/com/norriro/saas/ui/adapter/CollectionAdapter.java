/*
 * Shows a paged list of collected items (each a CollectWrapper). Each row uses one of six layouts,
 * chosen from the types of its collections and filled from the JSON preview attached to the
 * wrapper. getItemViewType picks the layout index, createView inflates it, and bindView builds a
 * holder over it and fills it. The showCheckBox flag switches rows between two modes: in selection
 * mode a tap toggles a check box; in normal mode a tap opens a detail or web page and a long press
 * opens an action sheet for share, delete or entering selection mode. The selectedItems map, keyed
 * by row position, is shared by bindView, the check-box toggle, clearSelection and
 * getSelectedWrappers.
 */
package com.norriro.saas.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.collection.CollectionDeleteEntity;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.CollectionPreview;
import com.norriro.saas.entities.db.collect.Preview;
import com.norriro.saas.entities.db.collect.PreviewContent;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.CollectionFragment;
import com.norriro.saas.ui.fragment.CollectionMultiDetailFragment;
import com.norriro.saas.ui.fragment.CollectionSingleDetailFragment;
import com.norriro.saas.ui.fragment.SearchPostFragment;
import com.norriro.saas.ui.widget.message.VoiceDownloadManager;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.SafeParser;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Rows are read by position from the inherited items list. The host fragment is kept for
 * navigation, for its activity's bottom sheet, and for showing the host's bottom bar.
 */
public class CollectionAdapter extends LoadMoreListAdapter<CollectWrapper> {
    /**
     * Read on every bind, so a change shows only once rows are bound again.
     */
    private boolean showCheckBox = false;
    /**
     * Selection state keyed by row position. bindView writes an entry for each visible row it
     * binds, false outside selection mode. A successful delete removes the entry at the deleted
     * position.
     */
    private SparseArray<Boolean> selectedItems = new SparseArray<>();
    private BasicFragment fragment;

    public CollectionAdapter(BasicFragment fragment) {
        super(fragment.getBasicActivity());
        this.fragment = fragment;
    }

    /**
     * Only stores the flag; rows pick it up on their next bind.
     */
    public void setShowCheckBox(boolean isShowCb) {
        showCheckBox = isShowCb;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Returns the map object itself, so edits by callers are what rows read on their next bind.
     */
    public SparseArray<Boolean> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Maps the wrapper's collection list to a layout index 0 to 5. A single collection goes by its
     * type: 0, 5, 6, 7 or 8 give 0 (text), 1 gives 1 (audio), 2 gives 2 (picture), and 3 or 4 give
     * 3 (link). Several collections give 5 if any has type 2, otherwise 4. A null or empty list,
     * or a single collection of any other type, falls back to 0. For example, types [0, 2, 0] give
     * 5 and [0, 0] give 4.
     */
    @Override
    public int getItemViewType(int position) {
        List<Collection> result = items.get(position).collections;
        if (result != null && result.size() == 1) {
            int type = result.get(0).type;
            switch (type) {
                case 0://文本
                case 5:
                case 6:
                case 7:
                case 8:
                    return 0;
                case 1://音频
                    return 1;
                case 2://照片
                    return 2;
                case 3:
                case 4:
                    return 3;
            }
        } else if (result != null && result.size() > 1) {
            // The first photo (type 2) found anywhere in the list selects the with-picture layout.
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).type == 2) {
                    return 5;
                }
            }
            return 4;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every index getItemViewType can return (0 to 5), so a recycled view is only
        // reused for rows with the same layout.
        return 6;
    }

    /**
     * Parses the preview, fills the layout-specific views from the first preview entry (the first
     * two for the multi layouts), then fills the shared header of avatar, name and time, and
     * finally wires the click handling for the current mode.
     */
    @Override
    protected void bindView(final View view, final Context context, final int position) {
        final CollectWrapper collectWrapper = items.get(position);
        List<Collection> collections = collectWrapper.collections;
        List<PreviewContent> previewContents = null;
        CollectionPreview collectionPreview = null;
        // Stays empty when there is no preview; the picture and with-picture branches test it
        // before loading an image.
        String cover = "";

        Preview preview = collectWrapper.preview;
        if (preview != null && !TextUtils.isEmpty(preview.content)) {
            // json2object may return null. previewContents then stays null and the row is hidden
            // below, although cover is still read from the preview.
            collectionPreview = CollectionPreview.json2object(preview.content);
            if (collectionPreview != null) {
                previewContents = collectionPreview.list;
            }
            cover = preview.cover;
        }

        // Starts null, so each bind builds a fresh holder that looks up the row's views again.
        BaseViewHolder2 viewHolder = null;
        String avatar;
        final PreviewContent previewContent;
        // A final copy is needed because the long-press listener captures the cover.
        final String finalCover = cover;

        // A row with no preview entries keeps its place but turns invisible. Its listeners are
        // cleared so a recycled view does not act on an earlier row. The method returns before any
        // selection state is written for this position.
        if (null == previewContents || previewContents.size() < 1) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        // The single-item layouts use only this first entry.
        previewContent = previewContents.get(0);

        // Dispatches on the same index that createView used to inflate this row, so each holder
        // cast matches the inflated layout.
        switch (getItemViewType(position)) {
            case 0://text
                if (null == viewHolder) {
                    viewHolder = new TextViewHolder(view);
                }
                String text = previewContent.text;
                // Empty text skips setText and leaves the view's existing text.
                if (!TextUtils.isEmpty(text)) {
                    ((TextViewHolder) viewHolder).content.setText(text);
                }
                break;
            case 1://音频
                if (null == viewHolder) {
                    viewHolder = new AudioViewHolder(view);
                }
                String link = previewContent.link;
                String durationStr = previewContent.text;
                // The preview's text field holds the duration. It is parsed with 0.0f as the
                // fallback and rounded to a whole number before the suffix resource is appended;
                // for example, "3.6" shows as 4.
                float temp = SafeParser.parseFloatOr(durationStr, 0.0f);
                int duration = Math.round(temp);
                ((AudioViewHolder) viewHolder).duration.setText(duration + this.context.getString(R.string.text_455));
                // Only links starting with "http" are handed to VoiceDownloadManager. All four
                // callbacks are empty, so the row shows nothing about the download's progress or
                // result.
                if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
                    VoiceDownloadManager.getInstance().loadVoice(link, new VoiceDownloadManager.VoiceDownloadCallback() {
                        @Override
                        public void onStart(VoiceDownloadManager.VoiceDownloadTask task) {

                        }

                        @Override
                        public void onProgress(String voiceUrl, int progress) {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess(String voiceUrl, Uri voiceFile) {
                        }

                    }, false, true);
                }
                break;
            case 2://picture

                if (null == viewHolder) {
                    viewHolder = new PictureViewHolder(view);
                }

                // Loaded through a Fresco controller with animation autoplay on, so an animated
                // cover plays inside the row.
                if (!TextUtils.isEmpty(cover)) {
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(ImageUriUtils.getPanelImageUri(cover))
                            .setAutoPlayAnimations(true)
                            .build();
                    ((PictureViewHolder) viewHolder).picture.setController(controller);
                }
                break;
            case 3://linkurl
                if (null == viewHolder) {
                    viewHolder = new LinkViewHolder(view);
                }

                ((LinkViewHolder) viewHolder).screenshot.setImageURI(ImageUriUtils.getLinkIconUri(cover));

                // When the preview has no title, the raw link is shown as the title.
                if (!TextUtils.isEmpty(previewContents.get(0).title)) {
                    ((LinkViewHolder) viewHolder).linkTitle.setText(previewContent.title);
                } else {
                    ((LinkViewHolder) viewHolder).linkTitle.setText(previewContent.link);
                }
                break;
            case 4://multiple-no-picture

                if (null == viewHolder) {
                    viewHolder = new TextMultiViewHolder(view);
                }
                // Needs at least two preview entries, since get(1) throws otherwise.
                // getItemViewType picks this layout only when there is more than one collection.
                PreviewContent firstContent = previewContents.get(0);
                PreviewContent secondContent = previewContents.get(1);
                // A null entry leaves its title and text views untouched.
                if (firstContent != null) {
                    ((TextMultiViewHolder) viewHolder).firstAuthor.setText(firstContent.title);
                    ((TextMultiViewHolder) viewHolder).firstContent.setText(firstContent.text);
                }
                if (secondContent != null) {
                    ((TextMultiViewHolder) viewHolder).secondAuthor.setText(secondContent.title);
                    ((TextMultiViewHolder) viewHolder).secondContent.setText(secondContent.text);
                }
                break;
            case 5://multiple-with-picture
                if (null == viewHolder) {
                    viewHolder = new ImageMultiViewHolder(view);
                }

                PreviewContent previewContent1 = previewContents.get(0);
                PreviewContent previewContent2 = previewContents.get(1);

                if (!TextUtils.isEmpty(cover)) {
                    ((ImageMultiViewHolder) viewHolder).image.setImageURI(ImageUriUtils.getPanelImageUri(cover));
                }

                // The image slot shows the cover, so the text slot takes the first two entries'
                // non-photo one when the photo leads. Types [2, 0] show entry two; types [0, 2]
                // show entry one.
                if (previewContent1.type == 2) {
                    ((ImageMultiViewHolder) viewHolder).author.setText(previewContent2.title);
                    ((ImageMultiViewHolder) viewHolder).content.setText(previewContent2.text);
                } else {
                    ((ImageMultiViewHolder) viewHolder).author.setText(previewContent1.title);
                    ((ImageMultiViewHolder) viewHolder).content.setText(previewContent1.text);
                }
                break;
        }

        //set base item status, header, title etc
        avatar = collectionPreview.avatar;
        String updateTime = collectWrapper.updatedAt;
        String name = collectionPreview.name;

        viewHolder.avatar.setImageURI(ImageUriUtils.getUserAvatarUri(avatar));

        if (!TextUtils.isEmpty(name)) {
            viewHolder.userName.setText(name);
        }

        if (!TextUtils.isEmpty(updateTime)) {
            // updatedAt is parsed by Joda as an ISO date-time, which throws on a malformed string.
            // It is moved to the Asia/Shanghai zone, and its epoch milliseconds are passed to
            // formatChatTime.
            DateTime dateTime = DateTime.parse(updateTime);
            DateTime timeZoneTime = new DateTime(dateTime, DateTimeZone.forID("Asia/Shanghai"));
            String time = CommonUtils.formatChatTime(timeZoneTime.toDate().getTime());
            viewHolder.time.setText(time);
        }

        // In selection mode the check box is shown with its state restored from selectedItems,
        // unchecked if the position has no entry. A tap on the row toggles it, and long press is
        // turned off.
        if (showCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (selectedItems.get(position) != null) {
                viewHolder.checkBox.setChecked(selectedItems.get(position));
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            final BaseViewHolder2 finalViewHolder = viewHolder;
            view.setOnClickListener(
                    v -> onCheckBoxToggled(finalViewHolder, position, v)
            );

            view.setOnLongClickListener(null);

            // Writes back the shown state, so a position bound for the first time gets an explicit
            // false entry.
            selectedItems.put(position, viewHolder.checkBox.isChecked());
            // The box itself ignores touches, so every toggle goes through onCheckBoxToggled and
            // its 50-item limit.
            viewHolder.checkBox.setClickable(false);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            // Outside selection mode each bound row is recorded as unselected, which clears
            // earlier selections as rows are bound again.
            selectedItems.put(position, false);

            final List<PreviewContent> finalPreviewContents = previewContents;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("collection_data", collectWrapper);
                    // A single-entry preview of type 3 or 4 opens its link in X5WebActivity with
                    // the title and address. Any other single entry opens the single-detail
                    // fragment, and several entries open the multi-detail fragment; both receive
                    // the whole wrapper in the bundle.
                    if (finalPreviewContents != null && finalPreviewContents.size() == 1) {
                        if (finalPreviewContents.get(0).type == 4 || finalPreviewContents.get(0).type == 3) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("bundle_params_string_key_title", finalPreviewContents.get(0).title);
                            bundle2.putString("bundle_params_string_key_link_address", finalPreviewContents.get(0).link);
                            Intent intent = new Intent(fragment.getBasicActivity(), X5WebActivity.class);
                            intent.putExtras(bundle2);
                            fragment.getBasicActivity().startActivity(intent);
                        } else {
                            NavigationHelper.startArbitrary((BasicActivity) context, new CollectionSingleDetailFragment(), bundle);
                        }
                    } else if (finalPreviewContents != null) {
                        NavigationHelper.startArbitrary((BasicActivity) context, new CollectionMultiDetailFragment(), bundle);
                    }
                }
            });

            final PreviewContent finalPreviewContent = previewContent;
            // A long press shows a bottom sheet with transmit, delete and more actions, and
            // returns true so the press counts as handled.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final BasicActivity baseActivity = fragment.getBasicActivity();
                    CustomMenuSheetView menuSheetView =
                            new CustomMenuSheetView(context, CustomMenuSheetView.MenuSheetType.LIST, R.string.select_operation, new CustomMenuSheetView.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (item.getItemId() == R.id.transmit) {
                                        sharePreview(finalPreviewContent, finalCover, collectWrapper);
                                    } else if (item.getItemId() == R.id.delete) {
                                        ApiClient api = ApiClient.getInstance();
                                        // Only a response with code 1 removes the row and its
                                        // selection entry, refreshes the list and posts the
                                        // response on the app bus. Errors and other codes change
                                        // nothing.
                                        api.deleteCollection(collectWrapper.collectionId, new rx.Subscriber() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Object o) {
                                                handleDeleteResult((CollectionDeleteEntity) o);
                                            }

                                            public void handleDeleteResult(CollectionDeleteEntity collectionDeleteEntity) {
                                                if (collectionDeleteEntity.code == 1) {
                                                    items.remove(position);
                                                    selectedItems.remove(position);
                                                    notifyDataSetChanged();
                                                    MyApplication.bus().post(collectionDeleteEntity);
                                                }
                                            }
                                        });
                                    } else if (item.getItemId() == R.id.more) {
                                        // Puts the adapter into selection mode with this row
                                        // already checked, then shows the bottom bar of a
                                        // CollectionFragment or SearchPostFragment host.
                                        CollectionAdapter.this.showCheckBox = true;
                                        selectedItems.put(position, true);
                                        notifyDataSetChanged();
                                        if (CollectionAdapter.this.fragment instanceof CollectionFragment) {
                                            ((CollectionFragment) CollectionAdapter.this.fragment).mLlBottom.setVisibility(View.VISIBLE);
                                        }else if (CollectionAdapter.this.fragment instanceof SearchPostFragment) {
                                            ((SearchPostFragment) CollectionAdapter.this.fragment).setBottomViewVisible(true);
                                        }
                                    }

                                    // The sheet is dismissed after any item is picked, including
                                    // an unmatched id.
                                    if (baseActivity.getBottomSheetLayout().isSheetShowing()) {
                                        baseActivity.getBottomSheetLayout().dismissSheet();
                                    }
                                    return true;
                                }
                            });
                    menuSheetView.inflateMenu(R.menu.user_collect_option);

                    MenuItem selectItem = menuSheetView.getMenu().findItem(R.id.transmit);
                    // Transmit is hidden when the first collection is audio (type 1); sharePreview
                    // has no case for that type.
                    selectItem.setVisible(collections.get(0).type != 1);
                    menuSheetView.updateMenu();
                    baseActivity.getBottomSheetLayout().showWithSheetView(menuSheetView);
                    if (collections.get(0).type == 1) {
                        menuSheetView.getMenu().findItem(R.id.transmit).setVisible(false);
                        menuSheetView.updateMenu();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Once getSelectedWrappers already counts 50, checking another row is refused with a dialog;
     * unchecking is never refused. Otherwise it flips the box and stores the new state. For a
     * CollectionFragment host it also reports whether any row is still selected, so the host can
     * update its bottom bar.
     */
    private void onCheckBoxToggled(final BaseViewHolder2 finalViewHolder, final int position, final View v) {
        if (getSelectedWrappers().size() >= 50 && !finalViewHolder.checkBox.isChecked()) {
            new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle))
                    .setMessage(MyApplication.getInstance().getString(R.string.checkbox_out_of_range))
                    .setPositiveButton(MyApplication.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            finalViewHolder.checkBox.setChecked(!finalViewHolder.checkBox.isChecked());
            //save item checked status
            selectedItems.put(position, finalViewHolder.checkBox.isChecked());
            if (fragment instanceof CollectionFragment) {
                CollectionFragment collectionFragment = (CollectionFragment) fragment;
                if (getSelectedWrappers().size() == 0) {
                    collectionFragment.setHasSelection(false);
                } else {
                    collectionFragment.setHasSelection(true);
                }
            }
        }

    }

    /**
     * Builds the arguments for ChannelSelectFragment and starts it for a result with request code
     * 16. A wrapper with several collections is sent whole with action type 20. Otherwise the
     * first preview entry's type decides what is sent: text for type 0, a photo URL with optional
     * size for type 2, or a link URL, title and cover for types 3 and 4. Any other type only shows
     * a failure toast.
     */
    private void sharePreview(PreviewContent finalPreviewContent, String finalCover, CollectWrapper collectWrapper) {
        Bundle bundle = new Bundle();
        if (collectWrapper.collections != null && collectWrapper.collections.size() > 1) {
            ArrayList<CollectWrapper> collectWrappers = new ArrayList<>();
            collectWrappers.add(collectWrapper);
            bundle.putInt("bundle_params_int_key_action_type", 20);
            bundle.putParcelableArrayList("result_string_key_share_multiple", collectWrappers);
            NavigationHelper.startFragmentForResult(fragment, new ChannelSelectFragment(), bundle, 16);
        } else {
            switch (finalPreviewContent.type) {
                case 0://文本
                    bundle.putInt("bundle_params_int_key_action_type", 0);
                    bundle.putString("collection_type_text", finalPreviewContent.text);
                    NavigationHelper.startFragmentForResult(fragment, new ChannelSelectFragment(), bundle, 16);
                    break;
                case 2://照片
                    bundle.putInt("bundle_params_int_key_action_type", 2);
                    bundle.putString("collection_type_url", ImageUriUtils.getPanelImageUri(finalCover).toString());
                    // Width and height are only put when they are integer strings.
                    putIntIfParsable(bundle, "result_string_key_share_image_width", finalPreviewContent.width);
                    putIntIfParsable(bundle, "result_string_key_share_image_heitht", finalPreviewContent.height);
                    NavigationHelper.startFragmentForResult(fragment, new ChannelSelectFragment(), bundle, 16);
                    break;
                case 3://链接
                    bundle.putInt("bundle_params_int_key_action_type", 3);
                    bundle.putString("collection_type_url", finalPreviewContent.link);
                    bundle.putString("collection_type_title", finalPreviewContent.title);
                    bundle.putString("collection_type_cover", finalCover);
                    NavigationHelper.startFragmentForResult(fragment, new ChannelSelectFragment(), bundle, 16);
                    break;
                case 4:
                    bundle.putString("collection_type_url", finalPreviewContent.link);
                    bundle.putString("collection_type_title", finalPreviewContent.title);
                    bundle.putString("collection_type_cover", finalCover);
                    bundle.putInt("bundle_params_int_key_action_type", 4);
                    NavigationHelper.startFragmentForResult(fragment, new ChannelSelectFragment(), bundle, 16);
                    break;
                default:
                    MyApplication.st(R.string.translate_fail);
                    break;
            }
        }
    }

    /**
     * Stores the value as a base-10 int. A null or non-numeric value throws NumberFormatException,
     * which is dropped, so the key stays absent: "640" is stored, "640.0" is not.
     */
    private void putIntIfParsable(Bundle bundle, String key, String value) {
        try {
            bundle.putInt(key, Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Marks positions 0 to items.size() - 1 as unselected without rebinding. The check boxes only
     * change once the list refreshes.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            selectedItems.put(i, false);
        }
    }

    /**
     * Checks keys 0 to size() - 1 of selectedItems, treating each key as a row position, and
     * returns the items whose entry is true in position order.
     */
    public ArrayList<CollectWrapper> getSelectedWrappers() {
        ArrayList<CollectWrapper> collectWrappers = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i) != null) {
                if (selectedItems.get(i)) {
                    collectWrappers.add(items.get(i));
                }
            }
        }
        return collectWrappers;
    }

    /**
     * Each index maps to one row layout. Every layout needs the header ids BaseViewHolder2 looks
     * up plus those of its own holder.
     */
    @Override
    protected View createView(Context context, int position, ViewGroup parent) {
        View rootView = null;
        switch (getItemViewType(position)) {
            case 0:
                rootView = View.inflate(context, R.layout.row_collection_text, null);
                break;
            case 1:
                rootView = View.inflate(context, R.layout.row_collection_audio, null);
                break;
            case 2:
                rootView = View.inflate(context, R.layout.row_collection_picture, null);
                break;
            case 3:
                rootView = View.inflate(context, R.layout.row_collection_public_link, null);
                break;
            case 4:
                rootView = View.inflate(context, R.layout.row_collection_multiple_no_picture, null);
                break;
            case 5:
                rootView = View.inflate(context, R.layout.row_collection_multiple_with_picture, null);
        }
        return rootView;
    }

    /**
     * Looks up the header views every row layout shares. bindView sets the avatar, name, time and
     * check box without null checks, so each layout must contain those ids.
     */
    class BaseViewHolder2 {
        TextView userName;
        TextView tips;
        TextView time;
        SimpleDraweeView avatar;
        CheckBox checkBox;

        BaseViewHolder2(View rootView) {
            avatar = (SimpleDraweeView) rootView.findViewById(R.id.user_avatar);
            userName = (TextView) rootView.findViewById(R.id.user_name);
            tips = (TextView) rootView.findViewById(R.id.text_post_tips);
            time = (TextView) rootView.findViewById(R.id.time);
            checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        }

    }

    /**
     * Holds the two title and text pairs of the multi layout without a picture, filled from the
     * first two preview entries.
     */
    class TextMultiViewHolder extends BaseViewHolder2 {
        TextView firstAuthor;
        TextView secondAuthor;
        TextView firstContent;
        TextView secondContent;

        TextMultiViewHolder(View view) {
            super(view);
            firstAuthor = (TextView) view.findViewById(R.id.tv_author_first);
            firstContent = (TextView) view.findViewById(R.id.tv_content_first);
            secondAuthor = (TextView) view.findViewById(R.id.tv_author_second);
            secondContent = (TextView) view.findViewById(R.id.tv_content_second);
        }
    }

    /**
     * The with-picture multi layout has one title and text pair, found by the second-slot ids,
     * beside the cover image.
     */
    class ImageMultiViewHolder extends BaseViewHolder2 {
        TextView author;
        TextView content;
        SimpleDraweeView image;

        ImageMultiViewHolder(View rootView) {
            super(rootView);
            image = (SimpleDraweeView) rootView.findViewById(R.id.simpledraweeview);
            author = (TextView) rootView.findViewById(R.id.tv_author_second);
            content = (TextView) rootView.findViewById(R.id.tv_content_second);
        }
    }

    /**
     * Sets a default icon as both placeholder and failure image, so the row still shows an icon
     * when the link icon is missing or fails to load.
     */
    class LinkViewHolder extends BaseViewHolder2 {
        SimpleDraweeView screenshot;
        TextView linkTitle;

        LinkViewHolder(View view) {
            super(view);
            screenshot = (SimpleDraweeView) view.findViewById(R.id.link_screenshot);
            GenericDraweeHierarchy hierarchy = screenshot.getHierarchy();
            hierarchy.setPlaceholderImage(R.mipmap.ic_link_default);
            hierarchy.setFailureImage(R.mipmap.ic_link_default);
            linkTitle = (TextView) view.findViewById(R.id.link_title);
        }
    }

    /**
     * bindView writes only the duration text.
     */
    class AudioViewHolder extends BaseViewHolder2 {
        ImageView audioIcon;
        TextView linkTitle;
        TextView duration;

        AudioViewHolder(View view) {
            super(view);
            audioIcon = (ImageView) view.findViewById(R.id.iv_audio);
            linkTitle = (TextView) view.findViewById(R.id.link_title);
            duration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }


    class PictureViewHolder extends BaseViewHolder2 {
        SimpleDraweeView picture;

        PictureViewHolder(View picture) {
            super(picture);
            this.picture = (SimpleDraweeView) picture.findViewById(R.id.iv_picture);
        }
    }

    /**
     * Filled from the first preview entry's text.
     */
    class TextViewHolder extends BaseViewHolder2 {

        TextView content;

        TextViewHolder(View text) {
            super(text);
            content = (TextView) text.findViewById(R.id.tv_content);
        }
    }


}
