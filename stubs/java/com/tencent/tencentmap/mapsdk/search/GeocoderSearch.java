// Stand-in for the Tencent raster map SDK's GeocoderSearch: blocking GETs to the Tencent geocoder web service (call it off the main thread).
package com.tencent.tencentmap.mapsdk.search;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;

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

import java.net.URLEncoder;

public class GeocoderSearch {
    private static final String GEOCODER_URL = "http://apis.map.qq.com/ws/geocoder/v1/?";

    public GeocoderSearch(Context context) {
    }

    /** The point of a place name (geocoder ?address=). */
    public GeocoderResult searchFromLocationName(String name) throws Exception {
        JsonObject location = get("address=" + URLEncoder.encode(name, "UTF-8")).getAsJsonObject("location");
        GeocoderResult result = new GeocoderResult();
        result.point = new GeoPoint((int) Math.round(location.get("lat").getAsDouble() * 1E6),
                (int) Math.round(location.get("lng").getAsDouble() * 1E6));
        return result;
    }

    /** The address of a point (geocoder ?location=). */
    public ReGeocoderResult searchFromLocation(GeoPoint point) throws Exception {
        JsonObject answer = get("location=" + point.getLatitudeE6() / 1E6 + "," + point.getLongitudeE6() / 1E6);
        ReGeocoderResult result = new ReGeocoderResult();
        ReGeocoderResult.ReGeocoderAddress address = new ReGeocoderResult.ReGeocoderAddress();
        address.name = answer.get("address").getAsString();
        address.adcode = answer.getAsJsonObject("ad_info").get("adcode").getAsString();
        result.addresslist.add(address);
        return result;
    }

    /** The "result" object of a geocoder answer; throws when the service reports a failure. */
    private JsonObject get(String query) throws Exception {
        try (CloseableHttpClient client = newClient();
             CloseableHttpResponse response = client.execute(new HttpGet(GEOCODER_URL + query))) {
            JsonObject answer = JsonParser.parseString(EntityUtils.toString(response.getEntity(), "UTF-8"))
                    .getAsJsonObject();
            if (answer.get("status").getAsInt() != 0) {
                throw new Exception(answer.get("message").getAsString());
            }
            return answer.getAsJsonObject("result");
        }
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
