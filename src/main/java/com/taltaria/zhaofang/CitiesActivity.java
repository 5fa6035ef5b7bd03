/*
 * Two-wheel province and city picker whose data comes from the raw cities JSON resource. initData
 * fills mProvinces and a province-to-cities map, initWheel shows both wheels at index 0, and
 * onChanged keeps currentProvince and currentCity in step with the wheels. confirm returns the two
 * names in the result Intent; cancel and back close without one, each with the same slide
 * animation.
 */
package com.taltaria.zhaofang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.taltaria.zhaofang.base.BaseActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitiesActivity extends BaseActivity implements
        OnWheelChangedListener {

    @ViewInject(id = R.id.province)
    WheelView provinceWV;
    @ViewInject(id = R.id.city)
    WheelView cityWV;

    /**
     * Keyed by province name; each value holds that province's cities in file order.
     */
    Map<String, String[]> mCities = new HashMap<String, String[]>();
    String mProvinces[];
    String currentProvince;
    String currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        initWheel();
    }

    private void initWheel() {

        initData();
        provinceWV.addChangingListener(this);
        provinceWV.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                mProvinces));
        provinceWV.setVisibleItems(8);
        provinceWV.setCurrentItem(0);

        // Seeds the selection so confirm returns the first province and city even if the user
        // never turns a wheel.
        currentProvince = mProvinces[0];
        String cities[] = mCities.get(currentProvince);

        cityWV.addChangingListener(this);
        cityWV.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
        cityWV.setVisibleItems(8);
        cityWV.setCurrentItem(0);
        currentCity = cities[0];
    }

    /**
     * Expects the form {"data":[{"name":..., "cities":[...]}]}; provinces keep their array order,
     * so a wheel index maps straight to mProvinces.
     */
    private void initData() {
        JSONObject json = getJsonFromRaw();
        try {
            JSONArray data = json.getJSONArray("data");
            mProvinces = new String[data.length()];
            for (int i = 0; i < data.length(); i++) {
                JSONObject province = data.getJSONObject(i);
                String name = province.getString("name");
                mProvinces[i] = name;
                JSONArray cities = province.getJSONArray("cities");
                String[] citiesArray = new String[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    citiesArray[j] = cities.getString(j);
                }
                mCities.put(name, citiesArray);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private JSONObject getJsonFromRaw() {
        JSONObject json = null;
        InputStream in = getResources().openRawResource(R.raw.cities);
        try {
            // Sizes the buffer from available() and reads it with a single call before decoding it
            // as UTF-8.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String jsonStr = new String(buffer, "UTF-8");
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return json;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the city wheel and resets it to index 0, because the old city
        // index may not exist in the new list.
        if (wheel == provinceWV) {
            currentProvince = mProvinces[newValue];
            String cities[] = mCities.get(currentProvince);
            cityWV.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                    cities));
            cityWV.setCurrentItem(0);
            currentCity = cities[0];
        } else {
            // Any other wheel is the city wheel; its index is looked up in the current province's
            // list.
            currentCity = mCities.get(currentProvince)[newValue];
        }
    }

    public void cancel(View v) {
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

    }

    public void confirm(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("province", currentProvince);
        bundle.putString("city", currentCity);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back closes the screen, but returning true for every key also swallows all other
        // keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
        return true;
    }
}
