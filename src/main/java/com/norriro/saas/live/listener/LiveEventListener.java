/*
 * Callbacks a live-room screen implements to receive room lists and join info, show or hide a
 * progress dialog, get resource lists and upload results, and get the next lesson's time given as
 * a type with start and end values.
 */
package com.norriro.saas.live.listener;

import com.norriro.saas.live.entity.ChatMessage;
import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;

/**
 * 直播事件的监听
 */
public interface LiveEventListener
{
    void refreshLiveInfo(RoomListEntity entity);

    void refreshJoinInfo(RoomInfoEntity entity);

    void showProgressDialog(boolean show);

    void resourceLoaded(ResourceListEntity entity);

    void fileUploadResult(ChatMessage msg, String result);

    void nextLessionTime(int type, long start, long end);
}
