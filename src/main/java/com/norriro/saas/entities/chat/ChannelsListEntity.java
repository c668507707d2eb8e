/*
 * Gson model of a response whose "result" member, an array of Channel records, is read into the
 * field named channels rather than result.
 */
package com.norriro.saas.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.Channel;

import java.util.List;

public class ChannelsListEntity extends BasicEntity {

    /**
     * result : [{"id":"xxx","user_id":"xxx","user_fullname":"xxx","avatar":"xxx","is_top":false,"sort_time":"xxx","message_number":123,"notification":0,"type":4,"latest_read":"xxx","latest_read_tseq":"xxx"}]
     */

    @SerializedName("result")
    public List<Channel> channels;
}
