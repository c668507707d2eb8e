/*
 * Plain holder of a page number, a timestamp and a last id, with no JSON mapping.
 */
package com.norriro.saas.moments.entity;

public class Cursor2 {
    public int page;
    public long timestamp;
    public long lastId;
}
