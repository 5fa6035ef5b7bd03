// Stand-in for the afinal library's PreferencesCookieStore: an HttpClient cookie store kept in SharedPreferences.
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every instance reads the saved cookies when made and writes the whole set back on each change,
 * so a new instance sees what an earlier one saved.
 */
public class PreferencesCookieStore implements CookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String KEY = "cookies";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                BasicClientCookie c = new BasicClientCookie(o.getString("name"), o.optString("value", null));
                c.setDomain(o.optString("domain", null));
                c.setPath(o.optString("path", null));
                if (o.has("expiry")) {
                    c.setExpiryDate(new Date(o.getLong("expiry")));
                }
                if (c.getDomain() != null) {
                    c.setAttribute(ClientCookie.DOMAIN_ATTR, c.getDomain());
                }
                if (c.getPath() != null) {
                    c.setAttribute(ClientCookie.PATH_ATTR, c.getPath());
                }
                cookies.put(key(c), c);
            }
        } catch (JSONException e) {
            cookies.clear();
        }
    }

    private static String key(Cookie c) {
        return c.getName() + "@" + c.getDomain() + c.getPath();
    }

    /** A cookie that has already expired removes the saved one of the same name, domain and path. */
    @Override
    public synchronized void addCookie(Cookie cookie) {
        String key = key(cookie);
        cookies.remove(key);
        if (!cookie.isExpired(new Date())) {
            cookies.put(key, cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext();) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie c : cookies.values()) {
                JSONObject o = new JSONObject();
                o.put("name", c.getName());
                o.put("value", c.getValue());
                o.put("domain", c.getDomain());
                o.put("path", c.getPath());
                if (c.getExpiryDate() != null) {
                    o.put("expiry", c.getExpiryDate().getTime());
                }
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY, array.toString()).commit();
    }
}
