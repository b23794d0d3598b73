/*
 * Constants for the news feed content provider: its authority name, the content URI built from it,
 * path segments and integer codes. The getters on INSTANCE return these static values, while
 * getContentUri is static.
 */
package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class NewsFeedContract {

  public static final NewsFeedContract INSTANCE = new NewsFeedContract();

  public static final String providerName =
      "com.selrobex.android.provider.NewsFeedProvider";
  public static final Uri contentUri = Uri.parse("content://" + providerName);
  /**
   * Each family has its own hundred: items 100 to 102, images 200 and 201, feed 300 and 301,
   * comments 400 and 401, so all nine codes are distinct and a single-item code is the base plus
   * one.
   */
  public static final int itemCode = 100;
  public static final int itemIdCode = 101;
  /**
   * Belongs with feedCode 300 further down, as its single-item variant.
   */
  public static final int feedIdCode = 301;
  public static final int itemDetailCode = 102;
  public static final int commentsCode = 400;
  public static final int commentsIdCode = 401;
  public static final int imageCode = 200;
  public static final int imageIdCode = 201;
  public static final int feedCode = 300;
  public static final String itemsPath = "items";
  public static final String itemsCountPath = "items_count";
  public static final String supportersPath = "supporters";
  public static final String commentsPath = "comments";
  public static final String imagesPath = "images";

  private NewsFeedContract() {
  }

  public static Uri getContentUri() { return contentUri; }

  public final String getProviderName() {
    return providerName;
  }

  public final int getFeedCode() {
    return feedCode;
  }

  public final int getFeedIdCode() {
    return feedIdCode;
  }

  public final int getImageCode() {
    return imageCode;
  }

  public final int getImageIdCode() {
    return imageIdCode;
  }

  public final int getItemCode() {
    return itemCode;
  }

  public final int getItemDetailCode() {
    return itemDetailCode;
  }

  public final int getItemIdCode() {
    return itemIdCode;
  }

  public final String getCommentsPath() {
    return commentsPath;
  }

  public final String getImagesPath() {
    return imagesPath;
  }

  public final String getItemsPath() {
    return itemsPath;
  }

  public final String getItemsCountPath() {
    return itemsCountPath;
  }

  public final String getSupportersPath() {
    return supportersPath;
  }

  public final int getCommentsCode() {
    return commentsCode;
  }

  public final int getCommentsIdCode() {
    return commentsIdCode;
  }
}
