package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.f, passing the argument array
 * through unchanged.
 */
final class CallbackF implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private CallbackF(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.f(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new CallbackF(target);
    }
}
