/*
 * Shows the cart of one shop, passed in as the "shop" extra. It lists the cart's ProductOrders
 * with a total price and lets the user change an order's quantity, remove one order, remove all
 * orders, or go to checkout. Each change is written to DatabaseHelper under businessId and product
 * id first, then applied to the cart's order list and the adapter, and then the total is
 * recomputed. The activity finishes when the cart becomes empty through removals, when the user
 * removes all orders, or when checkout returns RESULT_OK.
 */
package com.lorrevan.activity.poi.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.adapter.poi.business.ProductOrdersListAdapter;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.fragment.poi.business.ShopCart;
import com.lorrevan.fragment.poi.business.shop.ChangeOrderQuantityDialog;
import com.lorrevan.fragment.poi.business.shop.OrderQuantitySelectionDialog;
import com.lorrevan.model.poi.Shop;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductOrder;
import com.lorrevan.util.DialogUtils;
import com.lorrevan.util.LocalizationUtils;

public class ShopCartActivity extends FragmentActivity {

    public static final String TAG = "ProductDetailsActivity";

    private int businessId;

    private Shop shop;
    private ShopCart cart;

    private ListView ordersListView;

    private TextView totalOrderSumTextView;

    /**
     * Built from cart.getOrders(). Removals and quantity changes go through cart.getOrders() or
     * the order objects and are then followed by notifyDataSetChanged.
     */
    private ProductOrdersListAdapter ordersAdapter;

    /**
     * Lets onActivityResult tell the checkout result apart from any other result.
     */
    private static final int CHECKOUT_ACTIVITY_REQUEST_CODE = 0;

    /**********************************************************************************/
    /**************************** LISTENERS INIT **************************************/
    /**********************************************************************************/

