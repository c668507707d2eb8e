package com.norriro.saas.entities.api;

/**
 * Reply to a password change or reset; code and message come from BasicEntity.
 */
public class ChangePasswordEntity extends BasicEntity {
}
