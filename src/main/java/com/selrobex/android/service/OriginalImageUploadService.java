package com.selrobex.android.service;

import android.app.IntentService;
import android.content.Intent;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.FileIOSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Deletes original .JPF images whose error file records MAXIMUM_CHANCE_FOR_UPLOADING or more
 * failed attempts, one line per attempt.
 */
public class OriginalImageUploadService extends IntentService {
	public static final String LOG_TAG = "OriginalImageUploadService";
	public static final int MAXIMUM_CHANCE_FOR_UPLOADING = 3;
	public static final String DUMMY_LINE = "1";

	public OriginalImageUploadService() {
		super("OriginalImageUploadService");
	}
	
	private boolean hasReachMaximumChanceForUploading(String origFileNameWithExt) {
		boolean hasReached = false;
		try {
			//only work file name without extension 
			String origFileName = origFileNameWithExt.replace(".JPF", "");
			if (CounterApplication.isDebugOn()) {Logger.d(LOG_TAG, "DA inside hasReachMaximumChanceForUploading: fileNameWithoutExtension: " + origFileName);}
			File errorFile = FileIOSupport.getErrorOrigImageFile(origFileName);
			if (errorFile != null && errorFile.exists()) {
				//if there is error file, check how many error has been occured
				BufferedReader reader = new BufferedReader(new FileReader(errorFile));
				int numberOfErrors = 0;
				// Lines are counted regardless of their content.
				try {
					while(reader.readLine() != null) {
						numberOfErrors ++;
					}
				} finally {
					reader.close();
				}
				
				// Only the error file is deleted here. The image is deleted by onHandleIntent when
				// this returns true.
				if (numberOfErrors >= MAXIMUM_CHANCE_FOR_UPLOADING) {
					//it's the time to remove orig file and error file
					//orig file will be removed by the caller, just delete error file
					errorFile.delete();
					hasReached = true;
				}
			}
		} catch (Exception e) {
			// Any read failure returns false, so the image is kept.
			Logger.e(LOG_TAG, e);
		}
		
		return hasReached;
	}
	
	private void increaseErrorFileLine(String origFileNameWithExt) {
		File errorFile = null;
		//only work file name without extension 
		String origFileName = origFileNameWithExt.replace(".JPF", "");
		errorFile = FileIOSupport.getErrorOrigImageFile(origFileName);
		if (errorFile == null) {
			//there is no point to increase error count
			return;
		}
		
		BufferedWriter writer = null;
		try {
			//append is true
			writer = new BufferedWriter(new FileWriter(errorFile, true));
			if (errorFile.exists()) {
				writer.newLine();
			}
			writer.write(DUMMY_LINE);
			writer.flush();
		} catch (Exception e) {
			Logger.e(LOG_TAG, e);
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
				//no any action
			}
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Utils.getCurrentDateInt();
		if (intent != null) {
			intent.getIntExtra("others_date_int", Utils.getCurrentDateInt());
		}
		
		final File origImageFileRoot = FileIOSupport.getOrigImageFileFolder();
		if (origImageFileRoot == null)
			return;
		
		try {
			// listFiles returns null if the folder can't be listed. The loop then throws, and the
			// catch below ends the pass with nothing deleted.
			File[] origImageFiles = origImageFileRoot.listFiles();
			for (File imageFile : origImageFiles) {
				String fileName = imageFile.getName();
				// The suffix check is case-sensitive, so ".jpf" files are ignored.
				if (!fileName.endsWith(".JPF"))
					continue;
				
				if (hasReachMaximumChanceForUploading(fileName)) {
					//upload attempts are used up, drop the original image
					imageFile.delete();
				}
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, e);
		}
	}
}
