package com.norriro.saas.entities.api;

/**
 * Reply to a career update; code comes from BasicEntity.
 */
public class UserCareerUpdateEntity extends BasicEntity {
}
