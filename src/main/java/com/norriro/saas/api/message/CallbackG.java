package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.g, passing the argument array
 * through unchanged.
 */
final class CallbackG implements io.a.c.a_2.a_3
{
    private final ApiClient target;

    private CallbackG(ApiClient target) {
        this.target = target;
    }

    @Override
    public void a(Object... args) {
        target.g(args);
    }

    public static io.a.c.a_2.a_3 create(ApiClient target) {
        return new CallbackG(target);
    }
}
