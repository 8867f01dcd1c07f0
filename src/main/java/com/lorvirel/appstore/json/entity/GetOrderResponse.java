package com.lorvirel.appstore.json.entity;

/**
 * One order.
 */
public class GetOrderResponse extends BaseResponse {
	private Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
