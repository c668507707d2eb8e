package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.i, passing the argument array
 * through unchanged.
 */
final class CallbackI implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private CallbackI(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.i(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new CallbackI(target);
    }
}
