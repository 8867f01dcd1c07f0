/*
 * Remarks request whose "remarklist" key holds a RemdAppParam, not the RemarksClass type that the
 * response returns.
 */
package com.lorvirel.appstore.json.entity;

public class GetRemarksResquest  extends BaseRequest{
    private RemdAppParam remarklist;

    public RemdAppParam getRemarklist() {
        return remarklist;
    }

    public void setRemarklist(RemdAppParam remarklist) {
        this.remarklist = remarklist;
    }
}
