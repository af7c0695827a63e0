/*
 * Lookups of POI categories and businesses by category and parent category, which POIDataManager
 * answers from the local database.
 */
package com.lorrevan.manager;

import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;

import java.util.List;

public interface POIDataProvider {
	List<POICategory> getPOICategoriesByParentId(int parentId);
	List<POICategory> getPOICategoriesByFirstParentId(int parentId);
	List<POIBusiness> getPOIBusinessesByCategoryId(int categoryId);
	List<POIBusiness> getPOIBusinessesByAnyParentCategoryId(int parentId);
}
