/*
 * Routes each incoming push message to the ActionHandler method for its action. The integer
 * "action" field picks a case, the whole message is turned back into a JSON string, and Gson
 * parses it into the entity class for that case. The handler is then called with that entity. Most
 * handlers only schedule their work, so this method usually returns before any database or bus
 * effect happens. Actions with no case are dropped without any trace beyond the log line.
 */
package com.norriro.saas.api;

import com.google.gson.Gson;
import com.norriro.saas.LogTag;
import com.norriro.saas.api.action.ActionHandler;
import com.norriro.saas.entities.api.P10000Action10Entity;
import com.norriro.saas.entities.api.P10000Action11Entity;
import com.norriro.saas.entities.api.P10000Action12Entity;
import com.norriro.saas.entities.api.P10000Action13Entity;
import com.norriro.saas.entities.api.P10000Action14Entity;
import com.norriro.saas.entities.api.P10000Action16Entity;
import com.norriro.saas.entities.api.P10000Action1Entity;
import com.norriro.saas.entities.api.P10000Action20Entity;
import com.norriro.saas.entities.api.P10000Action23Entity;
import com.norriro.saas.entities.api.P10000Action26Entity;
import com.norriro.saas.entities.api.P10000Action27Entity;
import com.norriro.saas.entities.api.P10000Action28Entity;
import com.norriro.saas.entities.api.P10000Action2Entity;
import com.norriro.saas.entities.api.P10000Action31Entity;
import com.norriro.saas.entities.api.P10000Action3Entity;
import com.norriro.saas.entities.api.P10000Action4Entity;
import com.norriro.saas.entities.api.P10000Action5Entity;
import com.norriro.saas.entities.api.P10000Action6Entity;
import com.norriro.saas.entities.api.P10000Action7Entity;
import com.norriro.saas.entities.api.P10000Action8Entity;
import com.norriro.saas.entities.api.P10000Action9Entity;
import com.norriro.saas.entities.db.Message;

import org.json.JSONObject;

public class PushDispatcher {

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy setup or locking.
     */
    private static PushDispatcher instance = new PushDispatcher();

    public static PushDispatcher getInstance() {
        return instance;
    }

