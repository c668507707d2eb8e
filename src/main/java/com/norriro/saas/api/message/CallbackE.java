package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.e, passing the argument array
 * through unchanged.
 */
final class CallbackE implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private CallbackE(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.e(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new CallbackE(target);
    }
}
