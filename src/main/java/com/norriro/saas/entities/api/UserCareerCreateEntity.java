package com.norriro.saas.entities.api;

/**
 * Reply to a career create; code comes from BasicEntity.
 */
public class UserCareerCreateEntity extends BasicEntity {
}
