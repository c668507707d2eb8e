/*
 * Field-less marker class with an empty public constructor.
 */
package com.norriro.saas.entities.event;

public class PhoenixEvent {
    public PhoenixEvent() {
    }
}
