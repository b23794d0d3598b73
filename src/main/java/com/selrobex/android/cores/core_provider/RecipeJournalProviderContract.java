/*
 * Constants for the recipe journal content provider: its authority, the content URI built from it,
 * path segments and integer codes for days, entries, entry dates, the entry image queue, user
 * stats and stats. The getters on INSTANCE just return these static values, while getContentUri is
 * static.
 */
package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class RecipeJournalProviderContract {

  public static final RecipeJournalProviderContract INSTANCE = new RecipeJournalProviderContract();
  public static final String contractName = "RecipeJournalProviderContract";
  public static final String authority = "com.selrobex.android.provider.RecipeJournalProvider";
  public static final Uri contentUri = Uri.parse("content://" + authority);
  public static final String daysPath = "days";
  public static final String entriesPath = "entries";
  public static final String entriesDatesPath = "entries_dates";
  public static final String userStatsPath = "user_stats";
  public static final String entryImageQueuePath = "entry_image_queue";
  public static final String daysEntriesPath = daysPath + "/*/" + entriesPath;
  /**
   * Each family has its own hundred: days 100 and 101, entries 200 to 203, user stats 300 and 301,
   * stats 400 and 401, so all ten codes are distinct.
   */
  public static final int daysCode = 100;
  public static final int dayCode = 101;
  public static final int entriesCode = 200;
  public static final int entryCode = 201;
  public static final int entriesDatesCode = 202;
  public static final int entryImageQueueCode = 203;
  public static final int userStatsCode = 300;
  public static final int userStatsItemCode = 301;
  public static final int statsCode = 400;
  public static final int statsItemCode = 401;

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
