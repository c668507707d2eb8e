/*
 * Pairs a user with a channel id and two role lists, permanent and temporary, and renders them as
 * one line of text.
 */
package com.norriro.saas.entities.db.wrapper;

import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.chat.permission.ChannelRole;

import java.util.ArrayList;
import java.util.List;

public class UserWithRole {
    public String channelId = "";
    public User user;
    public List<ChannelRole> permanentRoles = new ArrayList<>();
    public List<ChannelRole> temporaryRoles = new ArrayList<>();

    /**
     * Replaces the list contents rather than the reference, and an empty input leaves FOLK as the
     * only permanent role.
     */
    public void setPermanentRoles(List<ChannelRole> roles) {
        this.permanentRoles.clear();
        this.permanentRoles.addAll(roles);
        if (this.permanentRoles.isEmpty()) {
            this.permanentRoles.add(ChannelRole.FOLK);
        }
    }

    public void setTemporaryRoles(List<ChannelRole> roles) {
        this.temporaryRoles.clear();
        this.temporaryRoles.addAll(roles);
    }

    /**
     * Permanent roles come first, then temporary ones, each followed by a space, so two roles give
     * "A B " with a trailing space.
     */
    public String getRoleText() {
        StringBuffer buffer = new StringBuffer();
        for (ChannelRole role : permanentRoles) {
            buffer.append(role.toString()).append(" ");
        }

        for (ChannelRole role : temporaryRoles) {
            buffer.append(role.toString()).append(" ");
        }
        return buffer.toString();
    }


}
