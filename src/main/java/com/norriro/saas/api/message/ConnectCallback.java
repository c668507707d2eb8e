package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.onConnect, passing the argument array
 * through unchanged.
 */
final class ConnectCallback implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private ConnectCallback(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.onConnect(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new ConnectCallback(target);
    }
}
