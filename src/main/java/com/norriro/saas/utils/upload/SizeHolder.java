/*
 * Immutable wrapper holding a single int size.
 */
package com.norriro.saas.utils.upload;

public class SizeHolder {

    public final int size;

    public SizeHolder(int size) {
        this.size = size;
    }
}
