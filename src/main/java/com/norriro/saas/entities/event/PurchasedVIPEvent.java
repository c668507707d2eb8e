/*
 * Field-less marker class whose type alone carries meaning.
 */
package com.norriro.saas.entities.event;

public class PurchasedVIPEvent {
    public PurchasedVIPEvent() {
    }
}
