package com.norriro.saas.entities.api;

/**
 * Reply to a career delete; only the common envelope is read.
 */
public class UserCareerDeleteEntity extends BasicEntity {
}
