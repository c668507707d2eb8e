/*
 * Carries a raw JSON string, stored unparsed exactly as passed.
 */
package com.norriro.saas.entities.event;

public class WalletPayEvent {
    public String json;

    public WalletPayEvent(String s) {
        json = s;
    }
}
