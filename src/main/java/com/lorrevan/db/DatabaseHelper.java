/*
 * Stores points of interest for an Android app in one SQLite database: categories linked by parent
 * id, businesses with their picture URLs, regions, a per-shop order basket and order history
 * tables. A single shared instance is created by init and returned by getInstance. Most data
 * methods open the database through SQLiteOpenHelper, do their work and close the handle before
 * returning, so calls do not keep a connection open between them. Bulk writes run inside a
 * transaction and turn model objects into rows through POIContentValues, while reads turn cursor
 * rows back into models through POICursorExtractor. Category lookups reach at most two levels
 * below a given parent, and business lookups by parent merge the businesses of those categories.
 */
package com.lorrevan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorrevan.manager.POIDataProvider;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIItem;
import com.lorrevan.model.poi.POIRegion;
import com.lorrevan.model.poi.PictureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class responsible for working with POI-related db
 */
public class DatabaseHelper extends SQLiteOpenHelper implements POIDataProvider {

	/**
	 * Log tag for the insert and replace methods below; it is the fully qualified class name.
	 */
	public static final String TAG = DatabaseHelper.class.getName();
	
	/**
	 * Shared instance set by init; getInstance returns null until init has run, and a second init
	 * replaces the earlier helper.
	 */
	private static DatabaseHelper instance;

	/**
	 * Table names are concatenated directly into the SQL below, so changing one renames the table
	 * for both the schema and every query.
	 */
	public static final String POI_BUSINESS_TABLE = "poi_business";
	public static final String POI_CATEGORY_TABLE = "poi_category";
	public static final String POI_REGIONS_TABLE = "poi_regions";
	public static final String POI_BUSINESS_PICTURES_TABLE = "poi_business_pictures";
	public static final String CURRENT_SHOP_ORDERS_TABLE = "current_poi_shop_orders";
	public static final String ORDERS_HISTORY_TABLE = "orders_history";
	public static final String ORDER_PRODUCT_HISTORY_TABLE = "order_products_history";
	
	/**
	 * Must be called with a Context before any code relies on getInstance.
	 */
	public static void init(Context context) {
		instance = new DatabaseHelper(context);
	}
	
	public static DatabaseHelper getInstance() {
		return instance;
	}
	
