/*
 * Request that adds one boxed tmpid value, null until set, to BaseRequest's fields.
 */
package com.lorvirel.appstore.json.entity;

/** 获取区块信息*/

@SuppressWarnings("serial")
public class GetBlockResquest extends BaseRequest{
	private Long tmpid; //参数ID
	public Long getTmpid() {
		return tmpid;
	}

	public void setTmpid(Long tmpid) {
		this.tmpid = tmpid;
	} 
}