    private View.OnClickListener checkoutButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ShopCartActivity.this, CheckoutActivity.class);
            intent.putExtra("businessId", businessId);
            intent.putExtra("shop", shop);
            // The same businessId and shop are forwarded, so checkout works on the same cart.
            startActivityForResult(intent, CHECKOUT_ACTIVITY_REQUEST_CODE);
        }
    };

    private View.OnClickListener backButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private AdapterView.OnItemClickListener orderListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Title and message are null, so the dialog offers only the two buttons. position is
            // captured, and the order is looked up from the adapter when a button is pressed.
            buildOrderManagementDialog(ShopCartActivity.this, null, null, new DialogUtils.ButtonEventsListener() {

                @Override
                public boolean onClicked() {
                    showChangeOrderQuantityDialog(ordersAdapter.getItem(position));
                    // Returning true tells buildOrderManagementDialog to dismiss the dialog.
                    return true;
                }
            }, new DialogUtils.ButtonEventsListener() {

                @Override
                public boolean onClicked() {
                    removeOrder(ordersAdapter.getItem(position));
                    // Removing the last order closes the cart screen, since there is nothing left
                    // to show.
                    if (cart.getOrders().isEmpty()) {
                        finish();
                    }
                    return true;
                }
            }).show();
        }
    };

    private View.OnClickListener removeAllOrdersButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the database rows and the list, then closes the screen without recomputing
            // the total.
            removeAllOrders();
            finish();
        }
    };

    /**********************************************************************************/
    /********************************** LOGIC *****************************************/
    /**********************************************************************************/

    private void removeAllOrders() {
        // Each order's database row is deleted while the list is still intact, and the list is
        // cleared only after the loop, so the iteration is not disturbed by the clearing.
        for (ProductOrder order : cart.getOrders()) {
            removeOrderFromDb(order);
        }
        cart.getOrders().clear();
        ordersAdapter.notifyDataSetChanged();
    }

    private void removeOrder(ProductOrder order) {
        removeOrderFromDb(order);
        cart.getOrders().remove(order);
        ordersAdapter.notifyDataSetChanged();
        // The total is recomputed from the list, which no longer contains the removed order.
        updateAllPrices();
    }

    private void removeOrderFromDb(ProductOrder order) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        // Deletion is keyed by businessId and product id, the same pair used when orders are
        // inserted or updated.
        dbHelper.removeShopOrder(businessId, order.getProduct().getId());
    }

    /**********************************************************************************/
    /***************************** LIFE CYCLE *****************************************/
    /**********************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_cart);

        // Defaults to -1 when the extra is missing.
        businessId = getIntent().getIntExtra("businessId", -1);
        shop = (Shop) getIntent().getSerializableExtra("shop");
        // shop must be present in the intent, otherwise this dereference fails before any view is
        // built.
        cart = shop.getCart();

        initViews();
    }

    /**********************************************************************************/
    /****************************** INIT VIEWS ****************************************/
    /**********************************************************************************/

    private void initViews() {
        // title
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.tv_shop_cart));

        // total sum label
        totalOrderSumTextView = (TextView) findViewById(R.id.tv_total_sum);
        // totalOrderSumTextView must be assigned before this call, because updateTotalOrderSum
        // writes to it.
        updateAllPrices();

        // buttons
        findViewById(R.id.btn_add_product_to_cart).setOnClickListener(checkoutButtonListener);
        findViewById(R.id.btn_back).setOnClickListener(backButtonListener);
        findViewById(R.id.btn_remove_all).setOnClickListener(removeAllOrdersButtonListener);

        findViewById(R.id.btn_back).setOnClickListener(backButtonListener);

        // init list view
        ordersAdapter = new ProductOrdersListAdapter(this, cart.getOrders());
        // The item click listener and the adapter are attached after the adapter has been built
        // from the cart's orders.
        ordersListView = (ListView) findViewById(R.id.lv_orders);
        ordersListView.setOnItemClickListener(orderListViewItemClickListener);
        ordersListView.setAdapter(ordersAdapter);
    }

    private void updateTotalOrderSum() {
        String totalPriceLabel = getResources().getString(R.string.tv_total_price);
        String ukCurrencySymbol = LocalizationUtils.getUKCurrencySymbol();
        float totalSum = calculateTotalOrderSum();

        // "%.2f" always shows two decimals, using the default locale. For example, a sum of 12.5
        // is shown as the label, then ": ", the currency symbol, and 12.50.
        totalOrderSumTextView.setText(totalPriceLabel + ": " + ukCurrencySymbol + String.format("%.2f", totalSum));
    }

    private void updateAllPrices() {
        // Currently only the total depends on the cart, so this is the single point that refreshes
        // prices.
        updateTotalOrderSum();
    }

    /**
     * Sums quantity times unit price over the orders and then rounds half up to cents. Example:
     * 2.5 × 1.333 = 3.3325, and ×100 = 333.25 rounds to 333, which gives 3.33. An empty cart gives
     * 0.
     */
    private float calculateTotalOrderSum() {
        float sum = 0;
        for (ProductOrder order : cart.getOrders()) {
            sum += order.getQuantity() * order.getProduct().getPrice();
        }
        // round to two decimal places
        return (float) ((Math.round(sum * 100D)) / 100D);
    }

    /**********************************************************************************/
    /*********************************** DIALOGS **************************************/
    /**********************************************************************************/

    public static AlertDialog buildOrderManagementDialog(Context context, String title, String message,
            final DialogUtils.ButtonEventsListener changeQuantityButtonListener, final DialogUtils.ButtonEventsListener removeOrderButtonListener) {
        // Static, so it can be built with any Context and any pair of listeners, and it returns
        // the dialog unshown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Cancelling with back or an outside tap closes the dialog without calling either
        // listener.
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setInverseBackgroundForced(true);

        builder.setPositiveButton(context.getResources().getString(R.string.btn_change_order_quantity), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed only when the listener returns true. A false return
                // leaves the dismissal to the listener itself.
                if (changeQuantityButtonListener.onClicked()) {
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.btn_remove_order), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (removeOrderButtonListener.onClicked()) {
                    dialog.dismiss();
                }
            }
        });

        return builder.create();
    }

    /**
     * Builds text such as "Minimum: <min>\nMaximum: no limits", with "no limits" used for any
     * limit the product does not have.
     */
    private String getQuantitySelectionDialogMessage(Product product) {
        StringBuilder quantitySelectionDialogMessage = new StringBuilder();

        quantitySelectionDialogMessage.append("Minimum: ");
        if (product.hasMinQuantityOrder()) {
            quantitySelectionDialogMessage.append(product.getMinQuantity());
        } else {
            quantitySelectionDialogMessage.append("no limits");
        }
        quantitySelectionDialogMessage.append("\nMaximum: ");
        if (product.hasMaxQuantityOrder()) {
            quantitySelectionDialogMessage.append(product.getMaxQuantity());
        } else {
            quantitySelectionDialogMessage.append("no limits");
        }

        return quantitySelectionDialogMessage.toString();
    }

    /**
     * The listener changes the quantity and then dismisses the quantity dialog it belongs to.
     */
    private void showChangeOrderQuantityDialog(final ProductOrder order) {
        final ChangeOrderQuantityDialog dialog = ChangeOrderQuantityDialog.newInstance(order);
        dialog.setQuantitySelectionListener(new ChangeOrderQuantityDialog.QuantitySelectionListener() {

            @Override
            public void onQuantitySelected(float quantity) {
                // The selected value replaces the stored quantity rather than adding to it.
                changeOrderQuantity(businessId, order, quantity);
                dialog.dismiss();
            }
        });

        dialog.show(getSupportFragmentManager(), OrderQuantitySelectionDialog.TAG);
    }

    private void changeOrderQuantity(int businessId, ProductOrder order, float quantity) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();

        // The database is updated first, then the shared order object, then the list and the
        // total, so the screen matches the stored cart.
        dbHelper.updateShopOrder(businessId, order.getProduct().getId(), quantity);
        order.setQuantity(quantity);
        ordersAdapter.notifyDataSetChanged();
        updateAllPrices();
    }

    /**********************************************************************************/
    /**************************** ACTIVITY RESULT *************************************/
    /**********************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case CHECKOUT_ACTIVITY_REQUEST_CODE:
            // Only a RESULT_OK from checkout clears the cart. Any other result leaves the cart and
            // the screen as they are.
            if (resultCode == Activity.RESULT_OK) {
                // reset cart
                removeAllOrders();
                finish();
            }
            break;
        }
    }
}
