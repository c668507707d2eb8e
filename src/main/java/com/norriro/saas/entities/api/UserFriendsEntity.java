package com.norriro.saas.entities.api;

/**
 * Reply to the user friends request; only the common envelope is read.
 */
public class UserFriendsEntity extends BasicEntity {
}
