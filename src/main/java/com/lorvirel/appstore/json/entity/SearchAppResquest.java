/*
 * Search request whose "appclass" key holds a SearchAppParam, while the response reuses RemdClass.
 */
package com.lorvirel.appstore.json.entity;

//应用搜索请求
public class SearchAppResquest extends BaseRequest{
    private SearchAppParam appclass;

    public SearchAppParam getAppclass() {
        return appclass;
    }

    public void setAppclass(SearchAppParam appclass) {
        this.appclass = appclass;
    }
}
