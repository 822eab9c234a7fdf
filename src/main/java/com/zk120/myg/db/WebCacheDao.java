/*
 * Wraps one SQLite database of cached web resources, keyed by URL and version, behind one shared
 * instance. The first getWebCacheDao call opens the file from the app's databases directory. If
 * that file is missing or fails to open, it first copies a bundled asset of the same name over it.
 * Later calls return the same instance and ignore their context. Each read and write method first
 * checks that the shared handle is open and turns any exception into false or null, the same
 * result as no matching rows.
 */
package com.zk120.myg.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebCacheDao {
	private SQLiteDatabase db;
	private static WebCacheDao webCacheDao;
	private WebCacheDao(Context context) {
		db = openDatabases(context, WebCacheConstants.DB_NAME);
	}
	/**
	 * Only the first call's context reaches the constructor; later contexts are ignored.
	 */
	public static WebCacheDao getWebCacheDao(Context context){
		if(webCacheDao==null){
			webCacheDao = new WebCacheDao(context);
		}
		return webCacheDao;
	}
	/**
	 * 获得本地数据库，不存在或无法打开时从assets复制后重新打开
	 * @param dbName 数据库文件名
	 */
	private SQLiteDatabase openDatabases(Context context,String dbName) {
		// getDatabasePath gives the file under the app's databases directory, which is also where
		// copydb writes the asset copy.
		File database = context.getDatabasePath(dbName);
		SQLiteDatabase db = null;
		if (database.exists()) //判断文件是否存在
		 {
			try {
	            db = SQLiteDatabase.openDatabase(database.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			}catch(Exception e){
	            // A file that exists but cannot be opened read-write is replaced with the asset
	            // copy and opened again, so any rows it held are lost.
	            copydb(context,dbName,database);
	            // If the copy failed, openOrCreateDatabase still opens or creates a file here,
	            // which may then lack the webcache table, so later calls fall into their catch
	            // blocks.
	            db = SQLiteDatabase.openOrCreateDatabase(database, null); //重新打开
	        }
		}else{
			copydb(context,dbName,database);
	        db = SQLiteDatabase.openOrCreateDatabase(database, null); //重新打开
		}
		return db;
	}
	private void copydb(Context context,String dbName,File database) {
		// 查找在assets下的数据库文件
		AssetManager am = context.getAssets();
		InputStream is = null;
		FileOutputStream os = null;
		try {
			
			is = am.open(dbName);
			// mkdirs is needed because the databases directory may not exist before the app's
			// first database is created.
			database.getParentFile().mkdirs();
			// The output stream is opened only after the asset opened, so a missing asset leaves
			// any existing file untouched.
			os = new FileOutputStream(database); //将数据库文件写入本地
			byte[] buffer = new byte[1024]; //每次取1024字节
			int length = 0; //一次取得的字节数
			// read returns -1 at end of stream, and only the bytes actually read are written, so a
			// short last chunk is not padded.
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e) {
			// Copy errors are only logged; the caller opens the file anyway, which may hold a
			// partial copy.
			e.printStackTrace();
		} finally {
			//关闭流；
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	/**
	 * 插入
	 */
	public boolean insert(String url/*网址*/,String version_code/*缓存的版本*/,String mimetype/*资源的编码类型*/,String encoding /*资源的编码*/,byte[] data /*网页数据*/) {
		try{
		boolean flag = false;
		ContentValues contentValues = new ContentValues();
		contentValues.put(WebCacheConstants.URL, url);
		contentValues.put(WebCacheConstants.VERSION, version_code);
		contentValues.put(WebCacheConstants.MIMETYPE, mimetype);
		contentValues.put(WebCacheConstants.ENCODING, encoding);
		contentValues.put(WebCacheConstants.DATA, data);
		// On a closed handle nothing is written and false is returned, even though the values were
		// already built.
		if(!db.isOpen()){
			return flag;
		}
		// insert returns the new row id, or -1 when SQLite rejects the row; this method does not
		// check for an existing url/version pair.
		long result = db.insert(WebCacheConstants.TABLE_NAME, null,contentValues);
		System.out.println("insert:"+result+":"+url);
		if(result!=-1){
			flag = true;
		}
		return flag;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 删除版本既不是当前版本也不是88888的所有数据
	 */
	public boolean delete(String version_code/*当前缓存的版本*/) {
		try{
			if(!db.isOpen()){
				return false;
			}
		boolean flag = false;
		// Example: with version_code "3", rows at versions "1" and "2" are removed while "3" and
		// "88888" remain; returns true only when at least one row was removed.
		int result = db.delete(WebCacheConstants.TABLE_NAME, WebCacheConstants.VERSION+"!=? and "+WebCacheConstants.VERSION+"!=?", new String[]{version_code,"88888"});
		System.out.println("delete:"+result+":"+version_code);
		if(result!=0){
			flag = true;
		}
		return flag;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 将版本不是88888的所有数据的版本置为1
	 */
	public boolean update() {
		try {
			boolean flag = false;
			ContentValues contentValues = new ContentValues();
			contentValues.put(WebCacheConstants.VERSION, "1");
			if (!db.isOpen()) {
				return flag;
			}
			// Every row not at 88888 is set to "1", so a following delete with any version other
			// than "1" removes all of them; rows already at "1" still count toward the result.
			int result = db.update(WebCacheConstants.TABLE_NAME, contentValues,
					WebCacheConstants.VERSION + "!=?", new String[] { "88888" });
			System.out.println("updateupdate0:" + result);
			if (result != 0) {
				flag = true;
			}
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 更新
	 */
	public boolean update(String url/*网址*/,String version_code/*缓存的版本*/,byte[] data /*网页数据*/) {
		try{
		boolean flag = false;
		ContentValues contentValues = new ContentValues();
		contentValues.put(WebCacheConstants.DATA, data);
		if(!db.isOpen()){
			return flag;
		}
		// Only the data column changes, and mimetype and encoding stay as inserted. A missing
		// url/version pair updates nothing and returns false; no row is inserted.
		int result = db.update(WebCacheConstants.TABLE_NAME, contentValues,WebCacheConstants.URL+"=? and "+WebCacheConstants.VERSION+"=?", new String[]{url,version_code});
		System.out.println("update:"+result+":"+url);
		if(result!=0){
			flag = true;
		}
		return flag;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 查询
	 */
	public WebCacheInfo query(String url/*网址*/,String version_code/*缓存的版本*/) {
		WebCacheInfo info = null;
		String mimetype/*资源的编码类型*/;
		String encoding /*资源的编码*/;
		byte[] data /*网页数据*/;
		if(!db.isOpen()){
			return info;
		}
		Cursor cursor = null;
		try{
		cursor = db.query(WebCacheConstants.TABLE_NAME, new String[]{WebCacheConstants.MIMETYPE,WebCacheConstants.ENCODING,WebCacheConstants.DATA}, WebCacheConstants.URL+"=? and "+WebCacheConstants.VERSION+"=?", new String[]{url,version_code}, null, null, null);
		// If several rows match, each one replaces info, so the last row the cursor returns wins;
		// with no match, info stays null.
		while(cursor.moveToNext()){
			mimetype = cursor.getString(0);
			encoding = cursor.getString(1);
			data = cursor.getBlob(2);
			info = new WebCacheInfo(url,version_code,mimetype,encoding,data);
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				try{
				cursor.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return info;
	}
	/**
	 * 查询html所对应的数据
	 */
	public byte[] queryData(String url/*网址*/,String version_code/*缓存的版本*/) {
		byte[] data /*网页数据*/=null;
		if (!db.isOpen()) {
			return data;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(WebCacheConstants.TABLE_NAME,
					new String[] { WebCacheConstants.DATA },
					WebCacheConstants.URL + "=? and "
							+ WebCacheConstants.VERSION + "=?", new String[] {
							url, version_code }, null, null, null);
			// As in query, the blob of the last matching row is kept, and null means no match, a
			// closed handle or an exception.
			while (cursor.moveToNext()) {
				data = cursor.getBlob(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	/**
	 * The shared instance keeps the closed handle, and getWebCacheDao does not reopen it, so later
	 * calls return false or null from their isOpen checks.
	 */
	public void close() {
		if(db.isOpen()){
			db.close();
		}
	}

}
