/*
 * Empty interface that declares no methods.
 */
package com.norriro.saas.moments.view;

public interface MomentView {
}
