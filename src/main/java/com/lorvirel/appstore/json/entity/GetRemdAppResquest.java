/*
 * Request whose "remdclass" key holds a RemdAppParam, the same parameter type that the remarks
 * request uses.
 */
package com.lorvirel.appstore.json.entity;

public class GetRemdAppResquest extends BaseRequest {

     private RemdAppParam remdclass;

    public RemdAppParam getRemdclass() {
        return remdclass;
    }

    public void setRemdclass(RemdAppParam remdclass) {
        this.remdclass = remdclass;
    }
}
