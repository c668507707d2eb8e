package com.norriro.saas.entities.api;

/**
 * Reply to the open-live-schema request; only the common envelope is read.
 */
public class C50002Entity extends BasicEntity {
}
