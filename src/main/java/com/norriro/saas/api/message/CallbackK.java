package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.k, passing the argument array
 * through unchanged.
 */
final class CallbackK implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private CallbackK(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.k(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new CallbackK(target);
    }
}
