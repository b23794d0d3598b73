package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class WaterJournalEntryContract2 {

  public static final WaterJournalEntryContract2 INSTANCE = new WaterJournalEntryContract2();
  private static final String providerName =
      "com.selrobex.android.provider.WaterJournalEntryProvider";
  private static final Uri contentUri = Uri.parse("content://" + providerName);
  private static final String itemsPath = "items";
  private static final String itemsDatePath = "items_date_int";
  /**
   * Codes 100 to 102 must stay distinct: 100 for all items, 101 for one id, 102 by date.
   */
  private static final int itemCode = 100;
  private static final int itemIdCode = 101;
  private static final int itemDateCode = 102;

  private WaterJournalEntryContract2() {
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
