package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.onNewMessage, passing the argument array
 * through unchanged.
 */
final class NewMessageCallback implements io.socket.emitter.Emitter.Listener
{
    private final ApiClient target;

    private NewMessageCallback(ApiClient target) {
        this.target = target;
    }

    @Override
    public void call(Object... args) {
        target.onNewMessage(args);
    }

    public static io.socket.emitter.Emitter.Listener create(ApiClient target) {
        return new NewMessageCallback(target);
    }
}
