/*
 * Field-less marker class, so an instance holds no data at all.
 */
package com.norriro.saas.entities.event;

public class WalletRecordsUpdateEvent {
    public WalletRecordsUpdateEvent() {
    }
}
