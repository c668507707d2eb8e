package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.onDisconnect, passing the argument array
 * through unchanged.
 */
final class DisconnectCallback implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private DisconnectCallback(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.onDisconnect(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new DisconnectCallback(target);
    }
}
