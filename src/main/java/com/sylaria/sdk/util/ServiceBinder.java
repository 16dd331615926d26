package com.sylaria.sdk.util;

import android.os.Binder;

import com.sylaria.sdk.core.TService;

/**
 * A Binder that carries a TService reference so a bound client can reach it through getService.
 */
public class ServiceBinder extends Binder {
    private TService service;

    public ServiceBinder(TService service) {
        this.service = service;
    }

    public TService getService() {
        return service;
    }
}
