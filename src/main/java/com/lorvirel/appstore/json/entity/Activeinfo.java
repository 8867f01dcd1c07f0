/*
 * Carries the channel, init and producttype strings of an activation report; the fastjson JSONType
 * annotation fixes the output order of the properties it lists, with channel before init.
 */
package com.lorvirel.appstore.json.entity;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 电视激活上报
 */
@JSONType(orders={"operatetype","channel", "init"})
public class Activeinfo {
	private String channel;
	private String init;	
	private String producttype;	
	
	public String getProducttype() {
		return producttype;
	}
	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getInit() {
		return init;
	}
	public void setInit(String init) {
		this.init = init;
	}

}
