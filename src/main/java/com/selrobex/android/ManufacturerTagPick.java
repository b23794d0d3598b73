/*
 * Lists quick-pick tags for one manufacturer, whose name arrives as the "exp" extra, and turns a
 * choice into a search. Each resume starts a worker thread that reads a per-manufacturer,
 * per-locale XML file from private storage, downloading it first when it is missing, older than
 * seven days or unparseable. The parsed tags replace items, and the worker posts MESSAGE_OK or
 * MESSAGE_FAIL to the handler. On the UI thread the handler either fills the list or falls back to
 * a plain manufacturer search. The list ends with one or two extra rows: while highlightOnly is
 * set, a row that reloads with every tag, then always a "view all" row.
 */
package com.selrobex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrobex.android.ads.BannerViewSupport;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.util.AnalyticsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Shows the quick-pick tags of a manufacturer, loaded from a cached or downloaded XML file.
 */
public class ManufacturerTagPick
	extends CounterListActivity implements BannerViewSupport
{
	/**
	 * The "what" codes the worker thread posts to the handler; handleResults treats anything but
	 * MESSAGE_OK as failure.
	 */
	protected static final int MESSAGE_OK = 0;
	protected static final int MESSAGE_FAIL = MESSAGE_OK + 1;
	private static final String URL_PATH = "manufacturer_search_tags";
	
	/**
	 * Null until a load succeeds; loadFromFile swaps in a whole new list rather than editing this
	 * one.
	 */
	protected List<TagPickItem> items;
	/**
	 * Written on the worker thread by runSearchThread and read on the UI thread in handleResults.
	 */
	protected boolean success;
	/**
	 * When true, the parser keeps only tags marked highlight="true" and the list gets the extra
	 * show-all row; it is kept across recreation through the saved state.
	 */
	protected boolean highlightOnly;
	private String exp;
	private static final int SEARCH_ID = 1;
	private static final int REFINE_ID = SEARCH_ID + 1;
	private static final int HOME_ID = REFINE_ID + 1;
	/**
	 * 86,400,000 ms, used to turn the cache file's age into days.
	 */
	static long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
	private static final String KEY_SEARCH_EXP = "KEY_SEARCH_EXP";
	private static final String KEY_HIGHLIGHT_ONLY = "KEY_HIGHLIGHT_ONLY";

	public ManufacturerTagPick() {
		success = false;
		highlightOnly = true;
	}

	/**
	 * Built with no looper argument, so messages are handled on the thread that constructs the
	 * activity, where handleResults may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleResults(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.manufacturer_tag_pick);
		// A recreated activity restores its name and mode from saved state; only a fresh start
		// reads the intent and records the page-create event.
		if (savedInstanceState != null){
			exp = savedInstanceState.getString(KEY_SEARCH_EXP);
			highlightOnly = savedInstanceState.getBoolean(KEY_HIGHLIGHT_ONLY, true);
		}
		else
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null)
				exp = extras.getString("exp");
			AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH, exp);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH, exp);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_SEARCH_EXP, exp);
		outState.putBoolean(KEY_HIGHLIGHT_ONLY, highlightOnly);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		if (items == null)
			finish();
					
		// Row mapping, for example 5 highlighted items: positions 0–4 are tags, 5 is show-all
		// (only while highlightOnly), and the last row searches the manufacturer alone.
		if (position < items.size())
			showSearchResults(items.get(position));
		else if (highlightOnly && position == items.size())
		{
			// track show all items
			AnalyticsUtils.getInstance(this).trackPageOther(URL_PATH, exp + "_showall");
			// Clearing the flag before runSearch makes the re-parse keep every tag and drops the
			// show-all row from the new adapter.
			highlightOnly = false;
			runSearch();		
		}
		else
			showSearchResults(null);			
	}
	
	/**
	 * A null item searches the manufacturer name alone, flagged "man"; otherwise the query is name
	 * plus tag title and is saved as a recent query. The "type" extra passes through, -1 if
	 * absent. The screen closes itself at 4 or fewer items, the same threshold at which
	 * handleResults never shows the list.
	 */
	private void showSearchResults(TagPickItem item)
	{
		Intent intent = new Intent(this, StandardSearchResults.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", getIntent().getIntExtra("type", -1));
		if (item == null){
			bundle.putString("exp", getManufacturerName());
			bundle.putBoolean("man", true);			
		}
		else{
			String fullexp = getManufacturerName() + " " + item.getTitle();
			bundle.putString("exp", fullexp);
			FoodProviderManager.lazySaveRecentQuery(getApplicationContext(), fullexp, null, 4);
		}
		intent.putExtras(bundle);
		startActivity(intent);
		if (items == null || items.size() <= 4)
			finish();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back re-reads the cache, which is valid for up to seven
		// days.
		runSearch();
	}
	
	protected void handleResults(Message msg){
		// Too few items counts as failure. For example, 4 highlighted tags goes straight to the
		// full search instead of showing a list. The waiting progress is dismissed only on the
		// success path.
		if (msg.what != MESSAGE_OK || !success || items == null || items.size() <= 4)
			handleFail();
		else
		{
			dismissWaitingProgress();
			loadAdapter();
			}
	}

	protected void handleFail(){
		showSearchResults(null);
	}
	
	protected void loadAdapter()
	{
		String manName = getManufacturerName(); 
		setSubTitle(getStringResource(R.string.shared_quick_pick));
		setTitle(manName);
		
		int noOfItems = items.size();
		// For example, 6 items with highlightOnly gives 8 rows: titles at 0–5, the categories row
		// at 6 and "view all" at 7. Without highlightOnly there are 7 rows.
		int noOfResults = noOfItems + (highlightOnly ? 2 : 1);
		String[] results = new String[noOfResults];				
		for (int i = 0; i < noOfItems; i++)
			results[i] = items.get(i).getTitle();
		if (highlightOnly)
			results[results.length - 2] = getStringResource(R.string.manufacturer_tag_pick_categories);
		results[results.length - 1] = getFormatedStringResource(R.string.manufacturer_tag_pick_view_all, manName);
		
		// Now create an array adapter and set it to display using our row
		ArrayAdapter<String> adapter =
			new ArrayAdapter<String>(this, R.layout.simple_list_item_1, results);

		setListAdapter(adapter);	
		
		FoodProviderManager.lazyLoadAdditionalTagPicks(getApplicationContext(), manName, items);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SEARCH_ID, 0, getStringResource(R.string.shared_search))
		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_search));
		menu.add(0, REFINE_ID, 0, getStringResource(R.string.quick_pick_view_all))
		.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_zoom));
		menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home))
		.setIcon(getResources().getDrawable(R.drawable.ic_home));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case SEARCH_ID:
			prepareAndShowSearchInputDialog();
			result = true;
			break;
		case REFINE_ID:
			showSearchResults(null);
			result = true;
			break;
		case HOME_ID:
			goHome();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * The progress indicator is shown on the UI thread; all file and network work runs on the new
	 * thread, and the result comes back through the handler.
	 */
	protected void runSearch() {
		showWaitingProgress(getStringResource(R.string.shared_searching));
		new Thread(new Runnable() {
			public void run() {
				runSearchThread();
			}
		}).start();
	}
	
	/**
	 * The local success shadows the field. The cache is tried first, and the network is used only
	 * if that fails; after a successful download the file is parsed once more.
	 */
	protected int doSearch(){
		boolean success = loadFromFile();
		if (!success 
			&& syncFromHttp())
			success = loadFromFile();		
		return (success) ? MESSAGE_OK : MESSAGE_FAIL;		
	}
	
	/**
	 * Letters and digits are kept and every other character becomes '_'. Then "_lang" is added
	 * unless the language is "en", and "_market" unless the market is "US". For example, "Top &
	 * Go" with de/DE gives "Top___Go_de_DE.xml".
	 */
	private String getFileName() {
		String manName = getManufacturerName();
		int len = manName.length();
		StringBuilder builder = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			if (Character.isLetterOrDigit(manName.charAt(i)))
				builder.append(manName.charAt(i));
			else
				builder.append('_');
		}
		LocaleConfiguration config = SettingsManager.getLocaleConfig();
		if (config != null && !"en".equals(config.getLanguageCode())){
			builder.append('_');
			builder.append(config.getLanguageCode());
		}
		if (config != null && !"US".equals(config.getMarketCode())){
			builder.append('_');
			builder.append(config.getMarketCode());
		}
		builder.append(".xml");

		return builder.toString();
	}

	private String getManufacturerName() {
		return exp;
	}

	/**
	 * The lang and mkt parameters are added under the same conditions as the file-name suffixes,
	 * so each locale's response lands in its own cache file. Any exception makes the method return
	 * false.
	 */
	private boolean syncFromHttp() {
		boolean result = false;
		try {
			String urlString = getString(R.string.server_base_path) + 
				getString(R.string.path_manufacturer_tags) + 
				"?mname=" + Uri.encode(getManufacturerName()) + 
				"&device=" + "6";
			LocaleConfiguration config = SettingsManager.getLocaleConfig();
			if (config != null && !"en".equals(config.getLanguageCode()))
				urlString += "&lang=" + config.getLanguageCode();
			if (config != null && !"US".equals(config.getMarketCode()))
				urlString += "&mkt=" + config.getMarketCode();
			HttpGet get = new HttpGet(urlString);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse resp = httpClient.execute(get);
			OutputStream fos = openFileOutput(getFileName(), MODE_PRIVATE);
			try {
				InputStream fis = resp.getEntity().getContent();
				try {
					byte[] buf = new byte[128];
					int numread;
					while (true) {
						// Copies in 128-byte chunks until read reports no more bytes.
						numread = fis.read(buf);
						if (numread <= 0)
							break;
						else
							fos.write(buf, 0, numread);
					}
				} finally {
					fis.close();
				}
			} finally {
				fos.close();
			}

			result = true;
		} catch (Exception ex) {
		}
		return result;
	}

	private boolean loadFromFile() {
		String fileName = getFileName();
		File f = getFileStreamPath(fileName);
		if (!f.exists())
			return false;

		// The age comes from the file's modification time. For example, a file written 8.5 days
		// ago gives 8.5 > 7, so it is deleted and reported missing, which forces a download.
		long cacheAge = System.currentTimeMillis() - f.lastModified();
		double days = ((double) cacheAge) / MILLISECS_PER_DAY;
		final double FILE_AGE_DAYS_TOLERANCE = 7d;		
		if (days > FILE_AGE_DAYS_TOLERANCE){
			try{
				deleteFile(fileName);
		        return false;
			}
			catch (Exception e){}
		}

		// file already exists
		FileInputStream fis = null;
		try {
			fis = openFileInput(fileName);
		} catch (FileNotFoundException fex) {
			return false;
		}

		try{
			List<TagPickItem> loaded = new ArrayList<TagPickItem>();
			// Parsing fills a fresh list that is assigned only after the whole parse succeeds, so
			// a malformed file leaves the earlier items untouched.
			Xml.parse(fis, Xml.Encoding.UTF_8, new TagPickFileLoader(loaded, highlightOnly));	
			items = loaded;
		} catch (Exception e) {
			return false;
		} finally{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception nex)
				{					
				}
			}
		}

		return true;
	}

	/**
	 * SAX handler that appends one TagPickItem per "tag" element, matched case-insensitively on
	 * the local name, titled with its "label" attribute. In highlight mode it skips tags whose
	 * highlight attribute is not "true", ignoring case; a missing attribute counts as not
	 * highlighted.
	 */
	public static class TagPickFileLoader
		extends DefaultHandler2
	{
		List<TagPickItem> items;
		boolean highlightOnly;

		public TagPickFileLoader(List<TagPickItem> items, boolean highlightOnly) {
			this.items = items;
			this.highlightOnly = highlightOnly;
		}

		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);

			if (localName.equalsIgnoreCase("tag")) {
				if (highlightOnly)
				{
					String highlight = attributes.getValue("highlight");
					if (!"true".equalsIgnoreCase(highlight))
						return;
				}
				String title = attributes.getValue("label");
				items.add(new TagPickItem(title));
			}
		}
	}

	/**
	 * Holds one tag label; the title is null if the element had no "label" attribute.
	 */
	public static class TagPickItem
	{
		public TagPickItem(String title) {
			this.title = title;
		}

		String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	/**
	 * success is reset to true before each search and cleared only on an exception. A message is
	 * sent whatever happens, so the UI always gets exactly one callback per run.
	 */
	private void runSearchThread() {
		int msg;
		try {			
			success = true;
			msg = doSearch();
		} catch (Exception ex) {
			msg = MESSAGE_FAIL;
			success = false;
		}
		handler.sendEmptyMessage(msg);
	}

	public String getAdvertisingChannel(PushSettings settings) {
		return null;
	}

	/**
	 * Fills the settings' keyword template with the "exp" extra, using "Food" when it is missing
	 * or empty; a null template yields null.
	 */
	public String getKeywords(PushSettings settings) {
		String expression = settings.getKeywords(this);
		if (expression == null)
			return null;
		else{
			String name = getIntent().getStringExtra("exp");
			if (name == null || name.length() == 0)
				name = "Food";
			return String.format(expression, name);
		}
	}

	public String getWebEquivalentUrl(PushSettings settings) {
		return null;
	}


}
