/*
 * Lists the cities read from a bundled JSON resource and returns the chosen one to the caller as
 * the activity result. List positions match the array indexes, so a tap maps straight back to its
 * JSON object. chooseCity then builds the result and finishes.
 */
package com.taltaria.zhaofang.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市。type 3（首页）：选中的城市成为当前城市，并带回 lat、lng；type 1（安居贷）：带回 cityName、adcode。
 */
public class ChooseCityActivity extends BaseActivity {

	private int type;
	private JSONArray cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		// Read once here; chooseCity compares it with Global.SHOU_YE to decide whether the pick
		// also becomes the app-wide current city.
		type = getIntent().getIntExtra("type", 0);
		cities = readCities();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cities.length(); i++) {
			names.add(cities.optJSONObject(i).optString("name"));
		}
		ListView cityList = (ListView) findViewById(R.id.city_list);
		cityList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				chooseCity(cities.optJSONObject(position));
			}
		});
	}

	private void chooseCity(JSONObject city) {
		String name = city.optString("name");
		String adcode = city.optString("adcode");
		if (type == Global.SHOU_YE) {
			Global.currentCity = name;
			Global.currentAdcode = adcode;
		}
		Intent data = new Intent();
		data.putExtra("cityName", name);
		data.putExtra("adcode", adcode);
		// optDouble gives NaN when a city has no lat or lng, so the caller gets NaN rather than a
		// missing extra.
		data.putExtra("lat", city.optDouble("lat"));
		data.putExtra("lng", city.optDouble("lng"));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * res/raw/city_list.json: an array of {name, province, adcode, lat, lng}.
	 */
	private JSONArray readCities() {
		InputStream in = getResources().openRawResource(R.raw.city_list);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoded as UTF-8 so the city names come through intact. A read or parse error yields
			// an empty array, and so an empty list, instead of a crash.
			return new JSONArray(out.toString("UTF-8"));
		} catch (IOException e) {
			return new JSONArray();
		} catch (JSONException e) {
			return new JSONArray();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
