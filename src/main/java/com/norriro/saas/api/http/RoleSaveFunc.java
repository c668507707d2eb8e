package com.norriro.saas.api.http;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.norriro.saas.entities.api.PR10003Entity;
import com.norriro.saas.entities.db.UserInChannelRole;

import java.sql.SQLException;
import java.util.List;

import rx.functions.Func1;

/**
 * Replaces the stored roles for every channel in the response. The return value is always null.
 */
class RoleSaveFunc implements Func1<PR10003Entity, Object> {

    final RoleSyncSubscriber subscriber;

    RoleSaveFunc(RoleSyncSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public Object call(PR10003Entity entity) {
        return persistRoles(entity);
    }

    public Object persistRoles(PR10003Entity entity) {

        if (entity != null && entity.code == 1) {
            List<UserInChannelRole> userInChannelRoles = UserInChannelRole.arrayDataEntityFromData(entity);
            // An empty or null list skips the deletes, so channels missing from the response keep
            // their old roles.
            if (userInChannelRoles != null && userInChannelRoles.size() > 0) {
                try {
                    for (UserInChannelRole entity2 : userInChannelRoles) {
                        // Runs one delete per role, so a channel with several roles is cleared
                        // several times, which has no further effect.
                        DeleteBuilder<UserInChannelRole, String> deleteBuilder = subscriber.channelManager.roleDao.deleteBuilder();
                        deleteBuilder.where().eq("channel_id", entity2.channelId);
                        subscriber.channelManager.roleDao.delete(deleteBuilder.prepare());
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }


            // A null list skips the saves as well as the deletes. Each row's
            // failure is logged separately.
            if (userInChannelRoles != null)
            for (UserInChannelRole entity3 : userInChannelRoles) {
                try {
                    subscriber.channelManager.roleDao.createOrUpdate(entity3);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }
}
