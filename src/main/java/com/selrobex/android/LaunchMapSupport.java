/*
 * Wraps the platform LocationManager and map intents. getLastLocation returns the best provider's
 * cached fix, and forceRefreshLocation asks that provider for new updates when the fix is missing
 * or at least five minutes old. The two launch methods open a geo: URI with ACTION_VIEW and record
 * the map page through AnalyticsUtils. The destination variant adds the last known position to the
 * query when one exists.
 */
package com.selrobex.android;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import com.selrobex.android.domain.PushSettings;
import com.selrobex.android.util.AnalyticsUtils;

public class LaunchMapSupport {
    private static final String URL_PATH = "map";
    private static long MILLISECS_PER_MINUTE = PushSettings.MILLISECS_PER_MINUTE;

    public static void forceRefreshLocation(final Context context) {
        Location lastLocation = getLastLocation(context);
        // Remains -1 when there is no fix; the null check below then forces the refresh on its
        // own.
        int minutes5LastUpdate = -1;
        if (lastLocation != null) {
            long ms = System.currentTimeMillis() - lastLocation.getTime();
            double minutesLastUpdate = (double) ms / MILLISECS_PER_MINUTE;
            // Truncates the age to whole minutes: 5.9 minutes becomes 5 and triggers a refresh,
            // while 4.9 becomes 4 and does not.
            minutes5LastUpdate = (int) minutesLastUpdate;
        }
        if (lastLocation == null || minutes5LastUpdate >= 5) {
            final LocationManager systemService = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (systemService == null)
                return;

            // Passing false lets disabled providers be chosen too, so the returned provider may be
            // switched off.
            String bestProvider = systemService.getBestProvider(new Criteria(),
                    false);
            if (bestProvider == null)
                return;

            try {
                // Asks for updates at most every 1000 ms and 1000 m. The listener unregisters
                // itself on the first location, disable or status callback, and the fix itself is
                // not kept here.
                systemService.requestLocationUpdates(bestProvider, 1000, 1000,
                        new LocationListener() {
                            private void stop() {
                                try {
                                    // Refers to the listener itself; a failure to unregister is
                                    // ignored.
                                    systemService.removeUpdates(this);
                                } catch (Exception ex) {
                                    // can not handle
                                }
                            }

                            public void onLocationChanged(Location location) {
                                stop();
                            }

                            public void onProviderDisabled(String provider) {
                                stop();
                            }

                            // Enabling a provider does not stop the listener; it keeps waiting for
                            // a location.
                            public void onProviderEnabled(String provider) {
                            }

                            public void onStatusChanged(String provider,
                                                        int status, Bundle extras) {
                                stop();
                            }
                        }
                );
            } catch (Exception ex) {
                // can not handle
            }
        }
    }

    public static Location getLastLocation(Context context) {
        LocationManager systemService = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (systemService == null)
            return null;

        String bestProvider = systemService.getBestProvider(new Criteria(),
                false);
        if (bestProvider == null)
            return null;

        return systemService.getLastKnownLocation(bestProvider);
    }

    public static boolean launch(Context context, int latitudeE6,
                                 int longitudeE6) {
        // Divides the E6 integers by one million: 52370000 and 4890000 become "geo:52.37,4.89".
        String param = "geo:" + (latitudeE6 / 1E6) + "," + (longitudeE6 / 1E6);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(param));
        context.startActivity(intent);
        AnalyticsUtils.getInstance(context).trackPageCreate(URL_PATH, param);
        // Always true once startActivity returns; an exception from it reaches the caller.
        return true;
    }

    public static boolean launch(Context context, String destination) {
        Location startLoc = getLastLocation(context);
        if (startLoc != null) {
            // Apostrophes are removed because the destination is then wrapped in them: "Cafe
            // O'Neil" becomes "'Cafe ONeil' loc: 52.37,4.89".
            String destNoApostrophe = destination.replaceAll("'", "");
            destination = "'" + destNoApostrophe + "'"
                    + " loc"
                    + ": "
                    + String.valueOf(startLoc.getLatitude())
                    + ","
                    + String.valueOf(startLoc.getLongitude());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q="
                        + Uri.encode(destination)));
        context.startActivity(intent);
        // Records the rewritten destination, including coordinates when a fix was found.
        AnalyticsUtils.getInstance(context).trackPageCreate(URL_PATH, destination);
        return true;
    }
}
