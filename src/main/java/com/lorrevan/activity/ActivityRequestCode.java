package com.lorrevan.activity;

/**
 * For constants representing codes to identify an activity and its intended result.
 * 
 * 
 */
public interface ActivityRequestCode
{

    /**
     * Request code for the product details screen; each code must be distinct so returned results
     * can be told apart.
     */
    public static final int PRODUCT_DETAILS = 1;

}
