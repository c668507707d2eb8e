/*
 * Empty marker class; an instance carries no data beyond its type.
 */
package com.norriro.saas.entities.event;

public class DismissNotifyEnvent {
}
