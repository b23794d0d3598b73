/*
 * Constants for the activity records content provider: its authority name, the content URI built
 * from it, path segments and integer codes. The getters on INSTANCE just return these static
 * values.
 */
package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class ActivityProviderContract {

  public static final ActivityProviderContract INSTANCE = new ActivityProviderContract();

  public static final String providerName =
      "com.selrobex.android.provider.ActivityProvider";
  public static final Uri contentUri = Uri.parse("content://" + providerName);
  public static final String recordsPath = "records";
  // Records Count
  public static final String recordsCountPath = "records_count";
  public static final String recordsDatePath = "records_date_int";
  /**
   * The three codes are distinct: 100 for records, 101 for a single record and 102 for the date
   * form.
   */
  public static final int recordsCode = 100;
  public static final int recordsIdCode = 101;
  public static final int recordsDateCode = 102;

  private ActivityProviderContract() {
  }

  public static Uri getContentUri() { return contentUri; }

  public final String getProviderName() {
    return providerName;
  }

  public final String getRecordsPath() {
    return recordsPath;
  }

  public final String getRecordsDatePath() {
    return recordsDatePath;
  }

  public final int getRecordsCode() {
    return recordsCode;
  }

  public final int getRecordsIdCode() {
    return recordsIdCode;
  }

  public final int getRecordsDateCode() {
    return recordsDateCode;
  }
}
