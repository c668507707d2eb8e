/*
 * Carries a single message string that is not set at construction.
 */
package com.norriro.saas.entities.event;

public class C30001ErrorEvent {
    public String message;
}
