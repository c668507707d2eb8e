package com.norriro.saas.entities.api;

/**
 * Reply to the user status (u20000) request; only the common envelope is read.
 */
public class U20000Entity extends BasicEntity {
}
