/*
 * Gives page script a small key/value store kept as text files in the app's private files
 * directory. It also reports network status, lists which keys have no file, and closes the hosting
 * activity. Each key maps to <key>.txt under getFilesDir through resolveDataFile, which every file
 * access goes through. putData writes the value of a one-entry JSON object to its file, and
 * getData reads it back as UTF-8.
 */
package com.zk120.myg.javascript;

import android.app.Activity;

import com.zk120.myg.Utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class AccessDataJsInterface {
    private Activity mActivity;
    private String searchResult="";
	public AccessDataJsInterface(Activity activity) {
		this.mActivity=activity;
	}
    /**
     * Both paths are canonicalized before the prefix test, which resolves ".." and links. A key is
     * accepted only if its file lies strictly inside the files directory; otherwise, or on an
     * IOException, the method returns null.
     */
    private File resolveDataFile(String name) {
        try {
            File base = mActivity.getFilesDir().getCanonicalFile();
            File file = new File(base, name + ".txt").getCanonicalFile();
            if (!file.getPath().startsWith(base.getPath() + File.separator)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    @JavascriptInterface
    public boolean isOnline(){

        return Utils.isNetworkConnected(mActivity);
    }
    @JavascriptInterface
    public boolean putData(String strs){
    	System.out.println("JSONObject:"+strs);

    	try{
    		JSONObject jsonObject = new JSONObject(strs);
    		// Only the first name in the JSON object is used, and any further entries are ignored.
    		String key = jsonObject.names().getString(0);
    		System.out.println("putdata:"+key);
    		String data = jsonObject.optString(key);
    		File destFile = resolveDataFile(key);
    		if (destFile == null) {
    			// A rejected key still returns true, as do write errors and bad JSON, so the
    			// result does not signal success.
    			return true;
    		}
    	    System.out.println("pathName:"+destFile.getAbsolutePath());
    	    try (FileOutputStream out = new FileOutputStream(destFile)) {
    	        // getBytes uses the default charset, which is UTF-8 on Android and matches
    	        // getData's decoding.
    	        out.write(data.getBytes());
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    }
    	    
    	}catch(JSONException e){
    		e.printStackTrace();
    	}

        return true;
    }
    @JavascriptInterface
    public String getData(String key){
    	System.out.println("JSONObject:getdata:"+key);
    	 String encoding = "UTF-8";
    	 File file = resolveDataFile(key);
    	        FileInputStream in = null;  
    	        if(file != null && file.isFile() && file.exists()){  
    	  try { 
    	        in = new FileInputStream(file);  
    	        BufferedReader bf = new BufferedReader(new InputStreamReader(in, encoding));  
    	        char[] buffer = new char[1024];
    	        int length;
    	        StringBuilder result = new StringBuilder();  
    	        while((length = bf.read(buffer)) != -1) {
    	            result.append(buffer, 0, length);
    	        }   
    	        return result.toString();  
    	    } catch(Exception e) {  
    	        e.printStackTrace();  
    	     } finally {
    	        try {
    	            if (in != null) in.close();
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	        }
    	     }
    	   }
    	   // null covers a rejected key, no file and any read error alike.
    	   return null;
    }
    @JavascriptInterface
    public String searchBooks(String strs){
    	 List<String> list = new ArrayList<String>();
    	 // Expects a bracketed list of quoted names: the outer brackets and each item's first and
    	 // last character are stripped, so ["a","b"] checks a.txt and b.txt.
    	 String[] ss = strs.substring(1, strs.length()-1).split(",");
    	 for(String s:ss){
    		 File pathName = resolveDataFile(s.substring(1, s.length()-1)); 
    		 if(pathName==null||!pathName.exists()||!pathName.isFile()){
    			 // The item is kept with its quotes, so for ["a","b"] where only a.txt exists the
    			 // result is ["b"].
    			 list.add(s);
    		 }
    	 }
    	 searchResult = list.toString();
        
        return searchResult;
    }
    @JavascriptInterface
    public boolean closeReader(){
         mActivity.finish();
         return true;
         
    }
}
