/*
 * Shows a member's news feed, journal page or supporters page in the WebView provided by
 * WebFragment, and decides which page opens first. onCreate copies the fragment arguments into
 * fields. getStartUrl picks a path from a pending entry id, those fields and any preset URL.
 * appendFilterParams adds member query parameters to each URL built. Links containing
 * WEIGH_IN_ACTION open the weigh-in screen with responseReceiver attached, and a result code of 0
 * runs a DeleteRequestTask whose callback reloads the news path. findCachedView caches view
 * lookups until onDestroyView clears them.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.task.AsyncCallbacks;
import com.selrobex.android.task.DeleteRequestTask;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.HostActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

public final class NewsFeedEmbeddedFragment
  extends WebFragment
{
  private static final String LOG_TAG;
  private static final String SCREEN_NAME;
  private static final String WEIGH_IN_ACTION;
  private static final String JOURNAL_PATH;
  private static final String SUPPORTERS_PATH;
  private static final String NEWS_PATH;
  private String memberId;
  private String memberName;
  private String journalEntry;
  private String supportList;
  private boolean isCurrentUserProfile;
  private boolean showComments;
  /**
   * Set once the function-level and state parameters have been appended, so later URLs built by
   * appendFilterParams leave them out; onCreate resets it only when there is no saved state.
   */
  private boolean filterParamsApplied;
  private HashMap vc;
  /**
   * Used when the arguments carry no functional level, and sent as the fs-function-level
   * parameter.
   */
  private int functionLevel = 2;
  /**
   * new Handler() binds to the looper of the thread that constructs the fragment, so
   * onReceiveResult runs on that thread.
   */
  private ResultReceiver responseReceiver = new ResultReceiver(new Handler())
  {
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
      // result code 0: the weigh-in was saved, so the feed gets reloaded
      if (resultCode == 0)
      {
        // The task gets the fragment's own callback, so when the task reports a result the WebView
        // goes back to the news path.
        new DeleteRequestTask(NewsFeedEmbeddedFragment.this.getWebViewCallback(), null)
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    }
  };
  private AsyncCallbacks.TaskCallback<Void> webViewCallback = new AsyncCallbacks.TaskCallback<Void>()
  {
    @Override
    public void onTaskStarted() {}

    @Override
    public void onTaskFinished() {}

    @Override
    public void onResult(Void result)
    {
      // Once the fragment is no longer active, nothing is loaded into its view.
      if (!NewsFeedEmbeddedFragment.this.isActive()) {
        return;
      }
      // Any exception from the lookup or the load is swallowed, including the one from a null
      // WebView when the view does not exist.
      try
      {
        ((WebView)NewsFeedEmbeddedFragment.this.findCachedView(R.id.webview))
          .loadUrl(NewsFeedEmbeddedFragment.this.toFullUrl(NewsFeedEmbeddedFragment.getNewsPath()));
      }
      catch (Exception exception) {}
    }
  };
  
  static
  {
    LOG_TAG = "NewsFeedEmbeddedFragment";
    SCREEN_NAME = "NewsFeedEmbeddedFragment";
    WEIGH_IN_ACTION = "?action=solrilor";
    JOURNAL_PATH = "Default.aspx?pa=memnd";
    SUPPORTERS_PATH = "Default.aspx?pa=memns";
    NEWS_PATH = "Default.aspx?pa=memn";
  }
  
  public NewsFeedEmbeddedFragment()
  {
    super(ScreenInfo.Companion.getNewsFeedEmbedded());
  }
  
  public static final String getNewsPath()
  {
    return NEWS_PATH;
  }
  
  private final String ifEmpty(String value, String fallback)
  {
    return TextUtils.isEmpty(value) ? fallback : value;
  }
  
  private final String getDefaultPath()
  {
    // Picks the most specific page: supporters first, then journal, then the plain news feed.
    // Example: journalEntry "7", an empty supportList and isCurrentUserProfile false give
    // JOURNAL_PATH.
    return ifEmpty(ifEmpty(getSupportersPath(), getJournalPath()), NEWS_PATH);
  }
  
  private final String getJournalPath()
  {
    // The journal page is used only for another member's profile that has a journal entry;
    // otherwise this returns null and getDefaultPath falls through.
    return hasJournalEntry() && !isCurrentUserProfile ? JOURNAL_PATH : null;
  }
  
  private final String buildEntryPath(String entryId)
  {
    // Example: entry id "123" yields "Default.aspx?pa=memn&id=123".
    return NEWS_PATH + "&id=" + entryId;
  }
  
  private final String getSupportersPath()
  {
    // Needs the same conditions as the journal page plus a non-empty supporter list.
    return hasJournalEntry() && !isCurrentUserProfile && hasSupporterList() ? SUPPORTERS_PATH : null;
  }
  
  private final String consumePendingEntryPath()
  {
    // A missing activity or context turns each step into null, so a detached fragment gets null
    // back.
    Activity activity = getActivity();
    Context applicationContext;
    if (activity != null) {
      applicationContext = activity.getApplicationContext();
    } else {
      applicationContext = null;
    }
    String entryId;
    if (applicationContext != null) {
      entryId = AppSettings.INSTANCE.getPendingUrl(applicationContext);
    } else {
      entryId = null;
    }
    if (entryId != null && !TextUtils.isEmpty(entryId))
    {
      // The stored value is cleared before returning, so a pending entry opens only once.
      AppSettings.INSTANCE.setPendingUrl(applicationContext, "");
      return buildEntryPath(entryId);
    }
    return null;
  }
  
  private final boolean hasJournalEntry()
  {
    return !TextUtils.isEmpty(journalEntry);
  }
  
  private final boolean hasSupporterList()
  {
    return !TextUtils.isEmpty(supportList);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Empties the lookup cache so views from the destroyed hierarchy are not returned once a new
    // view is created.
    clearViewCache();
  }
  
  @Override
  public boolean onBackPressed()
  {
    // Back first walks the WebView's history; returning false leaves the press to the host when
    // there is no history.
    if (canGoBack()) {
      goBack();
      return true;
    }
    return false;
  }
  
  @Override
  public View findCachedView(int id)
  {
    if (vc == null) {
      vc = new HashMap<>();
    }
    View view = (View)vc.get(id);
    if (view == null)
    {
      View rootView = getView();
      // Without a root view, nothing is looked up or cached.
      if (rootView == null) {
        return null;
      }
      view = rootView.findViewById(id);
      // A null result is stored too, but because get then returns null, the id is looked up again
      // on the next call.
      vc.put(id, view);
    }
    return view;
  }
  
  @Override
  protected String appendFilterParams(String url)
  {
    String result = super.appendFilterParams(url);
    // Function level and state are appended only to the first URL after the flag is reset.
    if (!filterParamsApplied)
    {
      result = appendParam(appendParam(result, "fs-function-level", String.valueOf(functionLevel)), "fs-state", "true");
      filterParamsApplied = true;
    }
    boolean noMemberId = TextUtils.isEmpty(memberId);
    String emptyValue = "";
    // Only one identity is sent: memberId as id, else memberName as u, else journalEntry as id
    // together with supportList as tid. Example: an empty memberId and memberName "ann" append a u
    // parameter with value ann.
    if (!noMemberId)
    {
      String value = memberId;
      result = appendParam(result, "id", value != null ? value : emptyValue);
    }
    else if (!TextUtils.isEmpty(memberName))
    {
      String value = memberName;
      result = appendParam(result, "u", value != null ? value : emptyValue);
    }
    else if (hasJournalEntry())
    {
      String value = journalEntry;
      result = appendParam(result, "id", value == null ? "" : value);
      if (hasSupporterList())
      {
        String supporters = supportList;
        result = appendParam(result, "tid", supporters != null ? supporters : emptyValue);
      }
    }
    // The comments anchor goes after every parameter, and only when showComments is set.
    return showComments ? result + "#comments" : result;
  }
  
  @Override
  protected void addCustomHeaders(Map<String, String> customHeaders)
  {
    // no extra headers for the news feed
  }
  
  @Override
  public void clearViewCache()
  {
    HashMap map = vc;
    if (map != null) {
      map.clear();
    }
  }
  
  @Override
  protected String getLogTag()
  {
    return LOG_TAG;
  }
  
  @Override
  protected String getStartUrl()
  {
    // A pending entry wins over the default path, and consumePendingEntryPath clears the stored
    // entry even when a preset URL is returned below.
    String path = ifEmpty(consumePendingEntryPath(), getDefaultPath());
    // A non-null preset URL is returned as it is, without toFullUrl.
    return getPresetUrl() == null ? toFullUrl(path == null ? "" : path) : getPresetUrl();
  }
  
  @Override
  protected String getScreenName()
  {
    return SCREEN_NAME;
  }
  
  @Override
  protected boolean shouldOverrideUrl(WebView view, String url)
  {
    // The match is case-sensitive and can be anywhere in the URL; returning true stops the WebView
    // from loading it, and the weigh-in screen opens with responseReceiver so its result can
    // reload the feed.
    if (StringsKt.contains(url, WEIGH_IN_ACTION, false))
    {
      Intent intent = new Intent();
      intent.putExtra("others_is_from_news_feed", true);
      intent.putExtra("result_receiver_result_receiver", responseReceiver);
      showWeighIn(intent);
      return true;
    }
    return super.shouldOverrideUrl(view, url);
  }
  
  @Override
  public String getScreenTitle()
  {
    int webViewId = R.id.webview;
    // Uses the superclass title until the WebView exists; an empty page title becomes the
    // community string.
    if ((WebView)findCachedView(webViewId) == null) {
      return super.getScreenTitle();
    }
    WebView webView = (WebView)findCachedView(webViewId);
    String title = webView.getTitle();
    if (TextUtils.isEmpty(title)) {
      title = getString(R.string.root_community);
    }
    return title;
  }
  
  public final AsyncCallbacks.TaskCallback<Void> getWebViewCallback()
  {
    return webViewCallback;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The fields are filled before super.onCreate, so they are set when the superclass's onCreate
    // runs; with no arguments they keep their defaults.
    Bundle arguments = getArguments();
    if (savedInstanceState == null) {
      filterParamsApplied = false;
    }
    if (arguments != null)
    {
      memberId = arguments.getString("others_news_feed_member_image");
      memberName = arguments.getString("others_news_feed_member_image_name");
      journalEntry = arguments.getString("others_news_feed_journal_entry");
      supportList = arguments.getString("others_news_feed_supporter_list");
      isCurrentUserProfile = arguments.getBoolean("others_news_feed_current_user_profile");
      showComments = arguments.getBoolean("others_news_feed_comment_anchor");
      functionLevel = arguments.getInt("others_news_feed_functional_level", 2);
    }
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public HostActivity.ActionBarButton getActionBarButton()
  {
    return HostActivity.ActionBarButton.Back;
  }
}
