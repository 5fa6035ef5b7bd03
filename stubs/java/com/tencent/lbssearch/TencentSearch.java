// Stand-in for the Tencent search SDK's TencentSearch: real GETs to the Tencent web-service paths, answers parsed with Gson and handed to the listener on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class TencentSearch {
    static final String WS_URL = "http://apis.map.qq.com/ws/";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored in this stub, whereas the Tencent SDK reads the app's key from the
     * manifest through it.
     */
    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        get(WS_URL + "geocoder/v1/?" + param.toUrlQuery(), Geo2AddressResultObject.class, listener);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        get(WS_URL + "place/v1/search?" + param.toUrlQuery(), SearchResultObject.class, listener);
    }

    private void get(final String url, final Class<? extends BaseObject> type, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                Header[] headers = null;
                try (CloseableHttpClient client = newClient();
                     CloseableHttpResponse response = client.execute(new HttpGet(url))) {
                    code = response.getStatusLine().getStatusCode();
                    headers = response.getAllHeaders();
                    String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    BaseObject object = new Gson().fromJson(body, type);
                    if (object != null && object.status == 0) {
                        success(code, headers, object, listener);
                    } else {
                        failure(code, headers, object != null ? object.message : body, null, listener);
                    }
                } catch (Exception e) {
                    failure(code, headers, String.valueOf(e.getMessage()), e, listener);
                }
            }
        }).start();
    }

    private void success(final int code, final Header[] headers, final BaseObject object,
                         final HttpResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(code, headers, object);
            }
        });
    }

    private void failure(final int code, final Header[] headers, final String message, final Throwable error,
                         final HttpResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, headers, message, error);
            }
        });
    }

    /**
     * A client that honours the JVM's proxy settings. It speaks plain http only: its own connection manager keeps
     * HttpClient from setting up TLS, whose classes clash with the older org.apache.http.conn.ssl ones in android-all.
     */
    private static CloseableHttpClient newClient() {
        Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        return HttpClientBuilder.create().useSystemProperties()
                .setConnectionManager(new BasicHttpClientConnectionManager(schemes)).build();
    }
}
