/*
 * Response that wraps one Partnerdata object under the key "partnerdata".
 */
package com.lorvirel.appstore.json.entity;

/**
 * 合作商信息响应
 */
public class Partnerinforesponse  extends BaseResponse{
    private  Partnerdata partnerdata;

    public Partnerdata getPartnerdata() {
        return partnerdata;
    }

    public void setPartnerdata(Partnerdata partnerdata) {
        this.partnerdata = partnerdata;
    }
}
