/*
 * Constants for the notification content provider: its authority name, the content URI built from
 * it, one path segment and two integer codes. The getters on INSTANCE just return these static
 * values.
 */
package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class NotificationProviderContract {

  public static final NotificationProviderContract INSTANCE = new NotificationProviderContract();

  public static final String providerName =
          "com.selrobex.android.provider.NotificationProvider";
  public static final Uri contentUri = Uri.parse("content://" + providerName);
  public static final int itemCode = 100;
  public static final int itemIdCode = 101;
  public static final String itemsPath = "items";

  private NotificationProviderContract() {
  }

  public static Uri getContentUri() { return contentUri; }

  public final String getProviderName() {
    return providerName;
  }

  public final int getItemCode() {
    return itemCode;
  }

  public final int getItemIdCode() {
    return itemIdCode;
  }

  public final String getItemsPath() {
    return itemsPath;
  }
}
