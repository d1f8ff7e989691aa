/*
 * Data part of an order response, holding one OrderBean.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class OrderData implements Serializable {
	private static final long serialVersionUID = 1L;

	private OrderBean order;

	public OrderBean getOrder() {
		return order;
	}
	public void setOrder(OrderBean order) {
		this.order = order;
	}
}
