/*
 * Lets the user pick a channel from a list, then either forwards prepared content to it or returns
 * the chosen channel to the calling activity. setArguments stores the content and an actionType
 * before the view exists. createContentView binds the list and injects the message sender.
 * onActivityCreated sets the title, wires the click handler and starts a cursor loader whose query
 * depends on actionType. A click checks the channel's mute state, then dispatches on actionType
 * either to a MessageHelper send or to a result Intent, and finishes the activity with RESULT_OK.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.chat.sender.ChannelMessageSender;
import com.norriro.saas.dagger.component.DaggerFragmentComponent;
import com.norriro.saas.dagger.module.FragmentModule;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.ChannelView;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.CollectionPreview;
import com.norriro.saas.entities.db.collect.Preview;
import com.norriro.saas.entities.db.collect.PreviewContent;
import com.norriro.saas.ui.ChannelClickListener;
import com.norriro.saas.ui.adapter.ChannelDiscoveryListAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.MessageHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 选择频道列表
 */
public class ChannelSelectFragment extends BasicFragment implements LoaderManager.LoaderCallbacks {

	/**
	 * Created in onActivityCreated with no cursor; each loaded cursor reaches it through
	 * swapCursor.
	 */
	private ChannelDiscoveryListAdapter channelAdapter;
	/**
	 * Assigned in onActivityCreated before initLoader, because loadInBackground queries through
	 * it.
	 */
	private Dao<ChannelView, String> channelViewDao;
	@Bind(R.id.recycleview)
	RecyclerView recyclerView;
	/**
	 * Chooses both the list filter and what a click does. The default 14324 matches no case in the
	 * click switch, so a click returns the channel in a result Intent. It also matches neither
	 * filter value, so every channel type is listed.
	 */
	int actionType = 14324;
	@Inject
	ChannelMessageSender chatService;
	private String collectionText;
	private String collectionUrl;
	private String collectionTitle;
	private String collectionCover;
	private String collectionDescription;
	private String transmitCardId;
	private String messageContent;
	private String transmitPostKey;
	private CollectWrapper collectWrapper;
	/**
	 * Messages forwarded one by one when actionType is 919121, each sent according to its own
	 * mediaType.
	 */
	private ArrayList<Message> messages;
	/**
	 * Items sent by the mediaType 11 path; for actionType 191901 this list is replaced by a
	 * one-element list holding collectWrapper.
	 */
	private ArrayList<CollectWrapper> collectWrappers;
	String shareImage;
	/**
	 * Image size passed along with shared images; stays 0 unless the arguments carry it.
	 */
	private int shareImageHeight=0;
	private int shareImageWidth=0;

	@Override
	public void setArguments(Bundle arguments) {
		// A field is only overwritten when its key is present, so missing keys leave the defaults
		// in place (actionType 14324, image size 0). Callers must use these key strings exactly as
		// spelled here.
		super.setArguments(arguments);
		if (arguments != null) {
			if (arguments.containsKey("bundle_params_string_key_message_content"))
				messageContent = arguments.getString("bundle_params_string_key_message_content");
			if (arguments.containsKey("bundle_params_int_key_action_type"))
				actionType = arguments.getInt("bundle_params_int_key_action_type");
			if (arguments.containsKey("result_string_key_share_image"))
				shareImage = arguments.getString("result_string_key_share_image");
			if (arguments.containsKey("collection_type_text"))
				collectionText = arguments.getString("collection_type_text");
			if (arguments.containsKey("collection_type_url"))
				collectionUrl = arguments.getString("collection_type_url");
			if (arguments.containsKey("collection_type_title"))
				collectionTitle = arguments.getString("collection_type_title");
			if (arguments.containsKey("collection_type_cover"))
				collectionCover = arguments.getString("collection_type_cover");
			if (arguments.containsKey("collection_type_Description"))
				collectionDescription = arguments.getString("collection_type_Description");
			if (arguments.containsKey("transmit_type_card_id"))
				transmitCardId = arguments.getString("transmit_type_card_id");
			if (arguments.containsKey("transmit_type_postkey"))
				transmitPostKey = arguments.getString("transmit_type_postkey");
			if (arguments.containsKey("result_string_key_share_multiple"))
				collectWrappers = arguments.getParcelableArrayList("result_string_key_share_multiple");
			if(arguments.containsKey("transmit_message_multiple_content"))
			collectWrapper = arguments.getParcelable("transmit_message_multiple_content");
			if(arguments.containsKey("transmit_message_single_content"))
			messages = arguments.getParcelableArrayList("transmit_message_single_content");
			if (arguments.containsKey("result_string_key_share_image_width"))
				shareImageWidth = arguments.getInt("result_string_key_share_image_width");
			if (arguments.containsKey("result_string_key_share_image_heitht"))
				shareImageHeight = arguments.getInt("result_string_key_share_image_heitht");
		}
	}

