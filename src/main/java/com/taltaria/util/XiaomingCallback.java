/*
 * Base for XiaomingHttp callbacks: subclasses override only the hooks their request reaches. Most
 * defaults do nothing, but the single-item onSuccess logs the item and onError shows a long toast.
 */
package com.taltaria.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class XiaomingCallback<T> {

    public void onSuccess(T item) {
        Log.v("simonpan", item.toString());
    }
    public void onPostSuccess(XiaomingResponse response) {
    	
    }
    public void onSuccess(JSONObject obj) {
    	
    }
    public void doSuccess(String result) {
    	
    }
    public void getInfo(String result) {
    	
    }
    public void onSuccess(ArrayList<T> items, int pageSize) {

    }

    public void onError(String info, Context context) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

}
