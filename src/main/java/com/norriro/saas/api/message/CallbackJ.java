package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.j, passing the argument array
 * through unchanged.
 */
final class CallbackJ implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private CallbackJ(ApiClient apiClient) {
        this.target = apiClient;
    }

    @Override
    public void call(Object... args) {
    target.j(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new CallbackJ(target);
    }
}
