/*
 * Response wrapping one RemdClass object under the key "remdclass".
 */
package com.lorvirel.appstore.json.entity;

public class GetRemdAppResponse extends BaseResponse {
    private RemdClass remdclass;

    public RemdClass getRemdclass() {
        return remdclass;
    }

    public void setRemdclass(RemdClass remdclass) {
        this.remdclass = remdclass;
    }
}
