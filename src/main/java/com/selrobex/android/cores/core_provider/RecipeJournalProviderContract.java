package com.selrobex.android.cores.core_provider;

import android.net.Uri;

/**
 * Authority, paths and match codes for the recipe journal provider; every code must stay unique.
 */
public final class RecipeJournalProviderContract {

  public static final RecipeJournalProviderContract INSTANCE = new RecipeJournalProviderContract();
  private static final String contractName = "RecipeJournalProviderContract";
  private static final String authority = "com.selrobex.android.provider.RecipeJournalProvider";
  private static final Uri contentUri = Uri.parse("content://" + authority);
  private static final String daysPath = "days";
  private static final String entriesPath = "entries";
  private static final String entriesDatesPath = "entries_dates";
  private static final String userStatsPath = "user_stats";
  private static final String entryImageQueuePath = "entry_image_queue";
  private static final String daysEntriesPath = daysPath + "/*/" + entriesPath;
  /**
   * Codes are grouped by hundreds: days 1xx, entries 2xx, user stats 3xx, stats 4xx; a trailing 1
   * marks a single item.
   */
  private static final int daysCode = 100;
  private static final int dayCode = 101;
  private static final int entriesCode = 200;
  private static final int entryCode = 201;
  private static final int entriesDatesCode = 202;
  private static final int entryImageQueueCode = 203;
  private static final int userStatsCode = 300;
  private static final int userStatsItemCode = 301;
  private static final int statsCode = 400;
  private static final int statsItemCode = 401;

  private RecipeJournalProviderContract() {
  }

  public static Uri getContentUri() { return contentUri; }

  public final String getAuthority() { return authority; }

  public final int getDaysCode() { return daysCode; }

  public final int getDayCode() { return dayCode; }

  public final int getEntriesDatesCode() { return entriesDatesCode; }

  public final int getEntriesCode() { return entriesCode; }

  public final int getEntryImageQueueCode() { return entryImageQueueCode; }

  public final int getEntryCode() { return entryCode; }

  public final int getStatsCode() { return statsCode; }

  public final int getStatsItemCode() { return statsItemCode; }

  public final String getDaysPath() { return daysPath; }

  public final String getDaysEntriesPath() { return daysEntriesPath; }

  public final String getEntriesPath() { return entriesPath; }

  public final String getEntriesDatesPath() { return entriesDatesPath; }

  public final String getEntryImageQueuePath() { return entryImageQueuePath; }

  public final String getUserStatsPath() { return userStatsPath; }

  public final int getUserStatsCode() { return userStatsCode; }

  public final int getUserStatsItemCode() { return userStatsItemCode; }
}
