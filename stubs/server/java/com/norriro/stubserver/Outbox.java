/*
 * Stand-in for the app's backend (the real one can't be had): the SMS / voice / e-mail gateway the
 * backend sends verification codes through. Each message is printed to the console and kept, so a
 * person or a test can read the code "received" at an address.
 */
package com.norriro.stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Outbox {

    public static final class Message {
        /** Phone number (digits) or e-mail address. */
        public final String address;
        /** "sms", "voice" or "email". */
        public final String channel;
        public final String code;
        public final String text;

        Message(String address, String channel, String code, String text) {
            this.address = address;
            this.channel = channel;
            this.code = code;
            this.text = text;
        }
    }

    private final List<Message> messages = new ArrayList<Message>();

    synchronized void send(String address, String channel, String code, String text) {
        messages.add(new Message(address, channel, code, text));
        System.out.println("[" + channel + " to " + address + "] " + text);
    }

    public synchronized List<Message> messages() {
        return new ArrayList<Message>(messages);
    }

    /** The code in the latest message to this phone number or e-mail address, or null. */
    public synchronized String lastCode(String address) {
        String wanted = Accounts.address(address);
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).address.equals(wanted)) return messages.get(i).code;
        }
        return null;
    }
}
