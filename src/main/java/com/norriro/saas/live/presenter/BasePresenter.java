/*
 * Empty abstract supertype extended by two of the live presenters; declares nothing.
 */
package com.norriro.saas.live.presenter;

public abstract class BasePresenter {
}
