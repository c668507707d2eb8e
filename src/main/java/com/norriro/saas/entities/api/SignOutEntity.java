package com.norriro.saas.entities.api;

/**
 * Reply to sign-out; also posted on the bus by UserSession when the session ends.
 */
public class SignOutEntity extends BasicEntity {
}
