package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.k, passing the argument array
 * through unchanged.
 */
final class CallbackK implements io.a.c.a_2.a_3
{
    private final ApiClient target;

    private CallbackK(ApiClient target) {
        this.target = target;
    }

    @Override
    public void a(Object... args) {
        target.k(args);
    }

    public static io.a.c.a_2.a_3 create(ApiClient target) {
        return new CallbackK(target);
    }
}
