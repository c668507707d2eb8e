package com.norriro.saas.entities.api;

/**
 * Reply to the microphone status change; only the common envelope is read.
 */
public class ChangeMicStatusEntity extends BasicEntity {
}
