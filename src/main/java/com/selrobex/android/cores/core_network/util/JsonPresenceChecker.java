package com.selrobex.android.cores.core_network.util;

import com.google.gson.h_2;

public final class JsonPresenceChecker {

  public static final JsonPresenceChecker INSTANCE = new JsonPresenceChecker();

  private JsonPresenceChecker() {
  }

  public final boolean isPresentJson(h_2 json) {
    // Null counts as absent, as does any value for which r() holds.
    return (json == null || json.r()) ? false : true;
  }
}
