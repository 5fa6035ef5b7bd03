package com.taltaria.util;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ListUtils {
    /**
     * Puts a centered 18sp text view into the list's empty slot; it only shows when the adapter
     * has no items.
     */
    public static void setListEmptyView(Context context,PullToRefreshListView ptrListView,String des){
    	TextView tView=new TextView(context);
        tView.setText(des);
        tView.setTextSize(18);
        tView.setGravity(Gravity.CENTER);
        ptrListView.setEmptyView(tView);
    }
    public static void setListEmptyView(Context context,ListView listView,String des){
    	TextView tView=new TextView(context);
        tView.setText(des);
        tView.setTextSize(18);
        tView.setGravity(Gravity.CENTER);
        // a ListView shows its empty view only when the view is in the layout: it goes beside the list
        ((ViewGroup) listView.getParent()).addView(tView);
        listView.setEmptyView(tView);
    }
}
