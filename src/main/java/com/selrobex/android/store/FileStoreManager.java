/*
 * Keeps one domain object's serialized text as a single file named by the store name, either in
 * the app's private files area or in its cache directory. save turns the object into UTF-8 bytes
 * and hands them to saveToFile. load first checks that the file exists, and, if the constructor
 * asked for it, that the file is younger than the object's timeout; it then reads the bytes and
 * lets DomainObjectFactory fill the object. Every method finds the file from _useReliableStorage
 * and _name, which are set only in the constructor. Failures inside load, save and delete are
 * logged and reported as false.
 */
package com.selrobex.android.store;

import android.content.Context;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObjectFactory;
import com.selrobex.android.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class FileStoreManager implements StoreManager {
	private String _name;
	private Context _context;
	/**
	 * When true, load reads the file only if hasValidCache accepts its age; when false, any
	 * existing file is loaded.
	 */
	private boolean _onlyLoadIfCacheIsValid = true;
	/**
	 * Chooses the location: true uses openFileInput/openFileOutput in the app's private files
	 * area, false uses a plain file under getCacheDir.
	 */
	private boolean _useReliableStorage = false;
	
	private final static String LOG_TAG = "FileStoreManager";

	public FileStoreManager(Context context, String name, boolean onlyLoadIfCacheIsValid, boolean useReliableStorage) {
		super();
		if (null == context) {
			throw new IllegalArgumentException("Context can't be null. [store name] = " + name);
		}
		_context = context;
		_name = name;
		_onlyLoadIfCacheIsValid = onlyLoadIfCacheIsValid;
		_useReliableStorage = useReliableStorage;
	}

	/**
	 * Removes the files in the cache directory whose names start with filePrefix, so stores kept
	 * in reliable storage are never touched; a failure is logged rather than thrown.
	 */
	public static void deleteAll(Context context, String filePrefix) {
		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "--- Deleting all cached items");
		}
		try {	
			// delete all cached entities
			File dir = new File(context.getCacheDir().getPath());
			File[] files = dir.listFiles();
			for (int i=0; i<files.length; i++) {
				if (files[i].getName().startsWith(filePrefix)) {
					files[i].delete();
				}
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "Error during deleteAll, with filePrefix: " + filePrefix, e);
		}
	}	
	
	/**
	 * Reads the file into one array sized from available() and returns it; an IOException is
	 * rethrown as a plain Exception carrying the store name.
	 */
	private byte[] loadFromFile() throws Exception {
		byte[] returnValue = null;
		FileInputStream fileInput = null;
		BufferedInputStream input = null;
		try {
			if (_useReliableStorage) {
				fileInput = _context.openFileInput(_name);
			} else {
				File dir = _context.getCacheDir();
				File file = new File(dir.getPath(), _name);
				fileInput = new FileInputStream(file);				
			}
			
			input = new BufferedInputStream(fileInput);
			byte[] data = new byte[input.available()];
			input.read(data);
			returnValue = data;
			if (Logger.isDebugEnabled()) {
				Logger.d(LOG_TAG, "LOAD " + _name);
			}
		} catch (IOException e) {
			throw new Exception("Can't load from file " + _name + ". Error: " + e.getMessage());
		} 
		finally {	
			if (input != null) {
				input.close();
			}
			if (fileInput != null) {
				fileInput.close();
			}		
		}
		return returnValue;
	}

	@Override
	public boolean load(BaseDomainObject object)	{
		boolean debugEnabled = Logger.isDebugEnabled();
		
		Assert.assertNotNull("Target object for data loading is null", object);

		InputStream dataStream = null;
		try {
			if (debugEnabled) { Logger.d(LOG_TAG, "load method, before isStoreExist()"); }
			if (isStoreExist()) {
				if (debugEnabled) { Logger.d(LOG_TAG, "load method, after isStoreExist()"); }
				
				// The condition reduces to: not required, or age under the timeout. For example,
				// with the flag true, a 3600000 ms timeout and a file 600000 ms old, the file
				// loads; if the file is 4000000 ms old, load returns false without reading.
				if ((!_onlyLoadIfCacheIsValid || 
						(_onlyLoadIfCacheIsValid && hasValidCache(object.getCacheTimeoutPeriod(_context))))) {
					byte[] buffer = loadFromFile();
					dataStream = new ByteArrayInputStream(buffer);
					// populate parses the bytes into the caller's object; any exception from
					// reading or parsing ends in the catch below and yields false.
					new DomainObjectFactory().populate(dataStream, object);
					return true;
				}
			}
		}
		catch (Exception ex) {
			Logger.e(LOG_TAG, "Problem loading object from store ", ex);
		}
		finally {
			if (null != dataStream) {
				try {
					dataStream.close();
				}
				catch (Exception e) {
					// do nothing
				}
			}
		}
		return false;
	}

	private void saveToFile(byte[] buffer) throws Exception {
		boolean debugEnabled = Logger.isDebugEnabled();
		// Null or empty buffers write nothing and leave any existing file as it is.
		if (buffer == null || buffer.length == 0) {
			if (debugEnabled) {
				Logger.d(LOG_TAG, "No data to save.");
			}
			return;
		}

		FileOutputStream fileOutput = null;
		BufferedOutputStream output = null;
		try {
			if (_useReliableStorage) {
				  // MODE_PRIVATE overwrites an existing file, so the new bytes replace the old
				  // contents.
				  fileOutput = _context.openFileOutput(_name, Context.MODE_PRIVATE);
			} else {
				File dir = _context.getCacheDir();
				File file = new File(dir.getPath(), _name);
				// createNewFile returns false when the file already exists, so the old file is
				// removed and created again before the write.
				boolean isFileCreated = file.createNewFile();
				if (!isFileCreated) {
					// a bit hacky. make one more attempt
					file.delete();
					file.createNewFile();	
				}
				fileOutput = new FileOutputStream(file);				
			}
			output = new BufferedOutputStream(fileOutput);
			output.write(buffer);
			if (debugEnabled) {
				Logger.d(LOG_TAG, "SAVE " + _name);
			}
		} catch (IOException e) {
			throw new Exception("Can't write to file " + _name + ". Error: " + e.getMessage());
		} finally {
			if (output != null) {
				output.close();
			}
			if (fileOutput != null) {
				fileOutput.close();
			}
		}
	}

	@Override
	public boolean delete() {
		if (Logger.isDebugEnabled()) {
			Logger.d(LOG_TAG, "--- Deleting cached recipe " + _name );
		}
		boolean returnValue = false;
		try {
			if (_useReliableStorage) {
				returnValue = _context.deleteFile(_name);	
			} else {
				File dir = _context.getCacheDir();
				File file = new File(dir.getPath(), _name);
				returnValue = file.delete();				
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "Error during deleting " + _name, e);
			returnValue = false;
		} 
		return returnValue;
	}
	
	/*
	 * Determined weather cache is avalable and is not out of its time
	 */
	protected boolean hasValidCache(long maxCacheTime) {
		boolean hasValidCache = false;
		boolean debugEnabled = Logger.isDebugEnabled();
		try {
			File file;
			if (_useReliableStorage) {
				file = _context.getFileStreamPath(_name);	
			} else {
				File dir = _context.getCacheDir();
				file = new File(dir.getPath(), _name);				
			}
			if (file.exists()) {
				hasValidCache = (System.currentTimeMillis() - file.lastModified()) < maxCacheTime;
				if (debugEnabled) {
					Logger.d(LOG_TAG, "HAS CACHE " + _name + " " + file.lastModified());
				}
			}
		} catch (Exception ignore) {
		} 

		if (!hasValidCache && debugEnabled) {
			Logger.d(LOG_TAG, "CACHE for " + _name + " IS INVALID. Need to reload.");
		}
		return hasValidCache;
	}
	
	@Override
	public boolean isStoreExist() {
		boolean result = false;
		try {
			File file;
			if (_useReliableStorage) {
				file = _context.getFileStreamPath(_name);	
			} else {
				File dir = _context.getCacheDir();
				file = new File(dir.getPath(), _name);				
			}		
			result = file.exists();
		} catch (Exception ignore) {
		}
		
		return result;		
	}
	
	

	@Override
	public boolean save(BaseDomainObject object) {
		Assert.assertNotNull("Saving data object is null", object);		
		try {
			String data = object.serialize();
			// A null or empty serialization writes nothing yet still returns true, leaving any
			// earlier file in place.
			if (data != null && !data.equals("")) {
				saveToFile(data.getBytes("UTF-8"));
			}
			return true;
		} catch (Exception e) {
			Logger.e(LOG_TAG, "Error in saveToStore " + _name, e);
		} 
		return false;
	}
}
