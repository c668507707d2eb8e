package com.norriro.saas.entities.api;

import com.norriro.saas.entities.db.UserInChannelStatus;

/**
 * Reply to the channel user info request (an invitation's channel as the invited user sees it).
 */
public class UserInChannelEntity extends BasicEntity {
    public UserInChannelStatus result;
}
