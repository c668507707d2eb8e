package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.h, passing the argument array
 * through unchanged.
 */
final class CallbackH implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private CallbackH(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.h(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new CallbackH(target);
    }
}
