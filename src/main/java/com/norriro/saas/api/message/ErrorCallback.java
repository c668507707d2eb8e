package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.onError, passing the argument array
 * through unchanged.
 */
final class ErrorCallback implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private ErrorCallback(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.onError(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new ErrorCallback(target);
    }
}
