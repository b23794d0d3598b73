package com.selrobex.android.cores.core_provider;

import android.net.Uri;

public final class NewsFeedContract {

  public static final NewsFeedContract INSTANCE = new NewsFeedContract();

  private static final String providerName =
      "com.selrobex.android.provider.NewsFeedProvider";
  private static final Uri contentUri = Uri.parse("content://" + providerName);
  /**
   * Each resource owns a hundred: items 1xx, images 2xx, feeds 3xx, comments 4xx; 100 is the list,
   * 101 one row, 102 item detail.
   */
  private static final int itemCode = 100;
  private static final int itemIdCode = 101;
  private static final int feedIdCode = 301;
  private static final int itemDetailCode = 102;
  private static final int commentsCode = 400;
  private static final int commentsIdCode = 401;
  private static final int imageCode = 200;
  private static final int imageIdCode = 201;
  private static final int feedCode = 300;
  private static final String itemsPath = "items";
  private static final String itemsCountPath = "items_count";
  private static final String supportersPath = "supporters";
  private static final String commentsPath = "comments";
  private static final String imagesPath = "images";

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
