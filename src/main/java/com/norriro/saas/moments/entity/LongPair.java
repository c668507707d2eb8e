/*
 * Mutable pair of two long values, with no JSON or database mapping.
 */
package com.norriro.saas.moments.entity;

public class LongPair {
    public long first;
    public long second;
}
