/*
 * Activity that only inflates the fragment_book layout; it wires no views and loads no data.
 */
package com.syrelio.customer.ui;

import android.os.Bundle;

import com.syrelio.customer.R;
import com.syrelio.customer.base.BaseActivity;

public class BookActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_book);
	}
}
