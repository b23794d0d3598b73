/*
 * Records food, recipe and search events as app-indexing actions through a lazily created
 * singleton. Each public setter builds a path list of id, a type segment and a value, then calls
 * setNewAction. setNewAction counts the action, connects the client if it is idle, and starts a
 * background task. That task's onPostExecute calls stopConnecting, and when the count drops to
 * zero the client is disconnected and the instance is cleared, so the next getInstance builds a
 * new object with a new client.
 */
package com.selrobex.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selrobex.android.util.Logger;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records app-indexing actions through a single shared GoogleApiClient. The shared instance is
 * dropped once every pending action has been recorded.
 */
public class AppIndexingSupport {

  /**
   * Read and written without locking, and cleared from stopConnecting, which runs from the task's
   * onPostExecute on the main thread.
   */
  private static AppIndexingSupport appIndexingSupport;
  private static final String LOG_TAG = "AppIndexingSupport";
  private static final String DEFAULT_MOBILE_HOST_NAME = "mobile.app.example";
  private static final String SCHEME = "http";
  static Uri APP_URI = Uri.parse("android-app://com.selrobex.android/" + SCHEME);
  static Uri WEB_URL = Uri.parse(SCHEME + ":/");

  GoogleApiClient googleApiClient;
  /**
   * Goes up once per setNewAction and down once per stopConnecting; the client is torn down only
   * when it falls to zero.
   */
  private final AtomicInteger pendingActions = new AtomicInteger();

  public static void clearInstance() {
    appIndexingSupport = null;
  }

  private void createClient(Context context) {
    // Builds the client at most once per instance. If building throws, the field stays null and
    // the error is only logged.
    if (googleApiClient == null) {
      try {
        googleApiClient = new GoogleApiClient.Builder(context)
            .addApi(AppIndex.APP_INDEX_API).build();
      }
      catch (Exception ex) {
        Logger.e(LOG_TAG, ex);
      }
    }
  }

  public static AppIndexingSupport getInstance() {
    if (null == appIndexingSupport)
      appIndexingSupport = new AppIndexingSupport();

    return appIndexingSupport;
  }

  private void setNewAction(final Context context, final String actionType,
      final String displayName, final List pathList) {
    // The count rises before the task starts, so that task's own stopConnecting cannot bring the
    // count to zero while this action is still outstanding.
    pendingActions.incrementAndGet();
    startConnecting(context);
    new AppIndexingSupport$1(this, context, pathList, actionType, displayName).execute();
  }

  private void startConnecting(Context context) {
    try {
      createClient(context);
      // Connect is skipped while a connection is in progress or already up, so overlapping actions
      // share one connection.
      if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
        googleApiClient.connect();
      }
    }
    catch (Exception ex) {
      Logger.e(LOG_TAG, ex);
    }
  }

  final void stopConnecting() {
    try {
      // Example: with two actions pending, the first to finish leaves 1 and returns here; the
      // second brings the count to 0 and goes on to disconnect and clear.
      if (pendingActions.decrementAndGet() > 0) {
        return;
      }
      if (null != googleApiClient) {
        if (googleApiClient.isConnected()) {
          googleApiClient.disconnect();
        }
      }
      // Runs after the last pending action, even when no client was built, so the next
      // getInstance always starts over.
      clearInstance();
    }
    catch (Exception ex) {
      Logger.e(LOG_TAG, ex);
    }
  }

  /**
   *
   * @param isRecipe
   *          true : recipe, false : food
   */
  public void setFoodRecipeAddAction(Context context, String name, long foodEntryId, boolean isRecipe) {
    List pathList = new ArrayList();
    pathList.add(Constants$key_list$app_indexing.ID);
    pathList.add(isRecipe ? Constants$key_list$app_indexing.RECIPE : Constants$key_list$app_indexing.FOOD);
    pathList.add(String.valueOf(foodEntryId));
    setNewAction(context, "http://schema.org/AddAction", name, pathList);
  }

  public void setFoodRecipeViewAction(Context context, String name, long foodEntryId, boolean isRecipe) {
    List pathList = new ArrayList();
    pathList.add(Constants$key_list$app_indexing.ID);
    pathList.add(isRecipe ? Constants$key_list$app_indexing.RECIPE : Constants$key_list$app_indexing.FOOD);
    pathList.add(String.valueOf(foodEntryId));
    setNewAction(context, "http://schema.org/ViewAction", name, pathList);
  }

  public void setSearchAction(Context context, String keyword) {
    if (!TextUtils.isEmpty(keyword)) {
      try {
        List pathList = new ArrayList();
        pathList.add(Constants$key_list$app_indexing.ID);
        pathList.add(Constants$key_list$app_indexing.SEARCH);
        pathList.add(keyword);
        setNewAction(context, "http://schema.org/SearchAction", keyword, pathList);
      }
      catch (Exception ex) {
      }
    }
  }

}
