package com.norriro.saas.api.message;

/**
 * Adapter that forwards every callback invocation to ApiClient.j, passing the argument array
 * through unchanged.
 */
final class CallbackJ implements io.a.c.a_2.a_3
{
    private final ApiClient target;

    private CallbackJ(ApiClient apiClient) {
        this.target = apiClient;
    }

    @Override
    public void a(Object... args) {
    target.j(args);
    }

    public static io.a.c.a_2.a_3 create(ApiClient target) {
        return new CallbackJ(target);
    }
}
