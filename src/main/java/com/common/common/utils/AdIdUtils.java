package com.common.common.utils;

import com.common.route.gaid.GaidProvider;

import router.ServiceLocator;

/**
 * The advertising id (GAID) as the GAID provider keeps it; "" without one.
 */
public class AdIdUtils {

    private static final AdIdUtils instance = new AdIdUtils();

    public static AdIdUtils getInstance() {
        return instance;
    }

    public String getGaid() {
        GaidProvider provider = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        // A missing provider and a provider without an id both end as "", so callers never get
        // null.
        String gaid = provider == null ? null : provider.getGAID();
        return gaid == null ? "" : gaid;
    }
}
