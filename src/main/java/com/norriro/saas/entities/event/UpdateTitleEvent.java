/*
 * Field-less marker class that carries no title text itself.
 */
package com.norriro.saas.entities.event;

public class UpdateTitleEvent {
    public UpdateTitleEvent() {
    }
}
