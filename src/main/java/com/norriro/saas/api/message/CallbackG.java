package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.g, passing the argument array
 * through unchanged.
 */
final class CallbackG implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private CallbackG(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.g(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new CallbackG(target);
    }
}
