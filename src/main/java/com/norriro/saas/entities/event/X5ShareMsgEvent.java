/*
 * Parses the given string into a JSONObject at construction. Malformed input prints a stack trace
 * and leaves json null.
 */
package com.norriro.saas.entities.event;

import org.json.JSONException;
import org.json.JSONObject;

public class X5ShareMsgEvent {
    public JSONObject json;
    public X5ShareMsgEvent(String info) {
        try {
            json = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
