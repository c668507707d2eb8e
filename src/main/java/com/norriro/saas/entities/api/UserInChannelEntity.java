package com.norriro.saas.entities.api;

/**
 * Reply to the channel user info request; only the common envelope is read.
 */
public class UserInChannelEntity extends BasicEntity {
}
