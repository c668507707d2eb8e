package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.onReconnect, passing the argument array
 * through unchanged.
 */
final class ReconnectCallback implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private ReconnectCallback(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.onReconnect(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new ReconnectCallback(target);
    }
}
