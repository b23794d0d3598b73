/*
 * Shows a quick-pick list of tags for the manufacturer name passed in the "exp" argument, or jumps
 * straight to that manufacturer's search results when too few tags are found. On each resume
 * runSearch shows progress and starts a worker thread that reads the tag XML cached in app-private
 * storage, downloading it from the server first when the file is missing, older than seven days or
 * unreadable. The worker fills items and success and posts MESSAGE_OK or MESSAGE_FAIL to the
 * handler h, whose handleResults runs off the worker and either fills the list or opens results.
 * The highlightOnly flag decides whether only highlighted tags are kept, and a "categories" row
 * clears it and reruns the search.
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrobex.android.Constants;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.ads.BannerViewSupport;
import com.selrobex.android.core.ui.ActivityHelper;
import com.selrobex.android.core.ui.IBaseActivity;
import com.selrobex.android.core.ui.IBaseFragment;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.service.ServiceHelper;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.UIUtils;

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

public class ManufacturerTagPickFragment extends ListFragment implements IBaseFragment, BannerViewSupport {

    private static final String LOG_TAG = ManufacturerTagPickFragment.class.getSimpleName();

    private static final String URL_PATH = "manufacturer_search_tags";

    private static final int SEARCH_ID = Menu.FIRST;
    private static final int REFINE_ID = Menu.FIRST + 1;
    private static final int HOME_ID = Menu.FIRST + 2;

    private static final String KEY_SEARCH_EXP = "KEY_SEARCH_EXP";
    private static final String KEY_HIGHLIGHT_ONLY = "KEY_HIGHLIGHT_ONLY";

    protected static final int MESSAGE_OK = 0;
    protected static final int MESSAGE_FAIL = 1;

    protected List<String> items;
    protected boolean success = false;
    protected boolean highlightOnly = true;
    private String exp;

    protected ActivityHelper getHelper() {
        return ((IBaseActivity) getActivity()).getHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manufacturer_tag_pick, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBarSettings();

        setHasOptionsMenu(true);
        // Retaining the instance keeps items, exp and highlightOnly across configuration changes
        // while the worker thread may still be writing them.
        setRetainInstance(true);

        // A restored state takes priority over the arguments, so after the user switched to every
        // tag, highlightOnly stays false.
        if (savedInstanceState != null) {
            exp = savedInstanceState.getString(KEY_SEARCH_EXP);
            highlightOnly = savedInstanceState.getBoolean(KEY_HIGHLIGHT_ONLY, true);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                exp = args.getString("exp");
            }

            // Analytics is tracked only on a fresh creation, not when state is restored.
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, exp);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getHelper().setupHeaderBarView();
    }

    private boolean hasHeaderBar() {
        return UIUtils.isHoneycombLarge(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEARCH_EXP, exp);
        outState.putBoolean(KEY_HIGHLIGHT_ONLY, highlightOnly);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Rows follow the layout built by loadAdapter: with five tags and highlightOnly, rows 0 to
        // 4 are tags, row 5 is the categories row and row 6 is "view all", which falls to the last
        // branch.
        if (position < items.size()) {
            showSearchResults(items.get(position));
        } else if (highlightOnly && position == items.size()) {
            AnalyticsUtils.getInstance(getActivity()).trackPageOther(URL_PATH, exp + "_showall");
            // Clearing the flag makes the next parse keep every tag, and runSearch rebuilds the
            // list from the same cached file.
            highlightOnly = false;
            runSearch();
        } else {
            showSearchResults(null);
        }
    }

    private void showSearchResults(String item) {
        Bundle bundle = new Bundle();
        // The type argument is forwarded with -1 when this fragment received none.
        bundle.putInt("type", getArguments().getInt("type", -1));
        if (item == null) {
            // A null item means searching the whole manufacturer, marked by "man"; a tag instead
            // produces "name tag", e.g. "Acme Yogurt", which is also stored as a recent query.
            bundle.putString("exp", getManufacturerName());
            bundle.putBoolean("man", true);
        } else {
            String fullexp = getManufacturerName() + " " + item;
            bundle.putString("exp", fullexp);
            FoodProviderManager.lazySaveRecentQuery(getActivity(), fullexp, null, 4);
        }
        // Uses the same four-tag threshold as handleResults, so the flag is set whenever this list
        // was skipped or never loaded.
        if (items == null || items.size() <= 4) {
            bundle.putBoolean("replace_top", true);
        }

        // Starting a fragment is skipped when this fragment has no view, e.g. after it was
        // detached while the worker ran.
        if (getView() != null) {
            getHelper().startFragment(R.id.fragment_standard_search_results, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setupActionBarSettings();
        getHelper().getActionBarHelper().setupActionBarCompat();
        getHelper().updateActionBarHomeIcon(getFragmentId());
        setupTitles();

        // The search runs again on every resume, so coming back from results re-reads the cached
        // file.
        runSearch();
    }

    private void setupActionBarSettings() {
        getHelper().getActionBarHelper().setHasCommonMenu(true);
        getHelper().getActionBarHelper().setHasCloseButton(false);
    }

    protected void handleResults(Message msg) {
        Activity a = getActivity();
        // The result can arrive after the activity has gone, in which case nothing is touched.
        if (a == null || a.isFinishing()) {
            return;
        }

        getHelper().onDismissTaskProgress();

        // Failure, a thrown exception, no file or four or fewer tags all lead to the
        // manufacturer-wide results instead of a list.
        if (msg.what != MESSAGE_OK || !success || items == null || items.size() <= 4) {
            handleFail();
        } else {
            setupViews();
        }
    }

    protected void handleFail() {
        showSearchResults(null);
    }

    protected void setupViews() {
        loadAdapter();
        setupTitles();
        setupHeaderBar();
    }

    protected void loadAdapter() {
        int noOfItems = items.size();
        // One extra row for "view all", plus one for the categories row while only highlighted
        // tags are shown; e.g. 5 tags give 7 rows, or 6 rows once highlightOnly is false.
        int noOfResults = noOfItems + (highlightOnly ? 2 : 1);
        String[] results = new String[noOfResults];
        for (int i = 0; i < noOfItems; i++) {
            results[i] = items.get(i);
        }
        if (highlightOnly) {
            results[results.length - 2] = getHelper().getStringResource(
                    R.string.manufacturer_tag_pick_categories);
        }
        results[results.length - 1] = getHelper().getFormatedStringResource(
                R.string.manufacturer_tag_pick_view_all, getManufacturerName());

        setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, results));
    }

    private void setupTitles() {
        getHelper().setSubTitle(R.string.shared_quick_pick);
        getHelper().setTitle(getManufacturerName());
    }

    private void setupHeaderBar() {
        getHelper().setHeaderBarValues(R.drawable.header_bar_fooddairy, R.string.shared_quick_pick,
                getManufacturerName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.add(Menu.NONE, REFINE_ID, Menu.NONE, getHelper().getStringResource(
                R.string.quick_pick_view_all)).setIcon(
                getResources().getDrawable(android.R.drawable.ic_menu_zoom));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case REFINE_ID:
                showSearchResults(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void runSearch() {
        getHelper().onShowTaskProgress(getHelper().getStringResource(R.string.shared_searching));
        new Thread(new Runnable() {
            public void run() {
                runSearchThread();
            }
        }).start();
    }

    protected int doSearch() {
        // The cache is tried first; the network is used only when it yields nothing, and a
        // successful download is then read back through the same parser.
        boolean success = loadFromFile();
        if (!success && syncFromHttp()) {
            success = loadFromFile();
        }
        return success ? MESSAGE_OK : MESSAGE_FAIL;
    }

    /**
     * Manufacturer name is converted to file name by replacing all
     * non-alphanumeric characters by '_', appending '_' + language code when
     * the language is not English, '_' + market code when the market is not
     * US, and ".xml".
     */
    private static String getFileName(String manName) {
        // Worked example: "Ben & Jerry's" with language "de" and market "DE" becomes
        // "Ben___Jerry_s_de_DE.xml"; names differing only in punctuation share one file.
        int len = manName.length();
        StringBuilder name = new StringBuilder(len);
        for (int i = 0; i < len; ++i) {
            if (Character.isLetterOrDigit(manName.charAt(i))) {
                name.append(manName.charAt(i));
            } else {
                name.append('_');
            }
        }
        LocaleConfiguration lc = SettingsManager.getLocaleConfig();
        if (lc != null && !"en".equals(lc.getLanguageCode())) {
            name.append('_').append(lc.getLanguageCode());
        }
        if (lc != null && !"US".equals(lc.getMarketCode())) {
            name.append('_').append(lc.getMarketCode());
        }
        name.append(".xml");
        return name.toString();
    }

    private String getManufacturerName() {
        return exp;
    }

    private boolean syncFromHttp() {
        boolean result = false;
        try {
            // The lang and mkt parameters follow the same rules as the file-name suffixes, so the
            // download lands in the file that loadFromFile will look for.
            String url = this.getString(R.string.server_base_path)
                    + this.getString(R.string.path_manufacturer_tags) + "?mname="
                    + Uri.encode(getManufacturerName()) + "&device="
                    + "6";

            LocaleConfiguration lc = SettingsManager.getLocaleConfig();
            if (lc != null && !"en".equals(lc.getLanguageCode())) {
                url += "&lang=" + lc.getLanguageCode();
            }
            if (lc != null && !"US".equals(lc.getMarketCode())) {
                url += "&mkt=" + lc.getMarketCode();
            }

            HttpGet get = new HttpGet(url);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse resp = httpClient.execute(get);

            // The response body is copied as-is into the cache file; its content is only checked
            // later when loadFromFile parses it.
            OutputStream fos = getActivity().openFileOutput(getFileName(getManufacturerName()),
                    Context.MODE_PRIVATE);
            try {
                InputStream fis = resp.getEntity().getContent();
                try {
                    byte[] buf = new byte[128];
                    while (true) {
                        int numread = fis.read(buf);
                        // read returns -1 at end of stream, which ends the copy.
                        if (numread <= 0) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                    }
                } finally {
                    fis.close();
                }
            } finally {
                fos.close();
            }

            // Any exception while building the URL, requesting or writing falls through the empty
            // catch, so the method returns false.
            return true;
        } catch (Exception ex) {
        }
        return result;
    }

    private boolean loadFromFile() {

        // Replaces items on every call, including with null, which handleResults treats as a
        // failure.
        items = loadFromFile(getActivity(), getFileName(getManufacturerName()), highlightOnly);
        return items != null;
    }

    /**
     * Returns null when the file is absent, older than seven days, cannot be opened or fails to
     * parse; otherwise it returns the list, which may be empty.
     */
    public static List<String> loadFromFile(Context ctx, String fileName, boolean highlightOnly) {
        File f = ctx.getFileStreamPath(fileName);
        if (!f.exists()) {
            return null;
        }

        // Older than 7 days? delete
        long delta = System.currentTimeMillis() - f.lastModified();
        // Fractional days are compared, so a file exactly 7.0 days old is still used and one at
        // 7.1 days is deleted.
        double daysOld = (double) delta / Constants.MILLISECS_PER_DAY;
        if (daysOld > 7) {
            try {
                ctx.deleteFile(fileName);
                return null;
            } catch (Exception any) {
            }
        }

        FileInputStream fis;
        try {
            fis = ctx.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            return null;
        }

        List<String> items = new ArrayList<String>();
        try {
            Xml.parse(fis, Xml.Encoding.UTF_8, new TagPickFileLoader(items, highlightOnly));
        } catch (Exception e) {
            // A parse error discards any tags already collected, so a partly read file counts as
            // missing.
            items = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception any) {
            }
        }
        return items;
    }

    private void runSearchThread() {
        // Set before the search so only a thrown exception marks failure; doSearch's own result
        // travels in the message code.
        success = true;

        int msg;
        try {
            msg = doSearch();
        } catch (Exception e) {
            msg = MESSAGE_FAIL;
            success = false;
        }

        // Posting through h moves the result from the worker thread to the handler's looper before
        // any view is touched.
        h.sendEmptyMessage(msg);
    }

    /**
     * SAX handler that appends to the caller's list as elements are parsed.
     */
    public static class TagPickFileLoader extends DefaultHandler2 {
        List<String> items;
        boolean highlightOnly;

        public TagPickFileLoader(List<String> items, boolean highlightOnly) {
            this.items = items;
            this.highlightOnly = highlightOnly;
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, name, attributes);

            // Only elements whose local name is "tag", in any letter case, contribute.
            if (localName.equalsIgnoreCase("tag")) {
                if (highlightOnly) {
                    // check attribute
                    String highlight = attributes.getValue("highlight");
                    // With highlightOnly, a tag without a highlight attribute or with any value
                    // other than "true" (ignoring case) is skipped.
                    if (!"true".equalsIgnoreCase(highlight)) {
                        return;
                    }
                }
                // The label is added even when the attribute is missing, which puts a null entry
                // in the list.
                String title = attributes.getValue("label");
                items.add(title);
            }
        }
    }

    /**
     * The handler binds to the looper of the thread that constructs the fragment, which is where
     * handleResults then runs.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResults(msg);
        }
    };

    @Override
    public boolean onBackPressed() {
        // Dismisses any search progress dialog and returns false without consuming the back press.
        getHelper().onDismissTaskProgress();
        return false;
    }

    @Override
    public void stopInit() {
        // noop
    }

    @Override
    public int getFragmentId() {
        return getArguments().getInt("fragment_id");
    }

    @Override
    public ServiceHelper getServiceHelper() {
        return ((CounterApplication) getActivity().getApplication()).getServiceHelper();
    }

    @Override
    public String getAdvertisingChannel(PushSettings pushSettings) {
        return null;
    }

    @Override
    public String getKeywords(PushSettings pushSettings) {
        String keywords = pushSettings.getKeywords(getActivity());
        if(keywords == null) {
            return null;
        }
        // Reads the manufacturer from the arguments, with "Food" substituted when it is absent or
        // empty, and fills it into the keyword format from the push settings.
        String exp = this.getArguments().getString("exp");
        if(exp == null || exp.length() == 0) {
            exp = "Food";
        }

        return String.format(keywords, exp);
    }

    @Override
    public String getWebEquivalentUrl(PushSettings pushSettings) {
        // noop
        return null;
    }
}
