/*
 * Response body for the help request, carrying a list of help entries under the key "app".
 */
package com.lorvirel.appstore.json.entity;

import java.util.List;

public class GetHelpResponse extends BaseResponse {
     private List<HelpInfo> app;

    public List<HelpInfo> getApp() {
        return app;
    }

    public void setApp(List<HelpInfo> app) {
        this.app = app;
    }
}
