/*
 * Request that submits a single Remark object under the key "remark".
 */
package com.lorvirel.appstore.json.entity;

/**
 * 评论单条数据
 */
public class RemarkAppResquest extends BaseRequest {
    private Remark remark;

    public Remark getRemark() {
        return remark;
    }

    public void setRemark(Remark remark) {
        this.remark = remark;
    }
}
