/*
 * Shows the messages of a collection as list rows of four kinds: link, picture, voice and text.
 * getItemViewType turns each message's media type into one of the four row kinds, and
 * createItemView and bindItemView use it to pick the matching layout and holder. bindItemView
 * fills the shared header fields (avatar, name, time), the divider and a click action that opens
 * links in a web screen or pictures in a photo popup. Every bound voice view is kept in voiceViews
 * so that onVoiceClick can stop the others that are playing.
 */
package com.norriro.saas.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.collect.CollectionComplete;
import com.norriro.saas.entities.db.collect.Message;
import com.norriro.saas.ui.fragment.CollectionMultiDetailFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.ui.widget.LineDividerView;
import com.norriro.saas.ui.widget.collect.VoiceNoProgressView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.DateTimeUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.SafeParser;
import com.norriro.saas.utils.StyledTextBuilder;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter2 extends BaseAdapter implements VoiceNoProgressView.OnVoiceClickListener {
    private Context context;
    private List<CollectionComplete> data;
    private List<VoiceNoProgressView> voiceViews = new ArrayList<>(); //语音的View
    /**
     * Chooses which of the two date formats bindItemView uses for each message's creation time.
     */
    private CollectionMultiDetailFragment.TimeFormat timeFormat;

    public CollectionAdapter2(Context context, List<CollectionComplete> data, CollectionMultiDetailFragment.TimeFormat timeformat) {
        this.context = context;
        this.data = data;
        this.timeFormat = timeformat;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled convertView is only handed back for the same view type, because getViewTypeCount
     * and getItemViewType tell the list which rows share a layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View localView;
        if (convertView == null) {
            localView = createItemView(context, position, parent);
        } else {
            localView = convertView;
        }
        bindItemView(localView, context, position);
        return localView;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 0 (text) for null rows, null messages and every media type not named below.
        int itemViewType = 0;
        CollectionComplete collectionDetail = data.get(position);
        if (collectionDetail != null && collectionDetail.message != null) {
            int type = collectionDetail.message.mediaType;
            // Mapping: media type 10 becomes 3 (link), 4 becomes 2 (picture), 0 becomes 1 (voice);
            // these numbers select the layouts in createItemView.
            switch (type) {
                case 10:
                    itemViewType = 3;
                    break;
                case 4:
                    itemViewType = 2;
                    break;
                case 0:
                    itemViewType = 1;
                    break;
                default:
                    break;
            }
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four row kinds 0..3 returned by getItemViewType.
        return 4;
    }

    protected void bindItemView(final View view, final Context context, final int position) {
        final CollectionComplete collectionDetail = data.get(position);
        // Rows missing a message or its extend data fall through to the error text at the end of
        // this method.
        if (collectionDetail != null && collectionDetail.message != null && collectionDetail.message.extend != null) {
            // A new holder is built on every bind, so the views are looked up with findViewById
            // each time.
            BaseViewHolder2 viewHolder;
            switch (getItemViewType(position)) {
                case 3:
                    viewHolder = new LinkViewHolder(view);
                    ((LinkViewHolder) viewHolder).screenshot.setImageURI(ImageUriUtils.getLinkIconUri(collectionDetail.message.extend.cover));
                    if (!TextUtils.isEmpty(collectionDetail.message.extend.title)) {
                        ((LinkViewHolder) viewHolder).title.setText(collectionDetail.message.extend.title);
                    } else {
                        ((LinkViewHolder) viewHolder).title.setText(collectionDetail.message.content);
                    }
                    break;
                case 2:
                    viewHolder = new ImageViewHolder(view);
                    // The size fields are cast to int and turned into strings before parsing, with
                    // 500 as the fallback for each.
                    int h = SafeParser.parseIntOr("" + (int) collectionDetail.message.extend.imgH, 500);
                    int w = SafeParser.parseIntOr("" + (int) collectionDetail.message.extend.imgW, 500);
                    // The picture width is the screen width minus 124dp, and the height keeps the
                    // image's aspect ratio; e.g. a 600 wide, 400 high image in an 800 px slot gets
                    // 800 * (400 / 600) = 533 px.
                    int realWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(124);
                    int realHeight = (int) (realWidth * ((float) h / w));
                    ((ImageViewHolder) viewHolder).picture.getLayoutParams().width = realWidth;
                    ((ImageViewHolder) viewHolder).picture.getLayoutParams().height = realHeight;

                    Uri uri = null;
                    if (!TextUtils.isEmpty(collectionDetail.message.content)) {
                        uri = ImageUriUtils.getPanelImageUri(collectionDetail.message.content);
                    }
                    ((ImageViewHolder) viewHolder).picture.setImageURI(uri != null ? ImageUriUtils.getPanelImageUri(uri.toString()) : null);
                    break;
                case 1:
                    viewHolder = new AudioViewHolder(view);
                    ((AudioViewHolder) viewHolder).voiceView.setVoice(collectionDetail.message.content,
                            "" + Math.round(collectionDetail.message.extend.seconds));
                    ((AudioViewHolder) viewHolder).voiceView.setVoiceViewController(this);
                    // The contains check keeps a recycled voice view from being listed twice.
                    if (!voiceViews.contains(((AudioViewHolder) viewHolder).voiceView)) {
                        voiceViews.add(((AudioViewHolder) viewHolder).voiceView);
                    }
                    break;
                case 0:
                    viewHolder = new TextViewHolder(view);
                    ((TextViewHolder) viewHolder).content.setText(getDisplayText(collectionDetail));
                    ImageUriUtils.linkifyText(((TextViewHolder) viewHolder).content);
                    break;
                default:
                    viewHolder = new TextViewHolder(view);
                    ((TextViewHolder) viewHolder).content.setText(R.string.collection_show_error);
                    break;
            }
            // The time text is only set when createdAt is present; with any format other than the
            // two below, time stays null and the field is set to null.
            if (!TextUtils.isEmpty(collectionDetail.message.createdAt)) {
                String time = null;
                if (timeFormat == CollectionMultiDetailFragment.TimeFormat.HONR_MIN_SEC) {
                    time = DateTimeUtils.formatTime(DateTimeUtils.parseShanghaiDate(collectionDetail.message.createdAt));

                } else if (timeFormat == CollectionMultiDetailFragment.TimeFormat.MON_DAY_HONR_MIN_SEC) {
                    time = DateTimeUtils.formatMonthDayTime(DateTimeUtils.parseShanghaiDate(collectionDetail.message.createdAt));
                }
                viewHolder.time.setText(time);
            }

            if (collectionDetail.user != null) {
                // Avatar and name stay untouched when the row has no user.
                viewHolder.avatar.setImageURI(ImageUriUtils.getUserAvatarUri(collectionDetail.user.avatar));

                viewHolder.name.setText(collectionDetail.user.fullname);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This branches on the row's own type field, not on the message media type
                    // used for the layout.
                    if (collectionDetail.type == 3 ||
                            collectionDetail.type == 4) {
                        Bundle bundleLink = new Bundle();
                        bundleLink.putString("bundle_params_string_key_title", collectionDetail.message.extend.title);
                        bundleLink.putString("bundle_params_string_key_link_address", collectionDetail.message.content);
                        // Link rows pass the extend title and the message content, used as the
                        // address, to the web screen.
                        Intent intent = new Intent(CollectionAdapter2.this.context, X5WebActivity.class);
                        intent.putExtras(bundleLink);
                        CollectionAdapter2.this.context.startActivity(intent);
                    } else if (collectionDetail.type == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_params_string_key_image_uri", collectionDetail.message.content);
                        bundle.putString("source_fragment_tag", "collection");
                        // The adapter's context is cast to Activity here, so picture rows must be
                        // shown with an Activity context or this click throws ClassCastException.
                        NavigationHelper.startArbitraryPop((Activity) CollectionAdapter2.this.context, new MessagePhotoFragment(), bundle);
                    }
                }
            });
            // The last row hides its divider; INVISIBLE keeps its space, and every other row shows
            // it again since views are recycled.
            if (position == getCount() - 1) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            // Error rows use the text holder, so the view must contain the text layout's
            // tv_content.
            BaseViewHolder2 viewHolder = new TextViewHolder(view);
            ((TextViewHolder) viewHolder).content.setText(R.string.collection_show_error);
        }
    }

    /**
     * The switch covers the four values getItemViewType can return; any other value would give
     * null.
     */
    protected View createItemView(Context context, int position, ViewGroup parent) {
        View rootView = null;
        switch (getItemViewType(position)) {
            case 3:
                rootView = View.inflate(context, R.layout.row_collection_detail_link, null);
                break;
            case 2:
                rootView = View.inflate(context, R.layout.row_collection_detail_picture, null);
                break;
            case 1:
                rootView = View.inflate(context, R.layout.row_collection_detail_audio, null);
                break;
            case 0:
                rootView = View.inflate(context, R.layout.row_collection_detail_text, null);
                break;
        }
        return rootView;
    }

    /**
     * Builds the text for text rows, checking revoke notices first, then delete notices, then the
     * media type.
     */
    private String getDisplayText(CollectionComplete collectionDetail) {
        String content;
        if (collectionDetail == null || collectionDetail.message == null) {
            content = context.getString(R.string.collection_show_error);
        } else {
            Message message = collectionDetail.message;

            if (null == message.content) {
                content = context.getString(R.string.collection_show_error);
            } else {

                // A revoke notice is recognised only when the whole content equals the user's full
                // name followed by the revoke hint, or just the hint when no user is attached;
                // e.g. a name "Ann" needs content "Ann" + hint exactly.
                if (message.content.endsWith(context.getString(R.string.collection_revoke_hint))) {
                    StringBuilder fullMessage = new StringBuilder();
                    if (collectionDetail.user != null) {
                        fullMessage.append(collectionDetail.user.fullname);
                        fullMessage.append(context.getString(R.string.collection_revoke_hint));
                    } else {
                        fullMessage.append(context.getString(R.string.collection_revoke_hint));
                    }

                    if (fullMessage.toString().equals(message.content)) {
                        return context.getString(R.string.collection_revoke);
                    }
                }

                // endsWith plus equal length means the content is exactly the delete string.
                if (message.content.endsWith(context.getString(R.string.collection_delete))
                        && message.content.length() == context.getString(R.string.collection_delete).length()) {
                    return context.getString(R.string.collection_delete_hint);
                }

                // Types 7, 8 and 9 show a card label, 11 a chat label, -1 and 12 the
                // HTML-unescaped content, and any other type the error text.
                switch (message.mediaType) {
                    case 7:
                    case 8:
                    case 9:
                        content = context.getString(R.string.chat_message_name_card);
                        break;
                    case 11:
                        content = context.getString(R.string.chat_message);
                        break;
                    case -1:
                    case 12:
                        content = StyledTextBuilder.unescapeHtml(message.content);
                        break;
                    default:
                        content = context.getString(R.string.collection_show_error);
                        break;
                }
            }
        }
        return content;
    }

    /**
     * Collects every tracked voice view that is currently playing before changing any of them.
     */
    @Override
    public void onVoiceClick(VoiceNoProgressView clickView) {
        List<VoiceNoProgressView> voicePlayViews = new ArrayList<VoiceNoProgressView>();
        for (VoiceNoProgressView voiceView : voiceViews) {
            if (voiceView.getVoiceViewState() == VoiceNoProgressView.PlayState.PLAYING) {
                voicePlayViews.add(voiceView);
            }
        }
        // For each playing view other than the clicked one, that view is stopped and the clicked
        // view told to play; if the clicked view is itself playing it is stopped. With nothing
        // playing, no call is made.
        for (VoiceNoProgressView playingView : voicePlayViews) {
            if (playingView != clickView) {
                playingView.stop();
                clickView.play();
            } else {
                clickView.stop();
            }
        }
    }

    /**
     * Looks up the header, time and divider views that every row layout is expected to contain;
     * the subclasses add the views of their own row kind.
     */
    static class BaseViewHolder2 {
        SimpleDraweeView avatar;
        TextView name;
        TextView time;
        LineDividerView divider;

        BaseViewHolder2(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.user_avatar);
            name = (TextView) view.findViewById(R.id.user_name);
            time = (TextView) view.findViewById(R.id.tv_time);
            divider = (LineDividerView) view.findViewById(R.id.divider_view);
        }
    }

    static class TextViewHolder extends BaseViewHolder2 {
        TextView content;

        TextViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    static class ImageViewHolder extends BaseViewHolder2 {
        SimpleDraweeView picture;

        ImageViewHolder(View view) {
            super(view);
            picture = (SimpleDraweeView) view.findViewById(R.id.iv_picture);
        }
    }

    static class AudioViewHolder extends BaseViewHolder2 {
        VoiceNoProgressView voiceView;

        AudioViewHolder(View view) {
            super(view);
            voiceView = (VoiceNoProgressView) view.findViewById(R.id.core_voice_view);
        }
    }

    static class LinkViewHolder extends BaseViewHolder2 {
        SimpleDraweeView screenshot;
        TextView title;

        LinkViewHolder(View view) {
            super(view);
            screenshot = (SimpleDraweeView) view.findViewById(R.id.link_screenshot);
            title = (TextView) view.findViewById(R.id.link_title);
        }
    }
}
