/*
 * Fetches point-of-interest data from web services, copies it into the local database through the
 * DatabaseHelper singleton, and answers read queries from that database. A shallow fetch rewrites
 * regions and categories when the response carries them and merges businesses. Business details
 * are fetched online and then chained into a shop lookup, or restored from saved deep data when
 * offline. Web results arrive in RequestListener callbacks, so callers learn each outcome only
 * through the listener they pass in.
 */
package com.lorrevan.manager;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lorrevan.BaseApplication;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.db.poi.shop.DbShopDAO;
import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIItem;
import com.lorrevan.model.poi.POIRegion;
import com.lorrevan.model.poi.ResultListener;
import com.lorrevan.util.network.NetworkUtil;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.BusinessShopWebService;
import com.lorrevan.webservice.POIWebService;
import com.lorrevan.webservice.response.BusinessShopResponse;
import com.lorrevan.webservice.response.POIBusinessDetailsResponse;
import com.lorrevan.webservice.response.poi.POIDataResponse;
import com.lorrevan.webservice.response.poi.shop.OrdersHistoryResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class POIDataManager implements POIDataProvider {

	public static final String TAG = "POIDataManager";
	
	private Context context;
	private String userID;
	/**
	 * Starts false and is set true only by a successful shallow fetch whose response had
	 * categories; nothing resets it, so it reflects this instance only.
	 */
	private boolean categoriesDataInitialized;
	
	private POIWebService poiWebService;
	private BusinessShopWebService businessShopWebService;

	@SuppressWarnings("deprecation")
	public POIDataManager(Context context, String userID,
			SpiceManager spiceManager) {
		this.context = context;
		this.userID = userID;
		// Both services get the same API URL, user ID and SpiceManager, so every request from this
		// manager runs through the caller's SpiceManager.
		this.businessShopWebService = new BusinessShopWebService(
				APIProperties.getAPIUrl(), userID, spiceManager);
		this.poiWebService = new POIWebService(APIProperties.getAPIUrl(),
				userID, spiceManager);
	}

	/**
	 * On failure it reports false and leaves the database untouched. On success each section is
	 * applied only if the response has it, so a missing section keeps the rows already stored.
	 */
	public void fetchAndUpdateShallowPOIData(
			final BasicResultListener resultListener, String latitude,
			String longitude, final boolean replaceBusinesses) {

		poiWebService.fetchShallowPOIData(
				new RequestListener<POIDataResponse>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						resultListener.onFinish(false);
					}

					@Override
					public void onRequestSuccess(POIDataResponse result) {
						// Old regions are removed before the insert so no stale region survives
						// next to the new set; categories follow the same clear-then-insert order.
						if (result.getData().hasRegions()) {
							DatabaseHelper.getInstance().removePOIRegionsData();
							DatabaseHelper.getInstance().insertPOIRegions(result.getData().getRegions());
						}
						
						if (result.getData().hasCategories()) {
							DatabaseHelper.getInstance().removePOICategoriesData();
							DatabaseHelper.getInstance().insertPOICategories(result.getData().getCategories());
							categoriesDataInitialized = true;
						}
						
						// Replacing drops the deep business data first; if the response has no
						// businesses, the user sees a toast and the shallow rows are not refreshed
						// in this branch.
						if (replaceBusinesses) {
							DatabaseHelper.getInstance().removeDeepPOIBusinessesData();

							if (result.getData().hasBusinesses()) {
								DatabaseHelper.getInstance().updateShallowPOIBusinessesData(result.getData().getBusinesses());
							} else {
								Toast.makeText(context, "There are no POIs available for this town", Toast.LENGTH_LONG).show();
							}						
						}

						// Runs whatever replaceBusinesses is, so businesses are merged on every
						// fetch that returns them.
						if (result.getData().hasBusinesses()) {
							DatabaseHelper.getInstance().updateShallowPOIBusinessesData(result.getData().getBusinesses());
						}
						
						// Reported only after all database writes, even when the response held no
						// sections at all.
						resultListener.onFinish(true);
					}
				}, latitude, longitude);
	}

	/**
	 * Convenience overload that merges businesses and keeps any deep data already stored.
	 */
	public void fetchAndUpdateShallowPOIData(
			final BasicResultListener resultListener, String latitude,
			String longitude) {
		fetchAndUpdateShallowPOIData(resultListener, latitude, longitude, false);
	}

	/**
	 * Online, it fetches details, stores them as deep data and then looks up the shop. Offline, it
	 * falls back to the saved deep record. The listener's outcome depends only on the detail step,
	 * not on the shop lookup.
	 */
	public void initBusinessDetails(final POIBusiness business, final ResultListener listener) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			poiWebService.fetchBusinessDetails(business.getId(),
					new RequestListener<POIBusinessDetailsResponse>() {
						@Override
						public void onRequestFailure(SpiceException spiceException) {
							listener.onFailure();
						}

						@Override
						public void onRequestSuccess(POIBusinessDetailsResponse result) {
							
							// Details are set on the caller's object first, so the same object,
							// now carrying them, is what gets stored as deep data.
							business.setDetails(result.getDetails());
							DatabaseHelper.getInstance().replacePOIBusinessDeepData(business);
							
							// details are loaded, so a missing shop still counts as success
							POIDataManager.this.initBusinessShop(business, new ResultListener() {
								
								@Override
								public void onSuccess() {
									listener.onSuccess();
								}

								@Override
								public void onFailure() {
									listener.onSuccess();
								}
							});
						}
					});
			
		} else {
			// Offline, only details are copied from the saved record; with no saved record the
			// caller gets onFailure.
			POIBusiness savedDeepBusiness = DatabaseHelper.getInstance().getPOIBusinessDeepDataById(business.getId());
			if (savedDeepBusiness != null) {
				business.setDetails(savedDeepBusiness.getDetails());
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
		}		
	}

	/**
	 * A request failure stores the shop flag as false; a success with a shop stores true; a
	 * success with a null shop leaves the stored flag as it was but still reports success. With no
	 * network it reports failure without touching the database.
	 */
	private void initBusinessShop(final POIBusiness business, final ResultListener listener) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			
			businessShopWebService.fetchShopDetails(business.getId(),
					new RequestListener<BusinessShopResponse>() {
						@Override
						public void onRequestFailure(SpiceException spiceException) {
							POIDataManager.this.updateBusinessShopAvailability(business.getId(), false);
							listener.onFailure();
						}

						@Override
						public void onRequestSuccess(BusinessShopResponse result) {
							if (result.getShop() != null) {
								business.setShop(result.getShop());
								POIDataManager.this.updateBusinessShopAvailability(business.getId(), true);
							}							
							listener.onSuccess();
						}
					});
			
		} else {
			listener.onFailure();
		}		
	}
	
	private void updateBusinessShopAvailability(int businessId, boolean isLorrevanShop) {

		DatabaseHelper.getInstance().updatePOIBusinessShopAvailability(businessId, isLorrevanShop);
	}

	/**
	 * True once at least one business row exists, regardless of whether deep data was ever loaded.
	 */
	public boolean isPOIDataSavedInDb() {
		return (DatabaseHelper.getInstance().getNoOfPOIBusinesses() > 0);
	}

	/**
	 * Reads a flag from default shared preferences; when the key was never written it returns
	 * false.
	 */
	public boolean isPOIUpdateAvailable() {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("isPOIUpdateAvailable", false);
	}

	public List<POIItem> getPOIItemsFromDb() {
		return null;
	}

	/**
	 * Categories are replaced as a whole set here, while businesses below are inserted.
	 */
	public void savePOICategoriesInDb(List<POICategory> categories) {
		DatabaseHelper.getInstance().replacePOICategories(categories);
	}

	public void savePOIBusinessesInDb(List<POIBusiness> businesses) {
		DatabaseHelper.getInstance().insertPOIBusinesses(businesses);
	}

	public List<POIItem> getTopPOIItems() {
		return DatabaseHelper.getInstance().getTopPOIItems();
	}

	public boolean isCategoriesDataInitialized() {
		return categoriesDataInitialized;
	}

	public List<POIBusiness> getAllPOIBusinesses() {
		return DatabaseHelper.getInstance().getAllPOIBusinesses();
	}
	
	public List<POIRegion> getAllPOIRegions() {
		return DatabaseHelper.getInstance().getAllPOIRegions();
	}
	
	public POICategory getCategoryById(int categoryId) {
		return DatabaseHelper.getInstance().getPOICategoryById(categoryId);
	}

	@Override
	public List<POICategory> getPOICategoriesByParentId(int parentId) {
		return DatabaseHelper.getInstance().getPOICategoriesByParentId(parentId);
	}
	
	@Override
	public List<POICategory> getPOICategoriesByFirstParentId(int parentId) {
		return DatabaseHelper.getInstance().getPOICategoriesByFirstParentId(parentId);
	}

	@Override
	public List<POIBusiness> getPOIBusinessesByCategoryId(int categoryId) {
		return DatabaseHelper.getInstance().getPOIBusinessesByCategoryId(categoryId);
	}
	
	@Override
	public List<POIBusiness> getPOIBusinessesByAnyParentCategoryId(int parentId) {
		return DatabaseHelper.getInstance().getPOIBusinessesByAnyParentCategoryId(parentId);
	}
	
	/**
	 * Static, so it uses the user ID from BaseApplication rather than an instance field. The
	 * listener may be null.
	 */
	public static void updatePOIShopOrdersHistory(SpiceManager spiceManager, final ResultListener resultListener) {
	
		String userId = BaseApplication.getUserID();
		
		BusinessShopWebService wSvc = new BusinessShopWebService(APIProperties.getAPIUrl(), userId, spiceManager);
		wSvc.fetchShopOrdersHistory(new RequestListener<OrdersHistoryResponse>() {
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				if (resultListener != null) {
					resultListener.onFailure();	
				}				
			}

			@Override
			public void onRequestSuccess(OrdersHistoryResponse result) {
				
				// Orders are written before the listener runs, so a listener reading the database
				// sees them.
				DbShopDAO.updateOrdersHistory(result.getData().getOrders());
				
				if (resultListener != null) {
					resultListener.onSuccess();	
				}
			}
		});
	}

	public interface POIDataDownloaderListener {

		public void onPOIItemsDownloaded(List<POIBusiness> poiBusinesses, List<POICategory> poiCategories);
	}
	
	public enum DataProvider {
		EXTERNAL, LOCAL
	}
}
