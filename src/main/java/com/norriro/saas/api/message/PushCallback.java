package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.onPush, passing the argument array
 * through unchanged.
 */
final class PushCallback implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private PushCallback(ApiClient apiClient) {
        this.target = apiClient;
    }

    @Override
    public void call(Object... args) {
    target.onPush(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new PushCallback(target);
    }
}
