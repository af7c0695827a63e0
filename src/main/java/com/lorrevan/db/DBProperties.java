/*
 * Static holder for the database name, which stays null until setDatabaseName is called.
 */
package com.lorrevan.db;

public class DBProperties{
	private static String databaseName;
	
	public static String getDatabaseName() {
		return databaseName;
	}
	
	public static void setDatabaseName(String databaseName) {
		DBProperties.databaseName = databaseName;
	}
}
