/*
 * Gathers ExceptionData entries and sends them to a server in one request on a background thread.
 * log builds a parameter list with the user id, the date, the stored and device locale codes, and
 * the device build info. Each entry then appends its own fields in list order, so only the first
 * entry's names have no suffix. Small payloads go as a GET query string and larger ones as a POST
 * form body.
 */
package com.selrobex.android.errors;

import android.content.Context;
import android.net.Uri;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.lang.LocaleHelper;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ExceptionDataCollection
{
	/**
	 * An entry's position becomes its index in populate, which decides the suffixes on its
	 * parameter names.
	 */
	private ArrayList<ExceptionData> exceptions = new ArrayList<ExceptionData>();

	public void add(ExceptionData ed)
	{
		exceptions.add(ed);
	}
	
	public ExceptionData[] getExceptions()
	{
		// Returns a new array, so changing it does not change the collection.
		return exceptions.toArray(new ExceptionData[exceptions.size()]);
	}

	public ExceptionData getFirst()
	{
		// Returns null when nothing has been added.
		return (exceptions.size() < 1) ? null : exceptions.get(0);
	}
	
	/**
	 * Returns as soon as the thread starts. Any exception thrown while building or sending the
	 * request is caught inside the thread and never reaches the caller.
	 */
	public void log(final Context ctx)
	{
		
		
		final Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// The endpoint is the concatenation of two string resources.
					String url = ctx.getString(R.string.server_base_path) + ctx.getString(R.string.exception_data);
					
					List<NameValuePair> urlParms = new ArrayList<NameValuePair>();
					
					urlParms.add(new BasicNameValuePair("SYS_USERID", SettingsManager.lazyGetUserIdentifier(ctx)));
					
	                int today = Utils.getCurrentDateInt();
	                urlParms.add(new BasicNameValuePair("SYS_DT", String.valueOf(today)));

	                // localization/globalization
	                LocaleConfiguration localeConfig = SettingsManager.getLocaleConfig();
	                // Stored locale codes are sent only when a configuration exists and the code
	                // is non-null.
	                if (localeConfig != null)
	                {
	                    String storedLangId = localeConfig.getBestLanguageCode(ctx);
	                    if(storedLangId != null)
	                    	urlParms.add(new BasicNameValuePair("LOCALE_BESTLANG", storedLangId));
					
	                    String storedMktId = localeConfig.getMarketCode();
	                    if(storedMktId != null)
	                    	urlParms.add(new BasicNameValuePair("LOCALE_MKT", storedMktId));
	                }
	                
	                String deviceLangId = LocaleHelper.getPhoneLanguage();
					if(deviceLangId != null)
						urlParms.add(new BasicNameValuePair("LOCALE_DEVICELANG", deviceLangId));

					String deviceMktId = LocaleHelper.getPhoneRegion();
					if(deviceMktId != null)
						urlParms.add(new BasicNameValuePair("LOCALE_DEVICEREGION", deviceMktId));
					
				    String deviceInfo = SettingsManager.getDeviceBuildInfo(ctx);
					if (deviceInfo != null) {
                        // Line breaks in the build info are replaced with spaces before it is
                        // added.
                        deviceInfo = deviceInfo.replace('\n', ' ');
						urlParms.add(new BasicNameValuePair("DEVICE_INFO", deviceInfo));
                    }
					
					for (int i = 0; i < exceptions.size(); i++)
					{
						ExceptionData ed = exceptions.get(i);
						ed.populate(i, urlParms, ctx);
					}
					
					HttpUriRequest req;
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParms, "UTF-8");
					// The size of the encoded form body decides the method. Below 4096 every
					// parameter is appended to the URL, the first after ? and the rest after &,
					// with values escaped by Uri.encode. At 4096 or more, the same entity is sent
					// as a POST body.
					if(entity.getContentLength() < 4096){
						for (int i = 0; i < urlParms.size(); i++)
						{
							url += ((i == 0) ? "?" : "&") + urlParms.get(i).getName() + "=" + Uri.encode(urlParms.get(i).getValue());
						}
						req = new HttpGet(url);
					}
					else{
						req = new HttpPost(url);
						((HttpPost)req).setEntity(entity);
					}

					DefaultHttpClient client = new DefaultHttpClient();

					try
					{
						client.execute(req);
					}
					finally
					{
						// Runs in finally, so the client's connections are released whether
						// execute returns or throws.
						client.getConnectionManager().shutdown();
					}
				}
				catch (Exception ex)
				{}
			}
		});
		t.start();
	}

}
