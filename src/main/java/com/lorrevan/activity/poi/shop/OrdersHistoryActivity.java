/*
 * Shows the shop order history kept in the local database as a list, lets the user refresh it from
 * the server, and opens a tapped order's details. onCreate builds the views and then fills the
 * list from DbShopDAO. The refresh button shows a progress dialog and calls POIDataManager with
 * the inherited spiceManager. On success the list is read from the database again, and on either
 * outcome the dialog is dismissed. A tapped item is passed as the "order" extra to
 * OrderDetailsActivity.
 */
package com.lorrevan.activity.poi.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.activity.BaseSpiceActivity;
import com.lorrevan.adapter.poi.business.shop.OrdersHistoryListAdapter;
import com.lorrevan.db.poi.shop.DbShopDAO;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.model.poi.ResultListener;
import com.lorrevan.model.poi.shop.OrderHistory;
import com.lorrevan.util.DialogUtils;

public class OrdersHistoryActivity extends BaseSpiceActivity {

    private ProgressDialog progressDialog;

    private ListView ordersListView;

    private AdapterView.OnItemClickListener orderListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast assumes every adapter item is an OrderHistory, which holds while the list's
            // adapter is built from DbShopDAO.getOrdersHistory().
            OrderHistory order = (OrderHistory) ordersListView.getItemAtPosition(position);
            openOrderDetails(order);
        }
    };

    private View.OnClickListener backButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener refreshButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // progressDialog is created in initViews, so this relies on onCreate having run first.
            progressDialog.show();
            POIDataManager.updatePOIShopOrdersHistory(spiceManager, new ResultListener() {

                @Override
                public void onSuccess() {
                    // The callback carries no data, so the refreshed history is read back from
                    // DbShopDAO instead.
                    initOrdersList();
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure() {
                    // On failure the list keeps whatever it showed before the refresh.
                    progressDialog.dismiss();
                }
            });
        }
    };

    private void openOrderDetails(OrderHistory order) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        // putExtra accepts only Serializable or Parcelable values, so OrderHistory must be one of
        // those for this call to compile.
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**********************************************************************************/
    /***************************** LIFE CYCLE *****************************************/
    /**********************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history);

        // initViews must run before initOrdersList, because it assigns ordersListView, which
        // initOrdersList sets the adapter on.
        initViews();
        initOrdersList();
    }

    /**********************************************************************************/
    /****************************** INIT VIEWS ****************************************/
    /**********************************************************************************/

    private void initViews() {
        // title
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.tv_history));

        // buttons
        findViewById(R.id.btn_back).setOnClickListener(backButtonListener);
        findViewById(R.id.btn_refresh).setOnClickListener(refreshButtonListener);

        ordersListView = (ListView) findViewById(R.id.lv_orders);
        ordersListView.setOnItemClickListener(orderListViewItemClickListener);

        // progress dialog
        progressDialog = DialogUtils.buildProgressDialog(this, getResources().getString(R.string.dialog_title_please_wait),
                getResources().getString(R.string.dialog_msg_refreshing));
    }

    private void initOrdersList() {
        // With no stored history no adapter is set, so an empty list stays empty and a list that
        // was already filled keeps its old adapter.
        if (DbShopDAO.hasOrdersHistory()) {
            ordersListView.setAdapter(new OrdersHistoryListAdapter(this, DbShopDAO.getOrdersHistory()));
        }
    }

}
