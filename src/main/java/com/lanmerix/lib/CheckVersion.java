package com.lanmerix.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version that the update server offers, read from its version file:
 * {"versionCode": 2, "versionName": "1.1", "url": "http://.../gog2.apk"}.
 */
public class CheckVersion {
    public final int versionCode;
    public final String versionName;
    public final String url;

    public CheckVersion(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        versionCode = o.getInt("versionCode");
        versionName = o.getString("versionName");
        url = o.getString("url");
    }
}
