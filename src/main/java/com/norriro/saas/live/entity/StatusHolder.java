/*
 * Mutable holder for one int status, set through the constructor.
 */
package com.norriro.saas.live.entity;

public class StatusHolder {

    public int status;

    public StatusHolder(int status) {
        this.status = status;
    }
}
