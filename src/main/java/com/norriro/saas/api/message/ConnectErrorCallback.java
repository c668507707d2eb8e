package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.onConnectError, passing the argument array
 * through unchanged.
 */
final class ConnectErrorCallback implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private ConnectErrorCallback(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.onConnectError(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new ConnectErrorCallback(target);
    }
}
