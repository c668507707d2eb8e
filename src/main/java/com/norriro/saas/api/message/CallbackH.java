package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.h, passing the argument array
 * through unchanged.
 */
final class CallbackH implements io.a.c.a_2.a_3
{
    private final ApiClient target;

    private CallbackH(ApiClient target) {
        this.target = target;
    }

    @Override
    public void a(Object... args) {
        target.h(args);
    }

    public static io.a.c.a_2.a_3 create(ApiClient target) {
        return new CallbackH(target);
    }
}
