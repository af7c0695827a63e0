/*
 * Shows one past order passed in the "order" extra: its date as the title, the total, the shop
 * name with optional status and number lines, and a list of the ordered products. If the extra is
 * missing, nothing is filled in and the back button is never wired.
 */
package com.lorrevan.activity.poi.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.adapter.poi.business.shop.HistoricalProductOrderListAdapter;
import com.lorrevan.model.poi.shop.OrderHistory;
import com.lorrevan.util.LocalizationUtils;

public class OrderDetailsActivity extends FragmentActivity {

	private OrderHistory order;
	
	private ListView productsListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_details);
		
		order = (OrderHistory) getIntent().getSerializableExtra("order");

		if (order != null) {
			// initViews must come first because it assigns productsListView, which
			// initProductsList uses.
			initViews();
			initProductsList();
		}
	}

	private OnClickListener backButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			OrderDetailsActivity.this.finish();
		}
	};

	private void initViews() {

		// Without a date the title keeps the layout's default text.
		if(order.hasOrderDate()){
		
			((TextView) findViewById(R.id.tv_title)).setText(order.getOrderDate());
		}
		
		((TextView) findViewById(R.id.tv_total_sum)).setText(buildTotalOrderSum());
		((TextView) findViewById(R.id.tv_details)).setText(buildOrderDetails());
		
		findViewById(R.id.btn_back).setOnClickListener(backButtonListener);
		
		productsListView = (ListView) findViewById(R.id.lv_products);
	}

	private void initProductsList() {

		productsListView.setAdapter(new HistoricalProductOrderListAdapter(this, order.getProductOrders()));
	}

	private String buildTotalOrderSum() {

		// The total is converted to float before being formatted with the currency symbol.
		return getResources().getString(R.string.tv_total) + ": "
				+ LocalizationUtils.printWithUKCurrencySymbol(order.getOrderTotal().floatValue());
	}

	private String buildOrderDetails() {

		StringBuilder stringBuilder = new StringBuilder();
		
		// The shop name is parsed as HTML and appended as plain text, so tags are dropped and
		// entities decoded.
		stringBuilder.append(Html.fromHtml(order.getShopName()));
		
		// Status and number each go on their own line and are added only when present.
		if (order.hasStatus()) {
		
			stringBuilder.append("\n");
			stringBuilder.append(getResources().getString(R.string.tv_status));
			stringBuilder.append(": ");
			stringBuilder.append(order.getStatus());
		}

		if (order.hasNo()) {
		
			stringBuilder.append("\n");
			stringBuilder.append(getResources().getString(R.string.tv_number_no));
			stringBuilder.append(": ");
			stringBuilder.append(order.getNo());
		}
		
		return stringBuilder.toString();
	}

}
