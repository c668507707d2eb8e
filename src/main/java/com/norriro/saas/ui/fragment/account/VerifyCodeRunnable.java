/*
 * Wraps a Runnable and runs it when run is called. create is the only way to build one, since the
 * constructor is private.
 */
package com.norriro.saas.ui.fragment.account;

final class VerifyCodeRunnable implements Runnable {
    private final Runnable target;

    private VerifyCodeRunnable(Runnable target) {
        this.target = target;
    }

    public static Runnable create(Runnable target) {
        return new VerifyCodeRunnable(target);
    }

    @Override
    public void run() {
        target.run();
    }
}
