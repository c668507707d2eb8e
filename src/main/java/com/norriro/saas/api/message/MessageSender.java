/*
 * Builds chat message payloads, sends them over the socket connection, and marks each one as
 * posted once the server acknowledges it. Each typed send method calls sendMessage and fills the
 * fields it does not use with neutral defaults: 0f for sizes and seconds, null strings, -1 for the
 * invitation type and -100 for the shared type. sendMessage collects the base fields and at most
 * one "extend" object in a ParamsBuilder, then emits them as event M10000 on a background
 * scheduler. On a successful ack it updates the stored Message on the main thread, removes the
 * message from MessageCache and posts a MessageSendEntity on the bus. The requestId ties the
 * payload, the database row and the cache entry together.
 */
package com.norriro.saas.api.message;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.entities.api.SyncResultEntity;
import com.norriro.saas.entities.chat.MessageSendEntity;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.MessageCache;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 启动消息发送
 *
 */
public class MessageSender {

	/**
	 * Text messages pass only atUserIds as an extra, so an extend is added only when atUserIds is
	 * non-empty.
	 */
	public static void sendText(final String channelId, final String _content,
			final int _mediaType, final int _messageType,
			final String atUserIds, final String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, 0f, 0f, 0f,
				atUserIds, null, null, -1, null, -100, null,
				null, null, null, null, null, null, null, null, null, null,
				null, null, requestId);
	}

	/**
	 * Width and height are widened from int to float, and a 0 for either one means no img_w/img_h
	 * extend is sent.
	 */
	public static void sendImage(final String channelId, final String _content,
			final int _mediaType, final int _messageType, int imgWidth,
			int imgHeight, String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, imgWidth,
				imgHeight, 0f, null, null, null, -1, null, -100,
				null, null, null, null, null, null, null, null, null, null,
				null, null, null, requestId);
	}

	/**
	 * A voiceSec of 0 sends no seconds extend, because sendMessage adds that extend only for
	 * non-zero values.
	 */
	public static void sendVoice(final String channelId, final String _content,
			final int _mediaType, final int _messageType, float voiceSec,
			String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, 0f, 0f,
				voiceSec, null, null, null, -1, null, -100,
				null, null, null, null, null, null, null, null, null, null,
				null, null, null, requestId);
	}

	/**
	 * The link fields reach the payload only when _mediaType is 10, the case that reads title,
	 * cover, host and description.
	 */
	public static void sendLink(final String channelId, final String _content,
			final int _mediaType, final int _messageType, String title,
			String cover, String host, String description, String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, 0f, 0f, 0f,
				null, null, null, -1, null, -100, null, null,
				null, null, null, null, null, null, title, cover, host,
				description, null, requestId);
	}

	/**
	 * cardId is read only in the _mediaType 9 case.
	 */
	public static void sendCard(final String channelId, final String _content,
			final int _mediaType, final int _messageType, String cardId,
			String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, 0f, 0f, 0f,
				null, null, null, -1, null, -100, null, null,
				null, null, null, null, null, cardId, null, null, null, null,
				null, requestId);
	}

	/**
	 * The contact fields are read only in the _mediaType 8 case.
	 */
	public static void sendContact(final String channelId,
			final String _content, final int _mediaType,
			final int _messageType, String userId, String name, String avatar,
			String phones, String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, 0f, 0f, 0f,
				null, null, null, -1, null, -100, null, null,
				null, userId, name, avatar, phones, null, null, null, null,
				null, null, requestId);
	}

	/**
	 * shareSpecialType replaces the -100 default, and like the shared channel fields it is read
	 * only when _mediaType is 7.
	 */
	public static void sendShare(final String channelId,
			final String _content, final int _mediaType,
			final int _messageType, final int shareSpecialType,
			String shareChannelAvatar, String shareChannelName,
			String shareChannelId, String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, 0f, 0f, 0f,
				null, null, null, -1, null, shareSpecialType,
				shareChannelAvatar, shareChannelName, shareChannelId, null,
				null, null, null, null, null, null, null, null, null,
				requestId);
	}

	/**
	 * extentContent is parsed as a JSON object and nested as content only when _mediaType is 11;
	 * for any other media type it is ignored.
	 */
	public static void sendRichContent(final String channelId,
			final String _content, final int _mediaType,
			final int _messageType, String title, String cover,
			String description, String extentContent, String requestId) {
		sendMessage(channelId, _content, _mediaType, _messageType, 0f, 0f, 0f,
				null, null, null, -1, null, -100, null, null, null,null, null, null, null, null, title, cover, null,
				description, extentContent, requestId);
	}

	/*
	* userid name avatar phones cardid shareSpecialType
	*/
	public static void sendMessage(final String channelId,
			final String _content, final int _mediaType,
			final int _messageType, float imgWidth, float imgHeight, float seconds,
			String atUserIds, final String invitationChannelId,
			final String invitationChannelName, int invitationChannelType,
			String invitationChannelAvatar, int sharedChannelType,
			String sharedChannelAvatar, String sharedChannelName,
			String sharedChannelId, String userId, String name, String avatar,
			String phones, String cardId, String title, String cover,
			String host, String description, String extendContent,
			final String requestId) {

		// These base fields are sent for every message type, and the extend blocks below add to
		// this same builder.
		ParamsBuilder paramsBuilder = new ParamsBuilder()
				.put("channel_id", channelId).put("content", _content)
				.put("media_type", _mediaType)
				.put("message_type", _messageType)
				.put("message_type", _messageType).put("request_id", requestId);

		// Each extend block puts a fresh object under the same key, and JSONObject.put replaces
		// any earlier value, so only the last matching block is sent. The order of precedence is
		// invitation, then atUserIds, then seconds, then the media-type case, then image size. For
		// example, an image 300 wide and 200 high with no other extras sends extend {img_w:300.0,
		// img_h:200.0}.
		if (imgWidth != 0 && imgHeight != 0) {
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("img_w", imgWidth);
				jsobj.put("img_h", imgHeight);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		switch (_mediaType) {
		case 8:
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("user_id", userId);
				jsobj.put("name", name);
				jsobj.put("avatar", avatar);
				jsobj.put("phones", phones);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("special_type", sharedChannelType);
				jsobj.put("channel_avatar", sharedChannelAvatar);
				jsobj.put("channel_name", sharedChannelName);
				jsobj.put("channel_id", sharedChannelId);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("card_id", cardId);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10:
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("title", title);
				jsobj.put("cover", cover);
				jsobj.put("host", host);
				jsobj.put("description", description);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 11:
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("cover", cover);
				jsobj.put("description", description);
				jsobj.put("title", title);
				// Text that is not a JSON object throws JSONException here, and the catch then
				// skips the put below, so this case sets no extend.
				JSONObject contentobj = new JSONObject(extendContent);
				jsobj.put("content", contentobj);

				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		default:
			break;
		}

		if (seconds != 0) {
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("seconds", seconds);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (!com.google.common.base.Strings.isNullOrEmpty(atUserIds)) {
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("atUserIds", atUserIds);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// An invitation extend depends on a non-empty invitationChannelId, and every typed sender
		// passes null, so only direct sendMessage callers reach this block.
		if (!com.google.common.base.Strings.isNullOrEmpty(invitationChannelId)) {
			try {
				JSONObject jsobj = new JSONObject();
				jsobj.put("channel_id", invitationChannelId);
				jsobj.put("channel_name", invitationChannelName);
				jsobj.put("channel_avatar", invitationChannelAvatar);
				jsobj.put("special_type", invitationChannelType);
				paramsBuilder.put("extend", jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Observable.create(new Observable.OnSubscribe<JSONObject>() {
			@Override
			public void call(final Subscriber<? super JSONObject> subscriber) {

				// The emit runs on the background scheduler, and observeOn moves the subscriber
				// callbacks to the main thread whatever thread delivers the ack.
				ApiClient.getInstance().getSocket()
						.emit("M10000", paramsBuilder.build(), new io.socket.client.Ack() {
							@Override
							public void call(Object... args) {
								// args[0] is taken to be the server's JSON reply, and Gson maps it
								// to its code and result fields.
								SyncResultEntity sre = new Gson().fromJson(
										args[0].toString(),
										SyncResultEntity.class);
								// Two outcomes end with neither onCompleted nor onError: code 1
								// with result false, and code 270000005, which goes to
								// IdGenerator. In both cases the message keeps its post status and
								// stays cached.
								if (sre.code == 1) {
									if (sre.result) {
										subscriber.onCompleted();
									}
								} else if (sre.code == 270000005) {
									IdGenerator.handleSyncError(sre, channelId);
								} else {
									subscriber.onError(new Exception(
											"ack back error"));
								}
							}
						});

			}

		}).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					// Completion is observed on the main thread, so the database
					// update and bus post run there.
					@Override
					public void onCompleted() {

						try {
							Dao<Message, String> dao = MyApplication
									.getDataBaseHelper().getMessageDao();
							UpdateBuilder<Message, String> updater = dao
									.updateBuilder();

							// mark the sent message's post status
							updater.where().eq("request_id", requestId);
							// Every Message row with this request_id gets post_status 0.
							updater.updateColumnValue("post_status", 0);

							// If the update throws SQLException, the cache removal and bus post
							// below are skipped as well.
							updater.update();

							MessageSendEntity mse = new MessageSendEntity();
							mse.channelId = channelId;
							// remove cached message
							MessageCache.getInstance().removeCachedMessage(
									requestId);
							// post event to update ui
							MyApplication.bus().post(mse);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable e) {
						// Errors are only printed, so the stored message keeps its earlier post
						// status and stays in the cache.
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject t) {
						// This runs only if the observable emits a value, and the OnSubscribe
						// above only ever completes or errors.
						handleResult(t);
					}

					private void handleResult(JSONObject t) {
					}

				});
	}

	/**
	 * A thin wrapper over one JSONObject that chains puts and prints JSON errors rather than
	 * throwing them. build returns this same instance, so any put made after build still changes
	 * the returned object.
	 */
	public static class ParamsBuilder {
		private JSONObject json;

		public ParamsBuilder() {
			json = new JSONObject();
		}

		public ParamsBuilder put(String key, Object value) {
			try {							
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this;
		}
		
		public JSONObject build() {
			return json ;	
		}
	}

}
