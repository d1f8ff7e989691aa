/*
 * Serializable type that declares no fields besides its version id.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class ExpenseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
