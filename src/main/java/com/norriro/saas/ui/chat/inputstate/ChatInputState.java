/*
 * The two modes of the chat input bar: typing text or recording voice.
 */
package com.norriro.saas.ui.chat.inputstate;

public enum ChatInputState {

    TEXT_TYPING, VOICE_TYPING;

}
