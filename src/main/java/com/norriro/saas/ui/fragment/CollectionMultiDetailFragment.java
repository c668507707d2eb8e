package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.collection.CollectionDetailEntity;
import com.norriro.saas.entities.api.collection.CollectionMessageEntity;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.CollectionComplete;
import com.norriro.saas.entities.db.collect.CollectionPreview;
import com.norriro.saas.entities.db.transmit.TransmitMessages;
import com.norriro.saas.ui.adapter.CollectionAdapter2;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.MessageHelper;
import com.norriro.saas.utils.media.voice.VoicePlayer;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The messages of a collection holding several of them: a saved collection (from the collection
 * list, read by its id) or a bundle of chat messages forwarded into a chat (show_collection_type
 * "show_collection_type_message", read by the messages' ids). collection_data is the
 * CollectWrapper.
 */
public class CollectionMultiDetailFragment extends BasicFragment {

    /**
     * How the rows show the time of each message.
     */
    public enum TimeFormat {
        HONR_MIN_SEC, MON_DAY_HONR_MIN_SEC
    }

    private CollectWrapper collectWrapper;
    private boolean messageMode;
    private ListView listView;
    private TextView timeView;
    private final ArrayList<CollectionComplete> items = new ArrayList<>();
    private CollectionAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            collectWrapper = args.getParcelable("collection_data");
            messageMode = "show_collection_type_message".equals(args.getString("show_collection_type"));
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_multi_detail, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        // A saved collection shows when it was saved, as the single-item page does.
        if (!messageMode && collectWrapper != null && !TextUtils.isEmpty(collectWrapper.updatedAt)) {
            DateTime updateTime = new DateTime(DateTime.parse(collectWrapper.updatedAt), DateTimeZone.forID("Asia/Shanghai"));
            timeView.setText(getResources().getString(R.string.collect_at) + CommonUtils.formatRelativeTime(updateTime.toDate()));
        } else {
            timeView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (collectWrapper == null) {
            getBasicActivity().finish();
            return;
        }
        String title = null;
        if (collectWrapper.preview != null && !TextUtils.isEmpty(collectWrapper.preview.content)) {
            CollectionPreview collectionPreview = CollectionPreview.json2object(collectWrapper.preview.content);
            title = collectionPreview != null ? collectionPreview.preTitle : null;
        }
        getBasicActivity().setTitle(!TextUtils.isEmpty(title) ? title : getString(R.string.text_136));
        adapter = new CollectionAdapter2(getActivity(), items,
                messageMode ? TimeFormat.HONR_MIN_SEC : TimeFormat.MON_DAY_HONR_MIN_SEC);
        listView.setAdapter(adapter);
        setEmptyImageTitle(0, getString(R.string.collection_show_error));
        showLoading();
        if (messageMode) {
            loadMessages();
        } else {
            loadCollection();
        }
    }

    /**
     * A saved collection: its messages as the server keeps them.
     */
    private void loadCollection() {
        ApiClient.getInstance().getCollectionDetail(collectWrapper.collectionId, new rx.Subscriber<CollectionDetailEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                showEmpty();
            }

            @Override
            public void onNext(CollectionDetailEntity entity) {
                if (entity != null && entity.code == 1 && entity.result != null && entity.result.data != null
                        && entity.result.data.collectionCompletes != null) {
                    showItems(entity.result.data.collectionCompletes);
                } else {
                    showEmpty();
                }
            }
        });
    }

    /**
     * A forwarded bundle: the chat messages it names, in its order.
     */
    private void loadMessages() {
        StringBuilder ids = new StringBuilder();
        if (collectWrapper.collections != null) {
            for (Collection collection : collectWrapper.collections) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(collection.messageId);
            }
        }
        ApiClient.getInstance().getCollectionMessages(ids.toString(), new rx.Subscriber<CollectionMessageEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                showEmpty();
            }

            @Override
            public void onNext(CollectionMessageEntity entity) {
                if (entity != null && entity.code == 1 && entity.result != null && entity.result.data != null) {
                    ArrayList<CollectionComplete> messages = new ArrayList<>();
                    for (TransmitMessages transmit : entity.result.data) {
                        CollectionComplete complete = new CollectionComplete();
                        complete.user = transmit.user;
                        complete.message = transmit.message;
                        if (transmit.message != null) {
                            complete.type = MessageHelper.mapContentType(transmit.message.mediaType);
                            complete.url = transmit.message.content;
                        }
                        messages.add(complete);
                    }
                    showItems(messages);
                } else {
                    showEmpty();
                }
            }
        });
    }

    private void showItems(java.util.List<CollectionComplete> completes) {
        items.clear();
        items.addAll(completes);
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * Stops a voice message still playing when the page goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VoicePlayer.getInstance().stop();
    }
}