	@Nullable
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recycleview, container, false);
		// Binding here comes before onActivityCreated uses recyclerView, and the injection fills
		// chatService, which every send path passes to MessageHelper.
		ButterKnife.bind(this, view);
		// inject dependencies
		DaggerFragmentComponent.builder()
				.applicationComponent(MyApplication.getInstance().getApplicationComponent())
				.fragmentModule(new FragmentModule(this)).build()
				.inject(ChannelSelectFragment.this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 13432 also selects the channel_type 0 filter in the loader and skips the mute check on
		// click.
		if (actionType == 13432)
			getBasicActivity().setTitle(getString(R.string.text_121));
		else
			getBasicActivity().setTitle(getString(R.string.share_to_friend));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getBasicActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts empty; rows arrive in onLoadFinished.
		channelAdapter = new ChannelDiscoveryListAdapter(getBasicActivity(), null, new ChannelClickListener() {
			@Override
			public void onItemClick(Object o, int id, Bundle args) {
				ChannelView channelView = (ChannelView) o;
				Channel channel = Channel.queryById(channelView.channelId);
				// Sending is blocked when getMuteAnything() is 1 and the user is neither owner,
				// admin nor speaker master. When blocked, only a toast appears and the activity
				// stays open. For 13432 the check is skipped, since that value reaches the default
				// branch, which only returns the channel.
				if (actionType != 13432 && channel.getMuteAnything() == 1 && !ChannelRole.isOwnerOrAdmin(channelView.channelId)&&!ChannelRole.isSpeakerMaster(channelView.channelId)) {
					MyApplication.st(R.string.is_mute);
				} else {
					// Maps actionType to a sendToChannel mediaType: 0 to -1, 2 to 4, 3 and 4 to
					// 10, 9 to 9, 20 to 11. For example, actionType 3 calls sendToChannel(10,
					// ...), which sends collectionUrl as a link.
					switch (actionType) {
						case 0:
							sendToChannel(-1, channelView);
							break;
						case 2:
							sendToChannel(4, channelView);
							break;
						case 3:
						case 4:
							sendToChannel(10, channelView);
							break;
						case 9:
							sendToChannel(9, channelView);
							break;
						case 20:
							sendToChannel(11, channelView);
							break;
						case 74324:
							// Sends shareImage with the stored size and false as the fifth
							// argument, whereas sendToChannel's image path passes true.
							MessageHelper.sendImageMessage(shareImage, chatService, Channel.queryById(channelView.getChannelId()), IdGenerator.nextId(), false, shareImageWidth, shareImageHeight);
							MyApplication.st(getString(R.string.transmit_success));
							getBasicActivity().setResult(Activity.RESULT_OK);
							getBasicActivity().finish();
							break;
						case 191901:
							// Reuses the mediaType 11 path by wrapping the single collectWrapper
							// in a new list, discarding any list that came from the arguments.
							collectWrappers=new ArrayList<>();
							collectWrappers.add(collectWrapper);
							sendToChannel(11, channelView);
							break;
						case 919121:
							// Each message gets its own client token. mediaTypes other than 9, -1,
							// 12, 10 and 4 are not sent, yet success is still shown.
							for(Message message:messages){
								switch (message.mediaType) {
									case 9:
										MessageHelper.sendCollectMessage(message.cardId, chatService, channel, IdGenerator.nextId());
										break;
									case -1:
									case 12:
										MessageHelper.sendTextMessage(message.content, chatService, channel, IdGenerator.nextId());
										break;
									case 10:
										MessageHelper.sendLinkMessage(message.content, message.extendLinkTitle, message.extendLinkCover, CommonUtils.extractDomain(message.content), message.extendLinkDescription, chatService, channel, IdGenerator.nextId());
										break;
									case 4:
										// The stored image dimensions are narrowed to int by the
										// cast.
										MessageHelper.sendImageMessage(message.content, chatService, channel, IdGenerator.nextId(),true,(int)message.imageWidth,(int)message.imageHeight);
										break;
								}
							}
							MyApplication.st(getString(R.string.transmit_success));
							getBasicActivity().setResult(Activity.RESULT_OK);
							getBasicActivity().finish();
							break;
						default:
							// Sends nothing: returns the channel's id, name, avatar and type as
							// Intent extras, then finishes through CommonUtils.finishWithPushUp.
							Bundle bundle = new Bundle();
							bundle.putString("result_string_key_channel_id", channelView.getChannelId());
							bundle.putString("result_string_key_channel_name", channelView.getChannelName());
							bundle.putString("result_string_key_channel_avatar", channelView.getAvatar());
							bundle.putInt("result_string_key_channel_type", channelView.getChannelType());
							Intent intent = new Intent();
							intent.putExtras(bundle);
							getBasicActivity().setResult(Activity.RESULT_OK, intent);
							CommonUtils.finishWithPushUp(getBasicActivity());
							break;
					}

				}
			}
		});
		recyclerView.setAdapter(channelAdapter);

		try {
			channelViewDao = MyApplication.getDataBaseHelper().getChannelViewDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Loader id 1 with this fragment as callbacks; onCreateLoader ignores both the id and the
		// args.
		getLoaderManager().initLoader(1, null, this);
	}

	/**
	 * Looks up the channel and sends the fields stored by setArguments according to mediaType,
	 * showing a success toast. Whatever mediaType is, it then sets RESULT_OK and finishes the
	 * activity.
	 */
	private void sendToChannel(int mediaType, ChannelView channelView) {
		Channel channel = Channel.queryById(channelView.getChannelId());
		// Used as is by the single-message cases; case 11 draws a new token per wrapper, so each
		// message it sends has a distinct token.
		String clientToken = IdGenerator.nextId();
		switch (mediaType) {
			case -1:
				MessageHelper.sendTextMessage(collectionText, chatService, channel, clientToken);
				MyApplication.st(getString(R.string.transmit_success));
				break;
			case 4: {
				// first non-empty of shared image, url and cover
				String imageUrl = null;
				// If all three are empty, imageUrl stays null and is passed on as is.
				if (!TextUtils.isEmpty(shareImage))
					imageUrl = shareImage;
				else if (!TextUtils.isEmpty(collectionUrl))
					imageUrl = collectionUrl;
				else if (!TextUtils.isEmpty(collectionCover))
					imageUrl = collectionCover;
				MessageHelper.sendImageMessage(imageUrl, chatService, channel, clientToken, true, shareImageWidth, shareImageHeight);
				MyApplication.st(getString(R.string.transmit_success));
				break;
			}
			case 9:
				MessageHelper.sendCollectMessage(transmitCardId, chatService, channel, clientToken);
				MyApplication.st(getString(R.string.transmit_success));
				break;
			case 10:
				// The host shown with the link is taken from collectionUrl itself.
				MessageHelper.sendLinkMessage(collectionUrl, collectionTitle, collectionCover, CommonUtils.extractDomain(collectionUrl), collectionDescription, chatService, channel, clientToken);
				MyApplication.st(getString(R.string.transmit_success));
				break;
			case 11:
				for (int j = 0; j < collectWrappers.size(); j++) {
					clientToken = IdGenerator.nextId();
					CollectWrapper collectWrapper = collectWrappers.get(j);
					List<Collection> collections = collectWrapper.collections;
					Preview preview = collectWrapper.preview;
					// The preview's content is JSON, parsed here into the title and per-item list
					// used below.
					CollectionPreview collectionPreview = CollectionPreview.json2object(preview.content);
					List<PreviewContent> previewContents = collectionPreview.list;
					// More than one collection goes out as a single card built from the preview
					// title and cover, text built from the wrapper, and the whole wrapper
					// serialized by Gson. With exactly one collection, only the first preview
					// entry is used. With none, nothing is sent for that wrapper.
					if (collections.size() > 1) {
						String title = collectionPreview.preTitle;
						String coverUrl = collectWrapper.preview.cover;
						String content = MessageHelper.buildCollectPreviewText(collectWrapper);
						String extendContent = new Gson().toJson(collectWrapper);
						MessageHelper.sendCardMessage(title, coverUrl, content, extendContent, chatService, channel, clientToken);
					} else if (collections.size() == 1) {
						Collection collection = collections.get(0);
						PreviewContent previewContent = previewContents.get(0);
						// types 4 and 3 are sent as links
						if (collection.type == 4 || collection.type == 3) {
							String content = previewContent.link;
							String title = previewContent.title;
							String coverUrl = preview.cover;
							String host = CommonUtils.extractDomain(previewContent.link);
							// The link description is always empty on this path.
							String description = "";
							MessageHelper.sendLinkMessage(content, title, coverUrl, host, description, chatService, channel, clientToken);
						} else if (collection.type == 0) {
							String content = previewContent.text;
							MessageHelper.sendTextMessage(content, chatService, channel, clientToken);
						} else if (collection.type == 2) {
							MessageHelper.sendImageMessage(preview.cover, chatService, channel, clientToken,true,0,0);
						}
					}

				}
				// Shown once after the loop, however many wrappers produced a message.
				MyApplication.st(getString(R.string.transmit_success));
				break;

		}
		// Runs after every mediaType, including one that matched no case.
		getBasicActivity().setResult(Activity.RESULT_OK);
		getBasicActivity().finish();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// loadInBackground runs an ORMLite query and returns the raw Android cursor behind its
		// results.
		return new CursorLoader(getBasicActivity()) {
			@Override
			public Cursor loadInBackground() {
				Cursor cursor = null;
				try {
					QueryBuilder<ChannelView, String> queryBuilder = channelViewDao.queryBuilder();
					Where<ChannelView, String> where = queryBuilder.where();
					// 12324 limits rows to channel_type 1 and 13432 to channel_type 0; other
					// values such as the default 14324 add no type filter. In every mode, rows
					// also need is_vip other than 0 and a user_id that is null or differs from the
					// fixed id.
					if (actionType == 12324) {
						where = where.eq("channel_type", 1).and();
					} else if (actionType == 13432) {
						where = where.eq("channel_type", 0).and();
					}
					where.and(
							where.ne("is_vip", 0),
							where.or(
									where.isNull("user_id"),
									where.ne("user_id", "57a8d7411f4539606caeeb7d")));
					// false means descending: rows with a higher is_top come first, then the
					// newest lmsg_created_at.
					queryBuilder.orderBy("is_top", false).orderBy("lmsg_created_at", false);
					CloseableIterator<ChannelView> iterator = channelViewDao.iterator(queryBuilder.prepare());
					// The cast relies on ORMLite's Android backend. The raw cursor goes to the
					// adapter and is closed in showCursor or onLoaderReset once it is replaced.
					AndroidDatabaseResults rs = (AndroidDatabaseResults) iterator.getRawResults();
					cursor = rs.getRawCursor();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// If the query fails, an empty cursor with only an _id column is returned, so
				// loading never yields null.
				if (cursor == null)
					cursor = new MatrixCursor(new String[]{"_id"});
				return cursor;
			}
		};
	}


	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The cast holds because the loader from onCreateLoader always returns a Cursor.
		showCursor(loader, (Cursor) data);
	}

	public void showCursor(Loader<Cursor> loader, Cursor data) {
		// swapCursor hands back the previous cursor, which is closed here; the new one stays open
		// while the adapter shows it.
		Cursor oldCursor = channelAdapter.swapCursor(data);
		CommonUtils.closeCursor(oldCursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Swapping in null removes the adapter's reference before the old cursor is closed.
		Cursor oldCursor = channelAdapter.swapCursor(null);
		CommonUtils.closeCursor(oldCursor);
	}
}
