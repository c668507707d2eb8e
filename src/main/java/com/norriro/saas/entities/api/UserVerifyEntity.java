package com.norriro.saas.entities.api;

/**
 * Reply to the verify image upload; only the common envelope is read.
 */
public class UserVerifyEntity extends BasicEntity {
}
