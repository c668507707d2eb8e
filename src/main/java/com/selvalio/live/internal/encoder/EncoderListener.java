/*
 * Callback interface receiving status codes with a message, and byte arrays with a length.
 */
package com.selvalio.live.internal.encoder;

public interface EncoderListener {
    void onStatus(int status, String message);
    void onData(byte[] data, int length);
}
