package com.lorvirel.appstore.json.entity;

/**
 * Answer to an order request.
 */
public class CreateOrderResponse extends BaseResponse {
	private Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
