// Stand-in for the Telr payment SDK's MobileRequest (request entity): not the real library. It only
// holds the values the app sets; the stand-in WebviewActivity does not send them anywhere.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

/**
 * The payment request the app hands to WebviewActivity as a Serializable extra.
 */
public class MobileRequest implements Serializable {

    private String store;
    private String key;
    private Device device;
    private App app;
    private Tran tran;
    private Billing billing;

    public void setStore(String store) {
        this.store = store;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setTran(Tran tran) {
        this.tran = tran;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }
}
