/*
 * Constants for the water journal content provider: its authority name, the content URI built from
 * it, path segments and integer codes. The getters on INSTANCE just return these static values.
 */
package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class WaterJournalProviderContract {

  public static final WaterJournalProviderContract INSTANCE = new WaterJournalProviderContract();
  public static final String providerName =
      "com.selrobex.android.provider.WaterJournalEntryProvider";
  public static final Uri contentUri = Uri.parse("content://" + providerName);
  public static final String itemsPath = "items";
  public static final String itemsDatePath = "items_date_int";
  /**
   * The three codes are distinct: 100 for items, 101 for a single item and 102 for the date form.
   */
  public static final int itemCode = 100;
  public static final int itemIdCode = 101;
  public static final int itemDateCode = 102;

  private WaterJournalProviderContract() {
  }

  public static Uri getContentUri() { return contentUri; }

  public final String getProviderName() {
    return providerName;
  }

  public final int getItemCode() {
    return itemCode;
  }

  public final int getItemDateCode() {
    return itemDateCode;
  }

  public final int getItemIdCode() {
    return itemIdCode;
  }

  public final String getItemsPath() {
    return itemsPath;
  }

  public final String getItemsDatePath() {
    return itemsDatePath;
  }
}
