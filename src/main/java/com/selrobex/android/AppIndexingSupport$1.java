/*
 * Looks up the current market on a background thread, then on the main thread builds web and app
 * URIs from the market's mobile host name plus the path segments. It records one indexing action
 * through the owner's shared client and gives back one pending count. Both exits of onPostExecute
 * call owner.stopConnecting, which pairs with the increment made in setNewAction.
 */
package com.selrobex.android;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selrobex.android.domain.Market;
import com.selrobex.android.domain.MarketCollection;
import com.selrobex.android.util.Logger;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;

import java.util.List;

class AppIndexingSupport$1 extends AsyncTask <Void, Void, Market> {

  final AppIndexingSupport owner;
  final Context context;
  final List pathList;
  final String actionType;
  final String displayName;

  AppIndexingSupport$1(AppIndexingSupport appIndexingSupport, Context context, List pathList, String actionType, String displayName) {
    super();
    this.owner = appIndexingSupport;
    this.context = context;
    this.pathList = pathList;
    this.actionType = actionType;
    this.displayName = displayName;
  }

  @Override
  protected Market doInBackground(Void... params) {
    Market market = null;
    try {
      // getMarkets is called first and its return value is ignored. An exception from either call
      // is swallowed and leaves market null, which onPostExecute treats as nothing to record.
      MarketCollection.getMarkets(context);
      market = MarketCollection.getCurrentMarket(context);
    }
    catch (Exception exception) { }
    return market;
  }

  @Override
  protected void onPostExecute(Market market) {
    super.onPostExecute(market);
    // With no market, nothing is recorded and the client is disconnected at once.
    if (market == null) {
      owner.stopConnecting();
      return;
    }
    try {
      String mobileHostName = market.getMobileHostName();
      Uri.Builder webUrlBuilder = null;
      // A null or empty host name drops the web URL altogether and puts the default host into the
      // app URI only.
      if (TextUtils.isEmpty(mobileHostName))
        mobileHostName = "mobile.app.example";
      else
        webUrlBuilder = AppIndexingSupport.WEB_URL.buildUpon().appendPath(mobileHostName);
      Uri.Builder appUrlBuilder = AppIndexingSupport.APP_URI.buildUpon().appendPath(mobileHostName);
      for (Object path : pathList) {
        if (webUrlBuilder != null)
          webUrlBuilder.appendPath((String) path);
        appUrlBuilder.appendPath((String) path);
      }
      Uri webUrl = webUrlBuilder == null ? null : webUrlBuilder.build();
      Uri appUrl = appUrlBuilder.build();
      Action newAction = Action.newAction(actionType, displayName, webUrl, appUrl);
      // Start and end are sent back to back, so no action is left open once this method returns.
      AppIndex.AppIndexApi.start(owner.googleApiClient, newAction);
      AppIndex.AppIndexApi.end(owner.googleApiClient, newAction);
    }
    catch (Exception e) {
      Logger.e("AppIndexingSupport", e);
    }
    owner.stopConnecting();
  }
}
