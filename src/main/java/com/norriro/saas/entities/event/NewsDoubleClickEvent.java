/*
 * Empty marker class, so an instance carries no data beyond its type.
 */
package com.norriro.saas.entities.event;

public class NewsDoubleClickEvent {
}
