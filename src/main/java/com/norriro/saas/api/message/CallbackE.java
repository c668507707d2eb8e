package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.e, passing the argument array
 * through unchanged.
 */
final class CallbackE implements io.a.c.a_2.a_3
{
    private final ApiClient target;

    private CallbackE(ApiClient target) {
        this.target = target;
    }

    @Override
    public void a(Object... args) {
        target.e(args);
    }

    public static io.a.c.a_2.a_3 create(ApiClient target) {
        return new CallbackE(target);
    }
}
