/*
 * Runs a reverse-geocoding request through the Tencent search client for one fixed coordinate and
 * only logs what comes back. The request is asynchronous, so test() returns as soon as geo2address
 * is called, and neither callback is awaited or asserted on; results show up only in the log.
 */
package com.taltaria.zhaofang.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import org.apache.http.Header;

public class Test extends AndroidTestCase {
	public void test() {
		TencentSearch api = new TencentSearch(this.getContext());
		Geo2AddressParam param = new Geo2AddressParam().location(new Location().lat(22.47842f).lng(113.90681f)).get_poi(true);
		api.geo2address(param, new HttpResponseListener() {
			public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
				if (object == null) {
					return;
				}
				// The cast expects a geo2address request to deliver a Geo2AddressResultObject, and
				// the summary string repeats the literal coordinates rather than reading them from
				// the response.
				Geo2AddressResultObject geoResult = (Geo2AddressResultObject) object;
				String result = "坐标转地址：" + "lat:" + String.valueOf(22.47842f) + "  lng:" + String.valueOf(113.90681f) + "\n\n";
				if(geoResult.result != null){
					Log.v("demo", "address:" + geoResult.result.address);
					result += geoResult.result.address;
					result += geoResult.result.ad_info.adcode;
					Log.e("zjj", "result:" + result);
				}
				
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("zjj", "responseString:" + responseString);
				
			}
		});
	}
	
	
}
