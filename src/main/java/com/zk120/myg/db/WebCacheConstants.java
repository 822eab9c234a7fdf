/*
 * Holds the SQLite file name, table name and column names that WebCacheDao uses to build its
 * queries.
 */
package com.zk120.myg.db;

public interface WebCacheConstants {
	public static final String DB_NAME = "shtech.db";
	public static final String TABLE_NAME = "webcache";

	public static final String URL = "url";
	public static final String VERSION = "version";
	public static final String MIMETYPE = "mimetype";
	public static final String ENCODING = "encoding";
	public static final String DATA = "data";

}
