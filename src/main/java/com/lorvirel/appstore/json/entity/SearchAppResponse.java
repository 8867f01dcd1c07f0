/*
 * Search response that returns the matching apps as a RemdClass under the key "appclass".
 */
package com.lorvirel.appstore.json.entity;

//应用搜索响应
public class SearchAppResponse extends BaseResponse{
    private RemdClass  appclass;

    public RemdClass getAppclass() {
        return appclass;
    }

    public void setAppclass(RemdClass appclass) {
        this.appclass = appclass;
    }
}
