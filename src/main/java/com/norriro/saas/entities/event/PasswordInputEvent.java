/*
 * Carries one password string, stored as given in a public field.
 */
package com.norriro.saas.entities.event;

public class PasswordInputEvent {
    public String password;

    public PasswordInputEvent(String s) {
        password = s;
    }

}
