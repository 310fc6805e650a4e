// Stand-in for the host app's analytics library: provider of game properties, asked at every event.
package com.hero.analytics.android.sdk;

import org.json.JSONObject;

public interface DataGameProperties {
    JSONObject getGameProperties();
}
