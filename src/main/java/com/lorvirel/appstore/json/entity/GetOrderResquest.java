/*
 * Order query request that adds a single serial number string to the base request.
 */
package com.lorvirel.appstore.json.entity;

public class GetOrderResquest extends BaseRequest{
    private String serialno;

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }
}