    /**
     * Runs on the caller's thread. Parsing errors and anything thrown before a handler hands off
     * to a scheduler end in the catch below. Failures inside work the handler schedules never
     * reach this try.
     */
    public void dispatch(JSONObject msg) {
        try {
            // getInt throws JSONException when "action" is missing or not numeric. The catch block
            // then handles it and nothing is dispatched.
            int action = msg.getInt("action");
            // Logs the action number with the full payload before any parsing, so rejected or
            // unknown actions still appear in the log.
            LogTag.HUYONGFEI.info("push_action : " + action + ", data ===" + msg.toString());

            // Several codes have no case (15, 17 to 19, 21, 22, 24, 29, 30, and anything above
            // 31), and those fall through to default.
            switch (action) {
                case 1:
                    // Each case serializes the whole JSONObject and parses it with a fresh Gson
                    // into its entity class. Fields the class does not declare are ignored, and
                    // declared fields missing from the message stay at their Java defaults.
                    P10000Action1Entity action1R = (new Gson()).fromJson(msg.toString(), P10000Action1Entity.class);
                    ActionHandler.getInstance().saveChannel(action1R);
                    break;
                case 2:
                    P10000Action2Entity action2R = (new Gson()).fromJson(msg.toString(), P10000Action2Entity.class);
                    ActionHandler.getInstance().countNotification(action2R);
                    break;
                case 3:
                    P10000Action3Entity action3R = (new Gson()).fromJson(msg.toString(), P10000Action3Entity.class);
                    ActionHandler.getInstance().updateChannel(action3R);
                    break;
                case 4:
                    P10000Action4Entity action4R = (new Gson()).fromJson(msg.toString(), P10000Action4Entity.class);
                    ActionHandler.getInstance().fetchChannel(action4R);
                    break;
                case 5:
                    P10000Action5Entity action5R = (new Gson()).fromJson(msg.toString(), P10000Action5Entity.class);
                    ActionHandler.getInstance().deleteChannel(action5R);
                    break;
                case 6:
                    P10000Action6Entity action6R = (new Gson()).fromJson(msg.toString(), P10000Action6Entity.class);
                    ActionHandler.getInstance().removeUserFromChannel(action6R);
                    break;
                case 7:
                    P10000Action7Entity action7R = (new Gson()).fromJson(msg.toString(), P10000Action7Entity.class);
                    // The parsed action 7 entity is passed along, but ActionHandler only uses this
                    // action as a trigger to refresh the channel list.
                    ActionHandler.getInstance().requestChannelListUpdate(action7R);
                    break;
                case 8:
                    P10000Action8Entity action8R = (new Gson()).fromJson(msg.toString(), P10000Action8Entity.class);
                    // Actions 8 through 14 use same-named overloads chosen by the entity type.
                    // These calls go straight to ChannelUpdateHandler on this thread instead of to
                    // a background scheduler.
                    ActionHandler.getInstance().dispatchToChat(action8R);
                    break;
                case 9:
                    P10000Action9Entity action9R = (new Gson()).fromJson(msg.toString(), P10000Action9Entity.class);
                    ActionHandler.getInstance().dispatchToChat(action9R);
                    break;
                case 10:
                    P10000Action10Entity action10R = (new Gson()).fromJson(msg.toString(), P10000Action10Entity.class);
                    ActionHandler.getInstance().dispatchToChat(action10R);
                    break;
                case 11:
                    P10000Action11Entity action11R = (new Gson()).fromJson(msg.toString(), P10000Action11Entity.class);
                    ActionHandler.getInstance().dispatchToChat(action11R);
                    break;
                case 12:
                    P10000Action12Entity action12R = (new Gson()).fromJson(msg.toString(), P10000Action12Entity.class);
                    ActionHandler.getInstance().dispatchToChat(action12R);
                    break;
                case 13:
                    P10000Action13Entity action13R = (new Gson()).fromJson(msg.toString(), P10000Action13Entity.class);
                    ActionHandler.getInstance().dispatchToChat(action13R);
                    break;
                case 14:
                    P10000Action14Entity action14R = (new Gson()).fromJson(msg.toString(), P10000Action14Entity.class);
                    ActionHandler.getInstance().dispatchToChat(action14R);
                    break;
                case 16:
                    P10000Action16Entity action16R = (new Gson()).fromJson(msg.toString(), P10000Action16Entity.class);
                    ActionHandler.getInstance().setVerifyStatus(action16R);
                    break;
                case 20:
                    P10000Action20Entity action20R = (new Gson()).fromJson(msg.toString(), P10000Action20Entity.class);
                    ActionHandler.getInstance().updateLiveStatus(action20R);
                    break;
                case 23:
                    P10000Action23Entity action23R = (new Gson()).fromJson(msg.toString(), P10000Action23Entity.class);
                    ActionHandler.getInstance().updateChannelTseq(action23R);
                    break;
                case 25:
                    // Action 25 is the only case parsed straight into the database Message type.
                    // fillField() runs on it before updateMessage copies its values into the
                    // stored row.
                    Message action25R = (new Gson()).fromJson(msg.toString(), Message.class).fillField();
                    ActionHandler.getInstance().updateMessage(action25R);
                    break;
                case 26:
                    P10000Action26Entity action26R = (new Gson()).fromJson(msg.toString(), P10000Action26Entity.class);
                    ActionHandler.getInstance().resolveLoginDevice(action26R);
                    break;
                case 27:
                    P10000Action27Entity action27R = (new Gson()).fromJson(msg.toString(), P10000Action27Entity.class);
                    ActionHandler.getInstance().postAction27(action27R);
                    break;
                case 28:
                    P10000Action28Entity action28Entity = (new Gson()).fromJson(msg.toString(), P10000Action28Entity.class);
                    ActionHandler.getInstance().countBbsNotification(action28Entity);
                    break;
                case 31:
                    //平台推送的通知类消息.
                    P10000Action31Entity action31Entity = (new Gson()).fromJson(msg.toString(), P10000Action31Entity.class);
                    ActionHandler.getInstance().saveNotification(action31Entity);
                    break;
                // Unknown actions are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors are only printed. The caller gets no signal that the message was rejected.
            e.printStackTrace();
        }
    }


}
