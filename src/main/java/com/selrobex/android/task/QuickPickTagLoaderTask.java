/*
 * Loads a manufacturer's quick-pick tag list in the background and reports it through a
 * ResultReceiver. doInBackground first reads a cached XML file named by getFileName. If
 * loadFromFile gives nothing, syncFromHttp downloads to the same file name and loadFromFile runs
 * once more. Extra menu entries are appended to the list, and onPostExecute sends LOADED_OK with
 * the list or LOADED_FAILED with a null list. The cache file name and the request's lang and mkt
 * parameters follow the same locale rules, so a download lands where the next read looks.
 */
package com.selrobex.android.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Xml;

import com.selrobex.android.Constants;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.ui.ManufacturerTagPickFragment;
import com.selrobex.android.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads the quick-pick tag list for one manufacturer. It uses a cached XML file in app-private
 * storage first and refetches over HTTP when that file is missing or stale. The list is posted to
 * the receiver under "quick_pick_tags_list"; when neither gives a list, LOADED_FAILED is sent.
 */
public class QuickPickTagLoaderTask extends AsyncTask<String, Void, ArrayList<String>> {

	private static final String LOG_TAG = "QuickPickLoaderTask";
	public static final int LOADED_OK = 0;
	public static final int LOADED_FAILED = 1;
	/**
	 * Held weakly so a pending task does not keep the caller's Context reachable; doInBackground
	 * reads it back with get().
	 */
	private WeakReference<Context> contextRef;
	private ResultReceiver resultReceiver;
	/**
	 * Passed to the XML handler that fills the list, and when true adds the categories entry near
	 * the end of the list.
	 */
	protected boolean highlightOnly = true;

	public QuickPickTagLoaderTask(Context context, ResultReceiver resultReceiver, boolean highlightOnly) {
		this.contextRef = new WeakReference<Context>(context);
		this.resultReceiver = resultReceiver;
		this.highlightOnly = highlightOnly;
	}

	// Meat of the processing
	@Override
	protected ArrayList<String> doInBackground(String... params) {
		ArrayList<String> items = null;

		try {

			// The first execute argument is the manufacturer name; it names the cache file, the
			// request and the view-all entry.
			String manName = params[0];

			Context ctx = contextRef.get();

			// Try the cached file first
			items = loadFromFile(ctx, getFileName(manName));
			// Try and reload from HTTP
			if (items == null) {
				// A successful download only writes the file; the list is then read back through
				// loadFromFile, which does the parsing.
				if (syncFromHttp(ctx, manName))
					items = loadFromFile(ctx, getFileName(manName));
				if (items == null)
					return null;
			}

			// Extra entries go after the parsed tags: categories only in highlight mode, then
			// view-all, which is always last.
			if (highlightOnly)
				items.add(contextRef.get().getString(R.string.manufacturer_tag_pick_categories));

			items.add(contextRef.get().getString(R.string.manufacturer_tag_pick_view_all, manName));

		} catch (Exception ex) {
			// The exception is logged and whatever list was already loaded is still returned, so a
			// failure after loading is reported as LOADED_OK.
			Logger.e(LOG_TAG, ex);
		}

		return items;
	}

	@Override
	protected void onPostExecute(ArrayList<String> results) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(
				"quick_pick_tags_list",
				results);
		// A null result means neither the cache nor the download gave a list; the bundle then
		// carries a null list.
		sendResult(results != null ? LOADED_OK : LOADED_FAILED, bundle);
	}

	protected void sendResult(int resultCode, Bundle bundle) {
		// Without a receiver the result is dropped.
		if (resultReceiver != null) {
			resultReceiver.send(resultCode, bundle);
		}
	}

	private ArrayList<String> loadFromFile(Context ctx, String fileName) {
		// First check if there is data for the requested tags
		File file = ctx.getFileStreamPath(fileName);

		// Doesn't even exist
		if (!file.exists())
			return null;

		// Check it is not too old
		long millisDiff = System.currentTimeMillis() - file.lastModified();
		// Files last modified more than seven days ago are deleted and treated as missing, which
		// makes doInBackground refetch; if deletion throws, the old file is read anyway.
		if (((double) millisDiff / Constants.MILLISECS_PER_DAY) > 7) {
			try {
				ctx.deleteFile(fileName);
				return null;
			} catch (Exception ignore) {
			}
		}
		FileInputStream input = null;
		// Doesn't even exist
		try {
			input = ctx.openFileInput(fileName);
		} catch (FileNotFoundException ex) {
			return null;
		}

		ArrayList<String> list = new ArrayList<String>();

		// Parse the cached tag list - assume we write out the file ourselves
		try {

			// The fragment's TagPickFileLoader handler fills list while parsing; any parse error
			// returns null instead of a partial list.
			Xml.parse(input, Xml.Encoding.UTF_8, new ManufacturerTagPickFragment.TagPickFileLoader(list,
					highlightOnly));

		} catch (Exception e) {
			return null;
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (Exception ignore) {
				}
		}
		return list;

	}

	/**
	 * Builds the cache file name: each char that is not a letter or digit becomes '_', then
	 * non-default language and market codes are appended. Example: "A&B Foods" with language fr
	 * and market CA gives "A_B_Foods_fr_CA.xml"; with en and US, or no locale config, it gives
	 * "A_B_Foods.xml".
	 */
	private String getFileName(String manName) {

		int len = manName.length();
		StringBuilder concat = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// Replace anything but letters and digits
			if (Character.isLetterOrDigit(manName.charAt(i)))
				concat.append(manName.charAt(i));
			else
				concat.append('_');
		}

		LocaleConfiguration config = SettingsManager.getLocaleConfig();
		if (config != null && !"en".equals(config.getLanguageCode())) {
			concat.append('_');
			concat.append(config.getLanguageCode());
		}
		if (config != null && !"US".equals(config.getMarketCode())) {
			concat.append('_');
			concat.append(config.getMarketCode());
		}

		return concat.toString() + ".xml";
	}

	/**
	 * Returns true when the GET completes and its body is copied into the cache file, and false on
	 * any exception.
	 */
	private boolean syncFromHttp(Context ctx, String manName) {
		HttpGet get;
		try {

			String url = new StringBuilder(ctx.getString(R.string.server_base_path))
					.append(ctx.getString(R.string.path_manufacturer_tags)).append("?mname=")
					.append(Uri.encode(manName)).append("&device=")
					.append("6").toString();

			LocaleConfiguration config = SettingsManager.getLocaleConfig();
			// Uses the same en and US defaults as getFileName, so the query and the cache file
			// name describe the same locale.
			if (config != null && !"en".equals(config.getLanguageCode()))
				url += "&lang=" + config.getLanguageCode();
			if (config != null && !"US".equals(config.getMarketCode()))
				url += "&mkt=" + config.getMarketCode();

			get = new HttpGet(url);

			HttpClient client = new DefaultHttpClient();

			HttpResponse resp = client.execute(get);

			byte[] buffer = new byte[128];
			int numread;
			// Silent overwrite
			OutputStream output = ctx.openFileOutput(getFileName(manName),
					Context.MODE_PRIVATE);
			try {
				InputStream input = resp.getEntity().getContent();
				try {
					// Copies in 128-byte chunks until read returns -1 at the end of the stream.
					while ((numread = input.read(buffer)) > 0)
						output.write(buffer, 0, numread);
				} finally {
					input.close();
				}
			} finally {
				output.close();
			}

		} catch (Exception ex) {
			return false;
		}

		return true;

	}

}
