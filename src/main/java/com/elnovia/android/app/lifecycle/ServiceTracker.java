package com.elnovia.android.app.lifecycle;

import com.elnovia.android.app.BaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's services that are running, in the order they were created.
 */
public class ServiceTracker {

    private static final List<BaseService> SERVICES = new ArrayList<>();

    public static synchronized void add(BaseService service) {
        if (!SERVICES.contains(service)) {
            SERVICES.add(service);
        }
    }

    public static synchronized void remove(BaseService service) {
        SERVICES.remove(service);
    }
}
