/*
 * Response whose result is a JSON array read directly into a list of Message objects, with no
 * pagination wrapper.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Message;

import java.util.List;

public class MultipleMessageEntity extends BasicEntity {

    @SerializedName("result")
    public List<Message> result;
}
