package com.norriro.saas.ui.moment;

import com.norriro.saas.entities.api.MomentNotifyCountEntity;
import com.norriro.saas.entities.db.MomentUserExtra;

/**
 * Process-wide state of the moment notifications: how many are new, who sent the latest one, and
 * the list position the notification page was left at.
 */
public class MomentNotifyHolder {
    public static int count;
    public static int newCount;
    public static MomentUserExtra notifyUser;
    public static int lastPosition;

    /**
     * Takes the count and the latest sender from a count reply; the caller has checked its code.
     */
    public static void update(MomentNotifyCountEntity entity) {
        count = entity.result.count;
        newCount = entity.result.count;
        notifyUser = entity.result.userExtra;
    }
}