	/**
	 * Passes version 1 and a null cursor factory; SQLiteOpenHelper calls onCreate on first open
	 * and onUpgrade only when a higher version number is passed here.
	 */
	protected DatabaseHelper(Context context) {
		super(context, DBProperties.getDatabaseName(), null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Categories form a tree through parent_category_id; a null or 0 parent marks a top-level
		// category, which is how getTopPOIItems reads it.
		db.execSQL("CREATE TABLE if not exists " + POI_CATEGORY_TABLE
				+ "(" + "id" + " INTEGER PRIMARY KEY," + "position"
				+ " INTEGER," + "parent_category_id" + " INTEGER,"
				+ "name" + " TEXT not null,"
				+ "icon_url" + " TEXT" +
				");");

		// has_shop and subscribed hold 1 or 0, written by updatePOIBusinessShopAvailability and
		// updatePOIBusinessSubscription; a null poi_category_id puts a business at top level in
		// getTopPOIItems.
		db.execSQL("CREATE TABLE if not exists " + POI_BUSINESS_TABLE
				+ "(" + "id" + " INTEGER PRIMARY KEY," + "poi_category_id"
				+ " INTEGER," + "name" + " TEXT not null,"
				+ "address" + " TEXT," + "lat" + " REAL,"
				+ "lng" + " REAL,"
				+ "icon_url" + " TEXT,"
				+ "email" + " TEXT,"
				+ "tel" + " TEXT,"
				+ "html_description" + " TEXT,"
				+ "news" + " TEXT,"
				+ "has_shop" + " INTEGER NOT NULL,"
				+ "subscribed" + " INTEGER" +
				");");
		
		db.execSQL("CREATE TABLE if not exists " + POI_REGIONS_TABLE
				+ "(" + "id" + " INTEGER PRIMARY KEY," 
				+ "name" + " TEXT not null,"
				+ "lat" + " REAL,"
				+ "lng" + " REAL"
				+ ");");

		// With the UNIQUE clause and ON CONFLICT REPLACE, a repeated (business, url) pair replaces
		// the earlier row under a new id instead of failing, so both the insert and replace paths
		// below leave one row per pair.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + POI_BUSINESS_PICTURES_TABLE + "(" 
				+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "poi_business_id" + " INTEGER NOT NULL, "
				+ "url" + " TEXT NOT NULL, "
				+ "UNIQUE(poi_business_id, url) ON CONFLICT REPLACE"
				+ ");") ;
		
		// Holds the current basket. No constraint keeps one row per business and product:
		// insertShopOrder always adds a row and updateShopOrder only changes rows that already
		// exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + CURRENT_SHOP_ORDERS_TABLE + "("
				+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "poi_business_id" + " INTEGER NOT NULL, "
				+ "product_id" + " INTEGER NOT NULL, "
				+ "quantity" + " REAL NOT NULL"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ORDERS_HISTORY_TABLE + "("
				+ "id" + " INTEGER PRIMARY KEY,"
				+ "order_no" + " TEXT,"
				+ "order_total" + " REAL,"
				+ "order_date" + " TEXT,"
				+ "order_status" + " TEXT,"
				+ "shop_name" + " TEXT"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ORDER_PRODUCT_HISTORY_TABLE + "("
				+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "order_history_id" + " INTEGER,"
				+ "name" + " TEXT,"
				+ "price" + " REAL,"
				+ "quantity" + " REAL,"
				+ "icon_url" + " TEXT"
				+ ");");
	}

	/**
	 * Only the category, business and current-order tables are dropped; because onCreate uses IF
	 * NOT EXISTS, the regions, pictures and history tables keep their rows across the upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + POI_CATEGORY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + POI_BUSINESS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CURRENT_SHOP_ORDERS_TABLE);

		onCreate(db);
	}
	
	/**
	 * One insert with no transaction; the row comes from POIContentValues.getForBusiness.
	 */
	public void addPOIBusiness(POIBusiness poib) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(POI_BUSINESS_TABLE, null, POIContentValues.getForBusiness(poib));
		db.close();
	}
	
	/**
	 * SQLite has no boolean type, so the flag is stored as 1 or 0 in the NOT NULL column; an
	 * unknown id updates no row.
	 */
	public void updatePOIBusinessShopAvailability(int poiId, boolean hasShop) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("has_shop", hasShop?1:0);
		db.update(POI_BUSINESS_TABLE, cv, "id = ?", new String[] {Integer.toString(poiId)});
		db.close();
	}

	public void insertPOIBusinesses(List<POIBusiness> businesses) {
		SQLiteDatabase db = getWritableDatabase();
		// The rows commit together: setTransactionSuccessful is reached only if the loop finishes,
		// and the finally block ends the transaction, rolling it back otherwise, and closes the
		// handle.
		db.beginTransaction();

		try {
			for (POIBusiness poiItem : businesses) {
				if (poiItem != null) {
					// only businesses assigned to a real category are inserted
					if (!poiItem.hasCategory() || poiItem.getCategoryId() == 0)
						continue;
					try {
						db.insert(POI_BUSINESS_TABLE, null,
								POIContentValues.getForBusiness(poiItem));
					} catch (SQLiteConstraintException exception) {
						Log.e(TAG, "[insertPOIBusinesses()], " + exception.getMessage());
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Writes business rows the same way insertPOIBusinesses does, then stores picture URLs in a
	 * second transaction once the first has closed. Picture rows are written for every non-null
	 * business in the list, including those skipped here for having no category.
	 */
	public void insertPOIBusinessesDeepData(List<POIBusiness> businesses) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		try {
			for(POIBusiness poiItem : businesses) {
				if (poiItem != null) {
					if (!poiItem.hasCategory() || poiItem.getCategoryId() == 0)
						continue;
					try {
						db.insert(POI_BUSINESS_TABLE, null, POIContentValues.getForBusiness(poiItem));
					} catch (SQLiteConstraintException exception) {
						Log.e(TAG, "[insertPOIBusinesses()], " + exception.getMessage());
					}
				}
			}
			db.setTransactionSuccessful();
		} 
		finally {
			db.endTransaction();
			db.close();
		}
		insertPOIBusinessesPictureUrls(businesses);
	}
	
	/**
	 * Upsert by id: it tries an update with the shallow values and inserts the same values when no
	 * row matched. For example, an absent id 7 gives an update count of 0 and then an insert.
	 */
	public void updateShallowPOIBusinessesData(List<POIBusiness> businessList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		for(POIBusiness business : businessList) {
			boolean updated = false;
			updated = db.update(POI_BUSINESS_TABLE, 
						POIContentValues.getForShallowPOIBusinessData(business), "id=" + business.getId(), null) > 0;
			if(!updated) {
				db.insert(POI_BUSINESS_TABLE, null, 
						POIContentValues.getForShallowPOIBusinessData(business));
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close() ;
	}
	
	/**
	 * Unlike the insert methods, this skips only businesses whose category is present and equal to
	 * 0, so a business without a category is still written. replace deletes any row with the same
	 * primary key and inserts the new one, so columns missing from the content values end up null.
	 */
	public void replacePOIBusinesses(List<POIBusiness> businesses) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		for(POIBusiness poiBusiness : businesses) {
			if (poiBusiness != null) {
				if (poiBusiness.hasCategory() && poiBusiness.getCategoryId() == 0)
					continue;
				try {
					// replace returns the new row id, or -1 when the row could not be written;
					// only that value decides which log line appears.
					if (db.replace(POI_BUSINESS_TABLE, null, POIContentValues.getForBusiness(poiBusiness)) == -1) {
						Log.i(TAG, "[replacePOIBusinesses()] inserting, id: " +
								poiBusiness.getId()) ;
					} else {
						Log.i(TAG, "[replacePOIBusinesses()] updating, id: " + 
								poiBusiness.getId()) ;
					}
				} catch (Exception exception) {
					Log.d(TAG, "[replacePOIBusinesses] Exception: ");
					exception.printStackTrace() ;
				}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
		// Pictures are handled after the business transaction has committed and closed, each
		// business in its own transaction. This loop does not repeat the category check, so a
		// business skipped above can still get picture rows.
		for(POIBusiness poiBusiness : businesses) {
			if(poiBusiness != null && poiBusiness.hasPictureInfos()) {
				replacePOIBusinessPictureUrls(poiBusiness) ;
			}
		}
	}
	
	/**
	 * Uses the full getForBusiness values through replace, as one statement with no transaction.
	 */
	public void replacePOIBusinessShallowData(POIBusiness businessShallow) {
		SQLiteDatabase db = getWritableDatabase();
		db.replace(POI_BUSINESS_TABLE, null, POIContentValues.getForBusiness(businessShallow));
		db.close();
	}
	
	/**
	 * Two separate database opens, the business row first and then its picture URLs; a failure in
	 * the second leaves the first write in place.
	 */
	public void replacePOIBusinessDeepData(POIBusiness businessDeep) {
		replacePOIBusinessShallowData(businessDeep) ;
		replacePOIBusinessPictureUrls(businessDeep) ;
	}
	
	/**
	 * Each non-null business must return a non-null list from getPictureInfos, since the inner
	 * loop iterates it directly. A failure on a single URL is logged and skipped, and the whole
	 * batch commits at the end.
	 */
	private void insertPOIBusinessesPictureUrls(List<POIBusiness> businesses) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues cv = null ;

		for (POIBusiness business : businesses) {
			if (business == null)
				continue;
			List<PictureInfo> pictureInfos = business.getPictureInfos() ;
			for (PictureInfo pictureInfo : pictureInfos) {
				cv = new ContentValues() ;
				cv.put("poi_business_id", business.getId()) ;
				cv.put("url", pictureInfo.getUrl()) ;
				try {
					db.insert(POI_BUSINESS_PICTURES_TABLE, null, cv) ;
				} catch (Exception exception) {
					Log.w(TAG, String.format("[insertPOIBusinessesPictureUrls()], business id: %d",
								business.getId()));
					exception.printStackTrace() ;
				}
			}
		}
		
		db.setTransactionSuccessful() ;
		db.endTransaction() ;
		db.close() ;
	}
	
	/**
	 * Adds or refreshes one row per URL of the business; URLs already stored but missing from the
	 * list are not removed.
	 */
	private void replacePOIBusinessPictureUrls(POIBusiness business) {
		SQLiteDatabase db = this.getWritableDatabase() ;
		db.beginTransaction() ;
		ContentValues cv = null ;
		
		List<PictureInfo> pictureInfos = business.getPictureInfos() ;
		for (PictureInfo pictureInfo : pictureInfos) {
			cv = new ContentValues() ;
			cv.put("poi_business_id", business.getId()) ;
			cv.put("url", pictureInfo.getUrl()) ;
			try {
				db.replace(POI_BUSINESS_PICTURES_TABLE, null, cv) ;
			} catch (Exception exception) {
				Log.w(TAG, "[insertPOIBusinessPictureURLs], business: "
							+ business.toString() + ". Exception: ");
				exception.printStackTrace() ;
			}
		}
		
		db.setTransactionSuccessful() ;
		db.endTransaction() ;
		db.close() ;
	}
	
	/**
	 * replace lets a category with an existing id overwrite the stored row. The finally block
	 * guarantees endTransaction, and the handle is closed after it.
	 */
	public void replacePOICategories(List<POICategory> categories) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for(POICategory category : categories) {
				db.replace(POI_CATEGORY_TABLE, null, POIContentValues.getForCategory(category));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * Plain inserts: a category whose id already exists gets no new row, while the rest of the
	 * batch still commits.
	 */
	public void insertPOICategories(List<POICategory> categories) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		for (POICategory cat : categories) {
			try {
				db.insert(POI_CATEGORY_TABLE, null, POIContentValues.getForCategory(cat));
			} catch (SQLiteConstraintException exception) {
				Log.e(TAG, "[insertPOICategories()], " + exception.getMessage());
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
		
	/**
	 * Same batch pattern as insertPOICategories, applied to regions.
	 */
	public void insertPOIRegions(List<POIRegion> regions) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		for(POIRegion region: regions) {
			try {
				db.insert(POI_REGIONS_TABLE, null, POIContentValues.getForRegion(region));
			} catch (SQLiteConstraintException exception) {
				Log.e(TAG, "[insertPOIRegions()], " + exception.getMessage());
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	public void insertPOICategory(POICategory category) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(POI_CATEGORY_TABLE, null, POIContentValues.getForCategory(category));
		db.close();
	}
	
	/**
	 * Returns the roots of the browsing tree in one list: first every category whose parent is
	 * null or 0, then every business with a null category.
	 */
	public List<POIItem> getTopPOIItems() {
		List<POIItem> topPOIItems = new ArrayList<POIItem>() ;
		Cursor cursor = null ;
		
		SQLiteDatabase db = getReadableDatabase();
		
		cursor = db.rawQuery("SELECT * FROM " + POI_CATEGORY_TABLE
				+ " WHERE parent_category_id IS NULL OR parent_category_id = 0;", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					topPOIItems.add(POICursorExtractor.getPOICategory(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		
		// The same readable handle serves both queries and is closed once, after the second
		// cursor.
		cursor = db.rawQuery("SELECT * FROM " + POI_BUSINESS_TABLE
				+ " WHERE poi_category_id IS NULL;", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					topPOIItems.add(POICursorExtractor.getBusiness(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		
		db.close() ;
		return topPOIItems;
	}
	
	@Override
	public List<POIBusiness> getPOIBusinessesByCategoryId(int categoryId) {
		List<POIBusiness> businesses = new ArrayList<POIBusiness>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_BUSINESS_TABLE
				+ " WHERE poi_category_id = " + categoryId, null);

		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			do {
				businesses.add(POICursorExtractor.getBusiness(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return businesses;
	}
	

	@Override
	public List<POIBusiness> getPOIBusinessesByAnyParentCategoryId(int parentCategoryId) {
		List<POIBusiness> businesses = new ArrayList<POIBusiness>();

		businesses.addAll(getPOIBusinessesByCategoryId(parentCategoryId));
		List<POICategory> childrenCategories = getPOICategoriesByParentId(parentCategoryId);
		for(POICategory childCategory: childrenCategories) {
			businesses.addAll(getPOIBusinessesByCategoryId(childCategory.getId()));
		}
		
		return businesses;
	}
	
	@Override
	public List<POICategory> getPOICategoriesByParentId(int parentId) {
		List<POICategory> categories = new ArrayList<POICategory>();
		List<POICategory> firstLvlChildren = getPOICategoriesByFirstParentId(parentId);
		for(POICategory firstLvlChild : firstLvlChildren) {
			categories.add(firstLvlChild);
			categories.addAll(getPOICategoriesByFirstParentId(firstLvlChild.getId()));
		}
		return categories;
	}
	
	@Override
	public List<POICategory> getPOICategoriesByFirstParentId(int categoryId) {
		List<POICategory> categories = new ArrayList<POICategory>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_CATEGORY_TABLE
				+ " WHERE parent_category_id = " + categoryId + ";", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					categories.add(POICursorExtractor.getPOICategory(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			db.close();
		}

		return categories;
	}
	
	/**
	 * Returns the category with that id, or null when none exists.
	 */
	public POICategory getPOICategoryById(int id) {
		POICategory category = null;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_CATEGORY_TABLE
				+ " WHERE id = " + id + ";", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				return POICursorExtractor.getPOICategory(cursor);
			}
		} finally {
			cursor.close();
		}

		db.close();
		return category;
	}
	
	public List<POICategory> getAllPOICategories() {
		List<POICategory> categories = new ArrayList<POICategory>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_CATEGORY_TABLE
				+ ";", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					categories.add(POICursorExtractor.getPOICategory(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		db.close();
		return categories;
	}
	
	
	/**
	 * Loads every business row into memory; the list is empty when the table is.
	 */
	public List<POIBusiness> getAllPOIBusinesses() {
		List<POIBusiness> businesses = new ArrayList<POIBusiness>();

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_BUSINESS_TABLE
				+ ";", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {								
					POIBusiness b = POICursorExtractor.getBusiness(cursor);					
					businesses.add(b);
					
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		db.close();
		return businesses;
	}
	
	/**
	 * Loads every region row; the list is empty when the table is.
	 */
	public List<POIRegion> getAllPOIRegions() {
		List<POIRegion> regions = new ArrayList<POIRegion>();
		
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_REGIONS_TABLE
				+ ";", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {								
					POIRegion region = POICursorExtractor.getRegion(cursor) ;					
					regions.add(region);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		
		db.close() ;
		return regions;
	}
	
	/**
	 * Builds the full business from the business row, then reads its picture URLs and wraps each
	 * one in a PictureInfo. It returns null when no business has that id, and in that case the
	 * picture table is not read.
	 */
	public POIBusiness getPOIBusinessDeepDataById(int id){
		POIBusiness poiBusiness = getPOIBusinessWithoutPictures(id);
		if(poiBusiness != null) {
			List<String> picUrls = getBusinessPictureUrls(id);
			List<PictureInfo> pictures = new ArrayList<PictureInfo>();
			for (String url : picUrls) {
				pictures.add(new PictureInfo(url));
			}
			poiBusiness.setPictureInfos(pictures);
		}
		return poiBusiness;
	}
	
	/**
	 * Returns null when no row matches or when building the model from the cursor throws; the
	 * exception is printed, not rethrown.
	 */
	private POIBusiness getPOIBusinessWithoutPictures(int id){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_BUSINESS_TABLE
				+ " WHERE id = " + id + ";", null);

		try{
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			POIBusiness business = POICursorExtractor.getBusiness(cursor);
			cursor.close();
			db.close();
			return business;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		db.close();

		return null;
	}
	
	/**
	 * Returns the stored URLs of one business in the order the query yields them, or an empty list
	 * when none are stored.
	 */
	public List<String> getBusinessPictureUrls(int businessId) {
		List<String> picUrls = new ArrayList<String>() ;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT url FROM " + POI_BUSINESS_PICTURES_TABLE 
				+ " WHERE poi_business_id = " + businessId + ";", null);
		try {
			if(cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					picUrls.add(cursor.getString(cursor.getColumnIndex("url"))) ;
				} while (cursor.moveToNext()) ;
			}
		} finally {
			cursor.close() ;
			db.close() ;
		}
		
		return picUrls ;
	}
	
	/**
	 * Counts rows by running a full SELECT and reading the cursor's row count.
	 */
	public int getNoOfPOIBusinesses() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + POI_BUSINESS_TABLE + ";",
				null);
		try {
			return c.getCount();
		} finally {
			c.close();
			db.close();
		}
	}

	/**
	 * Sets the quantity on every row for that business and product pair. When no such row exists
	 * nothing is written, so a new product has to go through insertShopOrder.
	 */
	public void updateShopOrder(int businessId, int productId, float quantity){
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db.update(CURRENT_SHOP_ORDERS_TABLE, POIContentValues.getForShopOrder(businessId, productId, quantity), 
					"poi_business_id=" + businessId + " AND product_id=" + productId, null);
		} finally {
			db.close();
		}
		
	}
	
	/**
	 * Always adds a new row; calling it twice for the same pair leaves two rows.
	 */
	public void insertShopOrder(int businessId, int productId, float quantity){
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db.insert(CURRENT_SHOP_ORDERS_TABLE, null, POIContentValues.getForShopOrder(businessId, productId, quantity));
		} finally {
			db.close();
		}
	}
	
	/**
	 * Deletes every row for the pair, including duplicates.
	 */
	public void removeShopOrder(int businessId, int productId){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(CURRENT_SHOP_ORDERS_TABLE, "poi_business_id=" + businessId + " AND product_id=" + productId, null);
		db.close();
	}
	
	/**
	 * Returns the quantity of the first matching row, or 0 when none exists, so a missing order
	 * and a stored 0 look the same to the caller.
	 */
	public float getOrderQuantityForShopProduct(int businessId, int productId){
		float quantity = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT product_id, quantity FROM " + CURRENT_SHOP_ORDERS_TABLE
				+ " WHERE poi_business_id = " + businessId 
				+ " AND product_id = " + productId + ";", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				quantity = cursor.getFloat(cursor
						.getColumnIndex("quantity"));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return quantity;
	}
	
	/**
	 * Maps product id to quantity for one shop; when a product has several rows, the one read last
	 * wins because put overwrites.
	 */
	public Map<Integer, Float> getCurrentShopOrders(int businessId){
		Map<Integer, Float> qtys = new HashMap<Integer, Float>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT product_id, quantity FROM " + CURRENT_SHOP_ORDERS_TABLE
				+ " WHERE poi_business_id = " + businessId + ";", null);
		try {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					int productId = cursor.getInt(cursor
							.getColumnIndex("product_id"));
					float quantity = cursor.getFloat(cursor
							.getColumnIndex("quantity"));
					qtys.put(productId, quantity);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			db.close();
		}
		
		return qtys;
	}
	
	/**
	 * Checks existence by business id only; other fields of the argument are ignored.
	 */
	public boolean hasPOI(POIBusiness business) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_BUSINESS_TABLE
				+ " WHERE id = " + business.getId() + ";", null);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
			db.close();
		}	
	}
	
	/**
	 * Checks existence by category id only, the same way hasPOI does for businesses.
	 */
	public boolean hasPOICategory(POICategory category){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + POI_CATEGORY_TABLE
				+ " WHERE id = " + category.getId() + ";", null);
	
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
			db.close();
		}	
	}
	
	/**
	 * Overwrites the stored category with that id; an unknown id changes nothing and inserts
	 * nothing.
	 */
	public void updatePOICategory(POICategory category)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(POI_CATEGORY_TABLE, POIContentValues.getForCategory(category), "id=" + category.getId(), null);
		db.close();
	}
	
	/**
	 * Overwrites the business row with that id using the full content values; an unknown id
	 * inserts nothing.
	 */
	public void updateBusiness(POIBusiness business)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(POI_BUSINESS_TABLE, POIContentValues.getForBusiness(business), "id=" + business.getId(), null);
		db.close();
	}
	
	/**
	 * Changes only the news column of one business.
	 */
	public void updatePOINews(int poiBusinessId, String news) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("news", news);
		db.update(POI_BUSINESS_TABLE, contentValues, "id=" + poiBusinessId, null);
		db.close();
	}
	
	/**
	 * Empties the business table but keeps picture rows; removeDeepPOIBusinessesData clears both.
	 */
	public void removePOIBusinessData()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(POI_BUSINESS_TABLE, null, null);
		db.close();
	}
	
	public void removePOICategoriesData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(POI_CATEGORY_TABLE, null, null);
		db.close();
	}
	
	public void removePOIRegionsData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(POI_REGIONS_TABLE, null, null);
		db.close();
	}
	
	/**
	 * Clears businesses and then pictures as two separate statements, with no transaction around
	 * them.
	 */
	public void removeDeepPOIBusinessesData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(POI_BUSINESS_TABLE, null, null);
		db.delete(POI_BUSINESS_PICTURES_TABLE, null, null) ;
		db.close();
	}
	
	/**
	 * Stored as 1 or 0, like has_shop.
	 */
	public void updatePOIBusinessSubscription(int businessId, boolean subscribing) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("subscribed", subscribing ? 1 : 0);
		db.update(POI_BUSINESS_TABLE, contentValues, "id=" + businessId, null);	
		db.close();
	}

}
