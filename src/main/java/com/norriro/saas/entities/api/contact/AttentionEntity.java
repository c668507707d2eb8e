/*
 * Gson model that maps the "result" array straight into a list of Contact records stored in the
 * attentions field.
 */
package com.norriro.saas.entities.api.contact;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.entities.db.Contact;

import java.util.List;

/**
 * 获取好友状态
 */
public class AttentionEntity extends BasicEntity {

    @SerializedName(value = "result")
    public List<Contact> attentions;

}
