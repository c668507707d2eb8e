/*
 * Shows the detail of one saved item: the sharer's avatar and name, when it was saved, and a
 * single text, voice or image view built at runtime. The item arrives as a parcelable wrapper in
 * the arguments. setArguments stores it, and createContentView reads two things from it: the type
 * of the first entry in its collections list, and its JSON preview for the name, avatar and first
 * content entry. A VoiceView created for voice items is kept so that onDestroyView can reset it
 * and stop the shared voice player.
 */
package com.norriro.saas.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.CollectionPreview;
import com.norriro.saas.entities.db.collect.Preview;
import com.norriro.saas.entities.db.collect.PreviewContent;
import com.norriro.saas.ui.widget.collect.VoiceView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.SafeParser;
import com.norriro.saas.utils.media.voice.VoicePlayer;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * 收藏单个内容的详情界面fragment
 */
public class CollectionSingleDetailFragment extends BasicFragment {

    @Bind(R.id.user_avatar)
    SimpleDraweeView mUserAvatar;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.fragment_container)
    LinearLayout mFragmentContainer;
    @Bind(R.id.tv_time)
    TextView mTvTime;

    /**
     * Held only for voice items so it can be reset when the view is destroyed; otherwise it stays
     * null.
     */
    private VoiceView voiceView;
    /**
     * Set from the "collection_data" argument; when it is absent, the hosting activity is
     * finished.
     */
    private CollectWrapper collectWrapper;

    /**
     * Taken from the wrapper; only the type of its first element is read.
     */
    private List<Collection> collections;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            collectWrapper = args.getParcelable("collection_data");
        }
        if (collectWrapper == null && getBasicActivity() != null) {
            getBasicActivity().finish();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

        // Finishing here does not end this method: the view is still inflated and bound, and the
        // parts below that need the wrapper are skipped.
        if (collectWrapper != null) {
            collections = collectWrapper.collections;
        } else {
            getBasicActivity().finish();
        }
        getBasicActivity().setTitle(getResources().getString(R.string.text_136));
        View rootView = inflater.inflate(R.layout.row_collection_detail_single, null);
        ButterKnife.bind(this, rootView);

        // Stays empty when there is no update time, so the label shows only its prefix.
        String collectedAt = "";
        if (collectWrapper != null && !TextUtils.isEmpty(collectWrapper.updatedAt)) {
            // The text is parsed as an instant and expressed in the Asia/Shanghai zone before it
            // is formatted as relative time.
            DateTime dateTime = DateTime.parse(collectWrapper.updatedAt);
            DateTime updateTime = new DateTime(
                    dateTime,
                    DateTimeZone.forID("Asia/Shanghai")
            );
            collectedAt = CommonUtils.formatRelativeTime(updateTime.toDate());
        }

        mTvTime.setText(getResources().getString(R.string.collect_at) + collectedAt);

        Collection collection;
        // With no collections, a new Collection is used, so the switch below works on whatever
        // type that object holds.
        if (collections != null && collections.size() > 0) {
            collection = collections.get(0);
        } else {
            collection = new Collection();
        }

        if (collectWrapper != null) {
            Preview preview = collectWrapper.preview;
            // The preview content is JSON. Only its first list entry feeds the views below,
            // together with the name and avatar.
            CollectionPreview collectionPreview = CollectionPreview.json2object(preview.content);
            List<PreviewContent> previewContents = collectionPreview.list;
            final PreviewContent previewContent = previewContents.get(0);
            mUserAvatar.setImageURI(ImageUriUtils.getUserAvatarUri(collectionPreview.avatar));
            mUserName.setText(collectionPreview.name);
            // Type 0 adds a linkified text view, type 1 a full-width voice player and type 2 a
            // tappable image; any other type adds nothing.
            switch (collection.type) {
                case 0: // text
                    TextView textView = new TextView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(0, CommonUtils.dpToPx(10), 0, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_title));
                    textView.setTextSize(16.0f);
                    textView.setText(previewContent.text);
                    ImageUriUtils.linkifyText(textView);
                    mFragmentContainer.addView(textView);
                    break;
                case 1: // voice
                    // The voice length is stored as text in the entry. Unparseable text gives 0,
                    // and the value is rounded to whole seconds, so 3.6 becomes 4.
                    float votieSeconds = SafeParser.parseFloatOr(previewContent.text, 0);
                    String audioLink = previewContent.link;
                    voiceView = new VoiceView(getActivity());

                    LinearLayout.LayoutParams voiceViewParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    voiceView.setLayoutParams(voiceViewParams);
                    voiceView.setVoice(audioLink, Math.round(votieSeconds));
                    mFragmentContainer.addView(voiceView);
                    break;
                case 2: // image
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getActivity());
                    // A null cover adds no image at all, while an empty cover adds a view with a
                    // null URI.
                    if (preview.cover != null) {
                        Uri uri = null;
                        if (!TextUtils.isEmpty(preview.cover)) {
                            uri = ImageUriUtils.getPanelImageUri(preview.cover);
                        }
                        simpleDraweeView.setImageURI(uri);
                        // Missing or unparseable sizes default to 500. The view spans the screen
                        // width less 40 dp and keeps the entry's height-to-width ratio: an entry
                        // 300 wide and 600 high, shown 320 px wide, gives 320 * 600 / 300 = 640 px
                        // tall.
                        int sWidth = (int) SafeParser.parseFloatOr(previewContent.height, 500);
                        int sHeight = (int) SafeParser.parseFloatOr(previewContent.width, 500);
                        int width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40);
                        int height = (int) (width * ((float) sWidth / sHeight));
                        LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(width, height);
                        int marginTop = CommonUtils.dpToPx(10);
                        photoLayoutParams.setMargins(0, marginTop, 0, 0);
                        simpleDraweeView.setLayoutParams(photoLayoutParams);
                        // A tap opens MessagePhotoFragment as a pop-up, passing the raw cover
                        // string and a source tag of "collection".
                        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("bundle_params_string_key_image_uri", preview.cover);
                                bundle.putString("source_fragment_tag", "collection");
                                NavigationHelper.startArbitraryPop(
                                        getBasicActivity(),
                                        new MessagePhotoFragment(),
                                        bundle
                                );
                            }
                        });
                        mFragmentContainer.addView(simpleDraweeView);
                    }
                    break;
                default:
                    break;
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound views. The VoicePlayer is a shared instance, so stopping it
        // halts any audio this screen started.
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (voiceView != null) {
            voiceView.reset();
        }
        voiceView = null;
        VoicePlayer.getInstance().stop();
    }
}
