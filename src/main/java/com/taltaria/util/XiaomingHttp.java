/*
 * Wraps the afinal FinalHttp client for a JSON API whose replies carry status, info and data
 * fields, and hands results to XiaomingCallback hooks. Each request builds a new client backed by
 * the cookie store kept in preferences, so cookies persist across requests and instances. When
 * caching is on, each GET saves its non-null body to HttpCache under its URL before parsing.
 * Replies with status false reach onError with the server's info text; unparsable JSON and network
 * failures reach onError with fixed messages.
 */
package com.taltaria.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.PreferencesCookieStore;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaomingHttp {

    public int total;
    /**
     * Caching is on by default; setCache(false) stops GET bodies being saved and skips the cache
     * read in onStart.
     */
    private Boolean mHasCache = true;

    private Context mContext;

    public int getPageCount() {
    	return total;
    }
    
    public XiaomingHttp(Context context) {
        mContext = context;
    }

    public void setCache(Boolean hasCache) {
        mHasCache = hasCache;
    }

    /**
     * Reads the persisted cookies and returns the value of the first one whose name equals the
     * argument, or null when none match.
     */
    public String getCookie(String name) {
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(mContext);
        List<Cookie> cookies = cookieStore.getCookies();
        for (Cookie c : cookies) {
            if (c.getName().equals(name))
                return c.getValue();
        }
        return null;
    }

    /**
     * Empties the persisted store, so later requests carry no cookies until the server sets new
     * ones.
     */
    public void clearCookies() {
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(mContext);
        cookieStore.clear();
    }

    public void getCookies() {
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(mContext);
        List<Cookie> cookies = cookieStore.getCookies();
    }

    /**
     * 解析{data:{},info:'',status:''}类型
     * @param url
     * @param callBack
     * @param cls 对象类型
     * 一个对象一条数据 
     */
    public <T> void get(final String url, final XiaomingCallback<T> callBack, final Class<T> cls) {
        // A new client per call, but every client shares the same preference-backed cookies, so a
        // session cookie set by a post is sent by later GETs.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCookieStore(new PreferencesCookieStore(mContext));

        finalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                // The body is cached before it is parsed, so even a status-false reply is stored
                // under this URL.
                if(mHasCache && t != null) {
                    Cache cache = new Cache();
                    cache.content = t;
                    cache.url = url;
                    HttpCache.save(cache);
                }
                jsonObjParser(callBack, cls, t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                parseNetworkError(callBack, strMsg);
            }
        });
    }

    /**
     * Expects {status, info, data}. When status is true, Gson maps the data object to cls and
     * onSuccess(T) receives it; when status is false, info goes to onError. A missing key or a
     * body that is not an object ends in the parse-error message.
     */
    private <T> void jsonObjParser(XiaomingCallback<T> callBack, Class<T> cls, String body) {
        try {
            JSONObject json = new JSONObject(body);
            Boolean status = json.getBoolean("status");
            if (status)
            {
                JSONObject data = json.getJSONObject("data");
                Gson gson = new Gson();
                // Gson reads text, so the org.json object is turned back into a string first.
                callBack.onSuccess(gson.fromJson(data.toString(), cls));
            } else {
                callBack.onError(json.getString("info"), mContext);
            }

        } catch (JSONException e) {

            parseJsonError(callBack);
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Hands over the whole parsed object without checking status, leaving that check to the
     * callback.
     */
    private <T> void jsonParser(XiaomingCallback<T> callBack, String body) {
        try {

            JSONObject json = new JSONObject(body);
            callBack.onSuccess(json);

        } catch (JSONException e) {

            parseJsonError(callBack);
        }
    }

    /**
     * strMsg from the library is ignored, so the user always sees the same fixed network message.
     */
    public <T> void parseNetworkError(XiaomingCallback<T> callBack, String strMsg) {
        callBack.onError("您的网络出现异常，无法正常连接到服务器", mContext);
    }

    public <T> void parseJsonError(XiaomingCallback<T> callBack) {
        callBack.onError("服务器数据解析出错", mContext);
    }

    /**
     * Posts form params and, on status true, copies data into a XiaomingResponse as raw text for
     * onPostSuccess to parse. Unlike the GET methods, it never caches.
     */
    public <T> void post(String url, XiaomingParam params, final XiaomingCallback<XiaomingResponse> callBack) {
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCookieStore(new PreferencesCookieStore(mContext));

        finalHttp.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
            	try {
                    JSONObject json = new JSONObject(t);
                    Boolean status = json.getBoolean("status");
                    if (status)
                    {
                        XiaomingResponse res = new XiaomingResponse();
                        // data and info must both be present; without either, even a status-true
                        // reply falls to the parse-error path.
                        res.data = json.getString("data");
                        res.info = json.getString("info");
                        res.status = json.getBoolean("status");
                        callBack.onPostSuccess(res);
                    } else {
                        callBack.onError(json.getString("info"), mContext);
                    }

                } catch (JSONException e) {

                    parseJsonError(callBack);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                parseNetworkError(callBack, strMsg);
            }
        });
    }
    /**
     * Expects {status, info, data:[...], pageSize}. On status true, Gson converts the array with
     * the given type and the list goes with pageSize to onSuccess(list, pageSize). A null body
     * fires no callback at all.
     */
    private <T> void jsonArrayParser(XiaomingCallback<T> callBack,Type type, String body) {
    	if (body != null) {
    		try {
                JSONObject json = new JSONObject(body);
                Boolean status = json.getBoolean("status");
                if (status)
                {
                    JSONArray jArray = json.getJSONArray("data");
                    // pageSize is required, so a reply that has data but no pageSize ends in the
                    // parse-error message.
                    int pageSize = json.getInt("pageSize");
                    
                    Gson gson = new Gson();
                    // The unchecked assignment relies on type describing a list Gson can build as
                    // an ArrayList; any other type fails at runtime.
                    ArrayList<T> items =   gson.fromJson(jArray.toString(), type);
                    callBack.onSuccess(items, pageSize);
                } else {
                    callBack.onError(json.getString("info"), mContext);
                }

            } catch (JSONException e) {

                parseJsonError(callBack);
            }
		}
	}
    /**
     * Same GET and cache flow as get with a class, but onSuccess(JSONObject) receives the raw
     * parsed object.
     */
    public <T> void getJson(final String url, final XiaomingCallback<T> callBack) {
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCookieStore(new PreferencesCookieStore(mContext));

        finalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(mHasCache) {
                    // 读取缓存内容，目前未使用
                    String json = HttpCache.get(url).content;
                }
            }

            @Override
            public void onSuccess(String t) {
                if(mHasCache && t != null) {
                    Cache cache = new Cache();
                    cache.content = t;
                    cache.url = url;
                    HttpCache.save(cache);
                }
                jsonParser(callBack, t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                parseNetworkError(callBack, strMsg);
            }
        });
    }

    
    /**
     * The same as get with a Type, except that the client's timeout is set to 40000 first, while
     * the other requests keep the library default.
     */
    public <T> void getNodialog(final String url, final XiaomingCallback<T> callBack,final Type type) {
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCookieStore(new PreferencesCookieStore(mContext));
        finalHttp.configTimeout(40000);
        finalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(mHasCache) {
                    // 读取缓存内容，目前未使用
                    String json = HttpCache.get(url).content;
                }
            }

            @Override
            public void onSuccess(String t) {
                if(mHasCache && t != null) {
                    Cache cache = new Cache();
                    cache.content = t;
                    cache.url = url;
                    HttpCache.save(cache);
                }
                jsonArrayParser(callBack, type, t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                parseNetworkError(callBack, strMsg);
            }
        });
    }
    /**
     * 解析{data:[],info:'',status:'',pageSize:''}类型
     * @param url
     * @param callBack
     * @param type
     *            Type type = new TypeToken<ArrayList<XWSN>>() {}.getType();
     * 
     */
    public <T> void get(final String url, final XiaomingCallback<T> callBack,final Type type) {
        // The array counterpart of get with a class: the same cookie and cache steps, but parsing
        // goes through jsonArrayParser.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCookieStore(new PreferencesCookieStore(mContext));

        finalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(mHasCache) {
                    // 读取缓存内容，目前未使用
                    String json = HttpCache.get(url).content;
                }
            }

            @Override
            public void onSuccess(String t) {
                if(mHasCache && t != null) {
                    Cache cache = new Cache();
                    cache.content = t;
                    cache.url = url;
                    HttpCache.save(cache);
                }
                jsonArrayParser(callBack, type, t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                parseNetworkError(callBack, strMsg);
            }
        });
    }

}
