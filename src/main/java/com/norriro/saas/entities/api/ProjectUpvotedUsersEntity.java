package com.norriro.saas.entities.api;

/**
 * Reply listing a project's upvoters; only the common envelope is read.
 */
public class ProjectUpvotedUsersEntity extends BasicEntity {
}
