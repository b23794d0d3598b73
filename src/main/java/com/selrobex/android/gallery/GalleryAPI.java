package com.selrobex.android.gallery;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static helpers for the gallery URL and an image cache folder on external storage.
 */
public class GalleryAPI {

	public static final String EXTRA_GROUP = "group";
	public static final String EXTRA_FILTER = "filter";
	public static final String EXTRA_TITLE = "title";
	/** Base for API calls. */
	public static final String API_BASE = "http://<put your url here pls>/testing/food_get.htm";
	/** Cache directory. */
	public static final String CACHE_DIRECTORY = Environment.getExternalStorageDirectory() + 
			"/com.selrobex.android/cache/";
	
	/** String builder to build file URLs. */
	private static StringBuilder builder = new StringBuilder();

	/** Private constructor */
	private GalleryAPI(){
		// The cache folder is created only when external storage is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			new File(CACHE_DIRECTORY).mkdirs();
		}
	}
	
	/**
	 * Returns URL for API calls.
	 * 
	 * @return URL for API calls.
	 */
	public static String getFilterUrl(){
		return API_BASE;
	}
	
	/**
	 * Returns content from an InputStream.
	 * 
	 * @param is {@link InputStream} having content to read.
	 * @return content from an {@link InputStream}.
	 * @throws IOException if reading fails.
	 */
	public static String getContent(InputStream is) throws IOException{
		// Lines are joined with "\n" and the result is trimmed, so the trailing newline and edge
		// whitespace are dropped.
		StringBuilder builder = new StringBuilder();
		BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
		String line;
		try{
			while((line = buffer.readLine()) != null){
				builder.append(line).append("\n");
			}
		}finally{
			buffer.close();
		}
		
		return builder.toString().trim();
	}
	
	/**
	 * Returns cache file name for a given URL.
	 * 
	 * @param url URL to return file name for.
	 * @return cache file name for a given URL.
	 */
	public static String getCacheFileName(String url){
		// The name is the URL's hashCode plus ".jpg", e.g. "-12345.jpg"; the hash can be negative,
		// and URLs with equal hashes share one file.
		new File(GalleryAPI.CACHE_DIRECTORY).mkdirs();
		builder.setLength(0);
		builder.append(GalleryAPI.CACHE_DIRECTORY);
		builder.append(url.hashCode()).append(".jpg");
		return builder.toString();
	}
	
}
