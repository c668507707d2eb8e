package com.norriro.saas.entities.api;

/**
 * Reply to the real-name verify upload; code comes from BasicEntity.
 */
public class UserVerifyUploadEntity extends BasicEntity {
}
