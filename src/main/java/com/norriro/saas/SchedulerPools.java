package com.norriro.saas;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Shared Rx schedulers, plus the certificate type labels of the verification screens.
 */
public class SchedulerPools {

    /**
     * Network and database work.
     */
    public static final Scheduler backgroundScheduler = Schedulers.io();

    /**
     * A single thread, so the work put on it (saving roles, live room and course data) runs in
     * order.
     */
    public static final Scheduler backgroundScheduler2 = Schedulers.from(Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "background2");
        thread.setDaemon(true);
        return thread;
    }));

    /**
     * Certificate type labels; their order is the type code 1 to 4.
     */
    public static final String ID_CARD_TYPE = "身份证";
    public static final String DRIVE_LICENSE_TYPE = "驾驶证";
    public static final String PASSPORT_TYPE = "护照";
    public static final String MTPS_TYPE = "台胞证";
}
