/*
 * Shows one business as a tabbed pager with back, cart, order-history and more-actions buttons.
 * onCreate reads the category, the business and the default tab class from the arguments, then
 * sets up the web service and the subscription manager. The first time a view is created, the
 * business details are loaded; on success the cart is rebuilt from stored orders, the cart or
 * history button is chosen, the pager adapter is attached and the default tab is selected.
 * onResume repeats the cart and button steps once the data is loaded. The fragment also relays
 * location events to registered listeners and carries out the call, email and subscription actions
 * chosen in the actions dialog.
 */
package com.lorrevan.fragment.poi.business;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.BaseApplication;
import com.lorrevan.R;
import com.lorrevan.activity.poi.shop.OrdersHistoryActivity;
import com.lorrevan.activity.poi.shop.ShopCartActivity;
import com.lorrevan.adapter.poi.business.POIBusinessPagerAdapter;
import com.lorrevan.config.poi.MapIconConfig;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.db.poi.shop.DbShopDAO;
import com.lorrevan.dialog.poi.details.POIActionsSelectionDialog;
import com.lorrevan.fragment.SpiceFragment;
import com.lorrevan.fragment.poi.POIFragment;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.manager.POISubscriptionManager;
import com.lorrevan.manager.poi.image.POIMapIconImageManger;
import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.ResultListener;
import com.lorrevan.model.poi.Shop;
import com.lorrevan.model.poi.shop.Product;
import com.lorrevan.model.poi.shop.ProductOrder;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.POIWebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class POIBusinessFragment extends SpiceFragment implements LocationListener, POIActionsSelectionDialog.MoreActionListener{

    /**
     * The tag is a fixed string rather than the class name.
     */
    public static final String TAG = "POIBusinessFragment";

    /**
     * Null when the fragment is built through the two-argument newInstance; initViews uses this to
     * choose how the back button works.
     */
    private POICategory businessCategory;
    private POIBusiness business;
    private Class defaultFragmentClass;
    /**
     * True only between a successful details load and onDestroyView. It gates onViewCreated and
     * onResume.
     */
    private boolean isBusinessDataInitialized;

    /**
     * Assigned only in the success callback of initBusinessData, so switchToFragment and
     * onActivityResult rely on that load having finished.
     */
    private POIBusinessPagerAdapter pagerAdapter;
    private POISubscriptionManager subscriptionManager;

    // UI
    protected POIFragment parentFragment;

    protected ProgressBar progressBar;
    private ViewPager pager;
    private TextView titleTextView;

    private View view;
    private Button backButton;
    private Button ordersHistoryButton;
    private Button moreOptionsButton;
    private Button shopCartButton;
    private POIWebService poiWebService;

    /**
     * A plain list, so the same listener can be added more than once and is then called once per
     * registration.
     */
    private List<LocationListener> locationListeners = new ArrayList<LocationListener>();

    /**
     * With a category, the back button goes back inside POIFragment's stack and is labelled with
     * the category name.
     */
    public static POIBusinessFragment newInstance(POICategory category, POIBusiness business, Class defaultFragmentClass) {
        POIBusinessFragment fragment = new POIBusinessFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putSerializable("business", business);
        args.putSerializable("defaultFragmentClass", defaultFragmentClass);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a category, the back button calls the activity's onBackPressed and shows a generic
     * label.
     */
    public static POIBusinessFragment newInstance(POIBusiness business, Class defaultFragmentClass) {
        POIBusinessFragment fragment = new POIBusinessFragment();
        Bundle args = new Bundle();
        args.putSerializable("business", business);
        args.putSerializable("defaultFragmentClass", defaultFragmentClass);
        fragment.setArguments(args);
        return fragment;
    }

    protected void setDefaultFragmentClass(Class defaultFragmentClass) {
        this.defaultFragmentClass = defaultFragmentClass;
    }

    protected void setBusinessCategory(POICategory category) {
        this.businessCategory = category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBusinessCategory((POICategory) getArguments().getSerializable("category"));
        setBusiness((POIBusiness) getArguments().getSerializable("business"));
        setDefaultFragmentClass((Class) getArguments().getSerializable("defaultFragmentClass"));
        // Null when the fragment is not nested; the back button checks for null before using it.
        parentFragment = (POIFragment) getParentFragment();
        poiWebService = new POIWebService(APIProperties.getAPIUrl(), userId, spiceManager);
        initManagers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 1 are forwarded to the shop tab's fragment, if the adapter
        // holds one.
        if (requestCode == 1) {
            POIShopFragment fragment = pagerAdapter.getPOIShopFragment();
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates the map icon manager only when no instance exists, but always sets its image size,
     * replacing any size set earlier.
     */
    private void initManagers() {
        if (POIMapIconImageManger.getInstance() == null) {
            POIMapIconImageManger.init(getActivity());
        }
        POIMapIconImageManger.getInstance().setImageSize(MapIconConfig.getMapIconSize(getActivity(), false));
        this.subscriptionManager = new POISubscriptionManager(getActivity(), spiceManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_poi_business, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        progressBar = (ProgressBar) view.findViewById(R.id.layout_pb);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        PagerTabStrip tabStrip = (PagerTabStrip) view.findViewById(R.id.pager_tab_strip);
        tabStrip.setDrawFullUnderline(true);
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        // The name is parsed as HTML, so tags and entities in it are shown formatted rather than
        // as raw text.
        titleTextView.setText(Html.fromHtml(business.getName()));

        backButton = (Button) view.findViewById(R.id.btn_back);
        if(businessCategory != null){
            backButton.setText(businessCategory.getName());
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(parentFragment != null){
                        parentFragment.onBackButtonClicked();
                    }
                }
            });
        } else {
            backButton.setText(getResources().getString(R.string.btn_back));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        moreOptionsButton = (Button) view.findViewById(R.id.btn_more_options);
        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this fragment as its listener, so the choices in it come back to
                // the on...Action methods below.
                POIActionsSelectionDialog actionsDialog = POIActionsSelectionDialog.newInstance(POIBusinessFragment.this, business);
                FragmentManager fm = getChildFragmentManager();
                actionsDialog.show(fm, "POIActionsSelectionDialog");
            }
        });

        shopCartButton = (Button) view.findViewById(R.id.btn_cart);
        shopCartButton.setOnClickListener(shopCartButtonListener);

        ordersHistoryButton = (Button) view.findViewById(R.id.btn_orders_history);
        ordersHistoryButton.setOnClickListener(ordersHistoryButtonListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When a view is re-created after a successful load, the flag is false again because
        // onDestroyView reset it, so the details load again.
        if (!isBusinessDataInitialized)
            initBusinessData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load already runs these two steps in its callback. This covers later returns,
        // for example from the cart screen.
        if (isBusinessDataInitialized) {
            initShopCart();
            updateViewNavigation();
        }
    }

    /**
     * Rebuilds the cart from the database each time. It clears the orders, copies the delivery
     * settings only when delivery is available, and then adds one order for each stored product id
     * found among the shop's products. For example, stored {5: 2.0, 9: 1.5} with only product 5 in
     * the shop gives one order of product 5 with quantity 2.0.
     */
    private void initShopCart() {
        if (business.hasFunctionalShop()) {
            business.getShop().getCart().getOrders().clear();
            if(business.getShop().isDeliveryAvailable()){
                business.getShop().getCart().setDeliveryCost(business.getShop().getDeliveryCost());
                business.getShop().getCart().setDeliveryAvailable(business.getShop().isDeliveryAvailable());
            }
            DatabaseHelper dbHelper = DatabaseHelper.getInstance();
            Map<Integer, Float> currentShopOrders = dbHelper.getCurrentShopOrders(business.getId());
            // Stored ids with no matching product in the shop are skipped without notice.
            for (Integer idOfOrderedProduct : currentShopOrders.keySet()) {
                Product product = Product.getProductById(business.getShop().getProducts(), idOfOrderedProduct);
                if (product != null) {
                    float quantity = currentShopOrders.get(idOfOrderedProduct);
                    business.getShop().getCart().addOrder(new ProductOrder(product, quantity));
                }
            }
        }
    }

    /**
     * The spinner stays visible until the callback runs. On failure only a toast is shown and the
     * flag stays false, so the next view creation tries again.
     */
    private void initBusinessData() {
        progressBar.setVisibility(View.VISIBLE);
        POIDataManager poiDataManager = new POIDataManager(getActivity(), BaseApplication.getUserID(), spiceManager);
        poiDataManager.initBusinessDetails(business, new ResultListener() {
            @Override
            public void onSuccess() {
                isBusinessDataInitialized = true;
                initShopCart();
                updateViewNavigation();
                // The adapter has to be attached before switchToFragment, because that method asks
                // it for the position of the tab.
                pagerAdapter = getPagerAdapter(business);
                pager.setAdapter(pagerAdapter);
                progressBar.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                switchToFragment(defaultFragmentClass);
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
                showBusinessDetailsAreUnavailableInfo();
            }
        });
    }

    private void showBusinessDetailsAreUnavailableInfo() {
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_poi_details_unavailable_try_later), Toast.LENGTH_LONG).show();
    }

    private boolean hasUserOrdersHistory() {
        return DbShopDAO.hasOrdersHistory();
    }

    private void showOrdersHistoryButton() {
        ordersHistoryButton.setVisibility(View.VISIBLE);
        shopCartButton.setVisibility(View.GONE);
    }

    private void showShopCartButton() {
        ordersHistoryButton.setVisibility(View.GONE);
        shopCartButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isBusinessDataInitialized = false;
    }


    /**
     * Overridable factory. Because it uses the child fragment manager, the tab fragments are
     * nested inside this fragment.
     */
    protected POIBusinessPagerAdapter getPagerAdapter(POIBusiness business) {
        return new POIBusinessPagerAdapter(getActivity(), getChildFragmentManager(), business);
    }

    /**
     * Shows the cart button when the shop works and its cart has orders, otherwise the history
     * button if any history is stored, otherwise neither. The two buttons are never visible
     * together.
     */
    private void updateViewNavigation() {
        if (business.hasFunctionalShop() && business.getShop().getCart().hasOrders()) {
            showShopCartButton();
        } else if (hasUserOrdersHistory()) {
            showOrdersHistoryButton();
        } else {
            ordersHistoryButton.setVisibility(View.GONE);
            shopCartButton.setVisibility(View.GONE);
        }
    }

    protected void setBusiness(POIBusiness business) {
        this.business = business;
    }

    //---------------------------------------------------------------------------------------------
    // LocationListener interface implementation

    public void addLocationListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    public void removeLocationListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    /**
     * This and the three methods below pass each event to every registered listener in the order
     * they were added.
     */
    @Override
    public void onLocationChanged(Location location) {
        for (LocationListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        for (LocationListener listener : locationListeners) {
            listener.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        for (LocationListener listener : locationListeners) {
            listener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        for (LocationListener listener : locationListeners) {
            listener.onStatusChanged(provider, status, extras);
        }
    }


    //---------------------------------------------------------------------------------------------
    // Fragment pager access
    public void switchToFragment(Class fragmentClass) {
        // The adapter maps the class to a tab index, and the pager scrolls to it with smooth
        // scrolling.
        int position = pagerAdapter.getPositionOfFragment(fragmentClass);
        pager.setCurrentItem(position, true);
    }

    @Override
    public void onCallAction(POIBusiness business) {
        // Does nothing without a phone number. The action is reported first with a null listener,
        // then ACTION_CALL dials the number directly rather than opening the dialer.
        if (business.hasPhone()) {
            poiWebService.reportPhoneAction(business.getId(), null);
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + business.getPhone()));
            startActivity(callIntent);
        }
    }

    @Override
    public void onSendEmailAction(POIBusiness business) {
        // Does nothing without an email address. The address goes in EXTRA_EMAIL as a one-element
        // array, and the user picks an app through a chooser.
        if (business.hasEmail()) {
            poiWebService.reportEmailAction(business.getId(), null);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{business.getEmail()});
            emailIntent.setType("plain/text");
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.others_send_email)));
        }
    }

    @Override
    public void onSubscribeAction(final POIBusiness business) {
        // The local business is marked as subscribed only after the server confirms; a failure
        // leaves the flag as it was and shows a toast.
        subscriptionManager.subscribe(business, new BasicResultListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    business.setSubscribed(true);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_poi_subscribe_action_failure), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onUnsubscribeAction(final POIBusiness business) {
        // Mirrors onSubscribeAction: the flag is cleared only on success.
        subscriptionManager.unsubscribe(business, new BasicResultListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    business.setSubscribed(false);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_poi_unsubscribe_action_failure), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Starts the cart screen with the shop, the business id and the cart as extras, without
     * waiting for a result.
     */
    public void openShopCart(Shop shop, ShopCart cart){
        Intent i = new Intent(getActivity(), ShopCartActivity.class);
        i.putExtra("shop", shop);
        i.putExtra("businessId", business.getId());
        i.putExtra("cart", cart);
        i.putExtra("shop", shop);
        startActivity(i);
    }

    private void openOrdersHistory() {
        Intent i = new Intent(getActivity(), OrdersHistoryActivity.class);
        startActivity(i);
    }

    /**
     * Reads the business when the click happens, so it opens whatever shop and cart the business
     * holds at that moment.
     */
    private View.OnClickListener shopCartButtonListener = new View.OnClickListener() {

        public void onClick(View v) {
            openShopCart(business.getShop(), business.getShop().getCart());
        }
    };

    private View.OnClickListener ordersHistoryButtonListener = new View.OnClickListener() {

        public void onClick(View v) {
            openOrdersHistory();
        }
    };
}
