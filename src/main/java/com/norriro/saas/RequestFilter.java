package com.norriro.saas;

import java.util.Random;

/**
 * Sheds requests as the server asks: a server status with a path and a "rand" percentage makes
 * that share of the requests to the path fail before they are sent.
 */
public class RequestFilter {

    private static RequestFilter instance;

    private final Random random = new Random();

    public static synchronized RequestFilter getInstance() {
        if (instance == null) {
            instance = new RequestFilter();
        }
        return instance;
    }

    public boolean shouldFailRandomly(String path) {
        Integer rand = AppConfig.getInstance().serverStatuses.get(path);
        return rand != null && rand > 0 && random.nextInt(100) < rand;
    }
}
