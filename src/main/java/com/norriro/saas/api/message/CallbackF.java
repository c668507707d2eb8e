package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.f, passing the argument array
 * through unchanged.
 */
final class CallbackF implements io.a.c.a_2.a_3
{
    private final ApiClient target;

    private CallbackF(ApiClient target) {
        this.target = target;
    }

    @Override
    public void a(Object... args) {
        target.f(args);
    }

    public static io.a.c.a_2.a_3 create(ApiClient target) {
        return new CallbackF(target);
    }
}
