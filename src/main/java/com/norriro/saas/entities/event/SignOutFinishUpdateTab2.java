/*
 * Field-less marker class with just an empty public constructor.
 */
package com.norriro.saas.entities.event;

public class SignOutFinishUpdateTab2 {
    public SignOutFinishUpdateTab2() {
    }
}
