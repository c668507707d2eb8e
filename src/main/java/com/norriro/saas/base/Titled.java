package com.norriro.saas.base;

/**
 * Implemented by objects that expose a display title.
 */
public interface Titled {

  /**
   * Title of object.
   */
    String getTitle();
}
