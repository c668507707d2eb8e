package com.norriro.saas.ui.fragment.account;

final class VerifyCodeRunnable implements Runnable {
    private final VerifyCodeFragment$2 target;

    private VerifyCodeRunnable(VerifyCodeFragment$2 target) {
        this.target = target;
    }

    public static Runnable create(VerifyCodeFragment$2 target) {
        return new VerifyCodeRunnable(target);
    }

    @Override
    public void run() {
        target.updateCountdown();
    }
}
