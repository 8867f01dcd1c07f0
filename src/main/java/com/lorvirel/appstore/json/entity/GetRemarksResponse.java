/*
 * Remarks response wrapping one RemarksClass object under the key "remarklist".
 */
package com.lorvirel.appstore.json.entity;

public class GetRemarksResponse extends BaseResponse {
  private RemarksClass remarklist;

    public RemarksClass getRemarklist() {
        return remarklist;
    }

    public void setRemarklist(RemarksClass remarklist) {
        this.remarklist = remarklist;
    }
}
