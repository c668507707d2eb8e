/*
 * Empty common supertype for several live entity classes; declares no members.
 */
package com.norriro.saas.live.entity;

public class BaseEntity {
}
