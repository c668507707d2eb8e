package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.i, passing the argument array
 * through unchanged.
 */
final class CallbackI implements io.a.c.a_2.a_3
{
    private final ApiClient target;

    private CallbackI(ApiClient target) {
        this.target = target;
    }

    @Override
    public void a(Object... args) {
        target.i(args);
    }

    public static io.a.c.a_2.a_3 create(ApiClient target) {
        return new CallbackI(target);
    }
}
