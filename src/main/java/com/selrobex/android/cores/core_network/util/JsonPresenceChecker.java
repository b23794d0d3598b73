package com.selrobex.android.cores.core_network.util;

import com.google.gson.JsonElement;

public final class JsonPresenceChecker {

  public static final JsonPresenceChecker INSTANCE = new JsonPresenceChecker();

  private JsonPresenceChecker() {
  }

  public static boolean isPresentJson(JsonElement json) {
    // Null counts as absent, as does a JSON null.
    return (json == null || json.isJsonNull()) ? false : true;
  }
}
