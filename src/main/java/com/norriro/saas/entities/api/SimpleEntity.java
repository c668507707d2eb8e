package com.norriro.saas.entities.api;

/**
 * Reply whose code and message are the only fields read.
 */
public class SimpleEntity extends BasicEntity {
}
