/*
 * Builds a four-condition house filter (area, price, layout, decoration) from three side-by-side
 * lists: fixed labels, the current choice for each condition, and the options for the selected
 * condition. Option lists come from the server as JSON arrays under "data" and are parsed with
 * Gson; areas load at start, the rest the first time their condition is opened. Both adapters read
 * selectedCondition, so every change to it is followed by notifyDataSetChanged. Choosing an option
 * stores its name in condition and its id in conditionID, and btn_ok hands conditionID to
 * SearchActivity as the filter.
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Apartment;
import com.taltaria.zhaofang.bean.Area;
import com.taltaria.zhaofang.bean.Decoration;
import com.taltaria.zhaofang.bean.Price;
import com.taltaria.zhaofang.config.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选页面
 * **/
public class FilterActivity extends BaseActivity{
	/**
	 * Left column shows labels, middle shows each condition's current choice, right shows the
	 * options for the selected condition.
	 */
	private ListView lv_condition_name,lv_condition,lv_result;
	/**
	 * Both arrays are indexed by AREA, PRICE, APARTMENT and DECORATION; condition holds the text
	 * shown in the middle column.
	 */
	private String[] condition_name,condition;
	/**
	 * Five ints: slots 0 to 3 hold the chosen id per condition, slot 4 is the all-areas flag; the
	 * whole array is sent as "filterList".
	 */
	private int[] conditionID;
	private conditionAdapter conAdapter;
	private resultAdapter resAdapter;
	private nameAdapter namAdapter;
	/**
	 * Which condition's options the right column shows; starts at 0, AREA.
	 */
	private int selectedCondition;
	private XiaomingHttp http;
	private ArrayList<Area> areaList;
	private ArrayList<Price> priceList;
	private ArrayList<Apartment> apartmentList;
	private ArrayList<Decoration> decorationList;
	/**
	 * Row indices shared by condition, conditionID and selectedCondition.
	 */
	private final int AREA=0;
	private final int PRICE=1;
	private final int APARTMENT=2;
	private final int DECORATION=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		// The area request sent in InitData notifies resAdapter when it answers, and InitUI is
		// what creates that adapter.
		InitData();
		InitUI();
	}
	private void InitData() {
		condition=new String[]{"未选择","未选择","未选择","未选择"};
		// last slot flags "all areas"
		conditionID=new int[]{0,0,0,0,1};
		condition_name=new String[]{"区域:","价格:","户型:","装修:"};
		areaList=new ArrayList<Area>();
		priceList=new ArrayList<Price>();
		apartmentList=new ArrayList<Apartment>();
		decorationList=new ArrayList<Decoration>();
		
		http=new XiaomingHttp(this);
		getArea(http);
		
	}
	
	
	private void getArea(XiaomingHttp http) {
		// Areas are requested for Global.currentAdcode, so the options follow the current region.
		http.getJson(URL.API_URL + "BaseData/getArea"+
				"?adcode="+Global.currentAdcode, new XiaomingCallback<String>(){
					@Override
					public void onSuccess(JSONObject json) {
						try {
							JSONArray array = json.getJSONArray("data");
							// Replaces the whole list with the parsed one; on a JSONException the
							// old list stays, the error is printed, and super.onSuccess still
							// runs.
							areaList = new Gson().fromJson(array.toString(), 
									new TypeToken<List<Area>>(){}.getType());
							// The first area entry is the default, so its adcode becomes the
							// initial area id; an empty list leaves the id as it is.
							if (areaList.size()>0) conditionID[AREA]=Integer.parseInt(areaList.get(0).adcode);
							resAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(json);
					}
					@Override
					public void onError(String info, Context context) {
						super.onError(info, context);
					}
		});
	}
	
	private void getDecoration(XiaomingHttp http) {
		// Same pattern as getArea, with no query parameter; the result replaces decorationList.
		http.getJson(URL.API_URL + "Loupan/getDecoration",
				new XiaomingCallback<String>(){
					@Override
					public void onSuccess(JSONObject json) {
						try {
							JSONArray array = json.getJSONArray("data");
							decorationList = new Gson().fromJson(array.toString(), 
									new TypeToken<List<Decoration>>(){}.getType());
							resAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(json);
					}
					@Override
					public void onError(String info, Context context) {
						super.onError(info, context);
					}
		});
	}
	private void getApartment(XiaomingHttp http) {
		// Same pattern as getArea; fills apartmentList, which the right column shows when
		// APARTMENT is selected.
		http.getJson(URL.API_URL + "Loupan/getApartment",
				new XiaomingCallback<String>(){
					@Override
					public void onSuccess(JSONObject json) {
						try {
							JSONArray array = json.getJSONArray("data");
							apartmentList = new Gson().fromJson(array.toString(), 
									new TypeToken<List<Apartment>>(){}.getType());
							resAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(json);
					}
					@Override
					public void onError(String info, Context context) {
						super.onError(info, context);
					}
		});
	}
	
	private void getPrice(XiaomingHttp http) {
		// Same pattern as getArea; fills priceList, which the right column shows when PRICE is
		// selected.
		http.getJson(URL.API_URL + "Loupan/getPrice",
				new XiaomingCallback<String>(){
					@Override
					public void onSuccess(JSONObject json) {
						try {
							JSONArray array = json.getJSONArray("data");
							priceList = new Gson().fromJson(array.toString(), 
									new TypeToken<List<Price>>(){}.getType());
							resAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(json);
					}
					@Override
					public void onError(String info, Context context) {
						super.onError(info, context);
					}
		});
	}
	
	private void InitUI() {
		((TextView)findViewById(R.id.title)).setText("楼盘筛选");
		lv_condition_name=(ListView) findViewById(R.id.lv_condition_name);
		lv_condition=(ListView) findViewById(R.id.lv_condition);
		lv_result=(ListView) findViewById(R.id.lv_result);
		// All three adapters are built here and read the activity's arrays and lists directly
		// rather than copies.
		resAdapter = new resultAdapter();
		conAdapter = new conditionAdapter();
		namAdapter = new nameAdapter();
		lv_condition.setAdapter(conAdapter);
		lv_result.setAdapter(resAdapter);
		lv_condition_name.setAdapter(namAdapter);
	}
	
	public void btn_reset(View v) {
		selectedCondition=0;
		// Every condition goes back to how the screen opens: all rows unselected, index 4 back to
		// "all areas", and getArea sets the area id to the first area's adcode again.
		for (int i=0;i<condition.length;i++) {
			condition[i]="未选择";
			conditionID[i]=0;
		}
		conditionID[4]=1;
		// Areas are fetched again even when already loaded, because their callback is what sets
		// conditionID[AREA] back to the first area's adcode.
		getArea(http);
		conAdapter.notifyDataSetChanged();
		resAdapter.notifyDataSetChanged();
	}
	public void btn_ok(View v) {
		Intent intent=new Intent(this,SearchActivity.class);
		intent.putExtra("searchType", 2);
		// All five slots go, including any condition left at id 0 and the all-areas flag in slot
		// 4.
		intent.putExtra("filterList", conditionID);
		startActivity(intent);
	}

	/**
	 * Middle column: one row per condition showing its current choice, the selected row
	 * highlighted.
	 */
	class conditionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return condition.length;
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=View.inflate(FilterActivity.this, R.layout.list_filter_item, null);
			TextView tv_condition=(TextView)view.findViewById(R.id.tv_condition);
			TextView tv_potion_icon=(TextView)view.findViewById(R.id.tv_potion_icon);
			RelativeLayout rl_item_sel=(RelativeLayout)view.findViewById(R.id.rl_item_sel);
			
			ImageView iv_arrow_right=(ImageView)view.findViewById(R.id.iv_arrow_right);
			
			// The selected row gets the blue backgrounds and hides its arrow; other rows keep the
			// layout's defaults.
			if (position==selectedCondition) {
				tv_potion_icon.setBackgroundColor(getResources().getColor(R.color.lightblue));
				rl_item_sel.setBackgroundColor(getResources().getColor(R.color.light_litght_blue));
				iv_arrow_right.setVisibility(View.INVISIBLE);
			}
			rl_item_sel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping a row selects it, refreshes both columns, and requests that
					// condition's options only if its list is still empty, so a loaded list is not
					// fetched again on later taps.
					selectedCondition=position;
					conAdapter.notifyDataSetChanged();
					resAdapter.notifyDataSetChanged();
					if(selectedCondition==AREA && areaList.size()==0) getArea(http);
					else if(selectedCondition==PRICE && priceList.size()==0) getPrice(http);
					else if(selectedCondition==APARTMENT && apartmentList.size()==0) getApartment(http);
					else if(selectedCondition==DECORATION && decorationList.size()==0) getDecoration(http);
				}
			});
			tv_condition.setText(condition[position]);
			
			return view;
		}
	}
	
	
	/**
	 * Left column: the fixed labels from condition_name.
	 */
	class nameAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return condition_name.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=View.inflate(FilterActivity.this, R.layout.list_filter_name_item, null);
			TextView tv_item=(TextView)view.findViewById(R.id.tv_item);
			
			tv_item.setText(condition_name[position]);
			
			return view;
		}
	}
	
	
	/**
	 * Right column: the options of the condition in selectedCondition.
	 */
	class resultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			// The row count follows whichever condition is selected, so notifyDataSetChanged must
			// follow any change to selectedCondition.
			return selectedCondition==AREA?areaList.size():
					selectedCondition==PRICE?priceList.size():
						selectedCondition==APARTMENT?apartmentList.size():
							selectedCondition==DECORATION?decorationList.size():0;
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=View.inflate(FilterActivity.this, R.layout.list_filter_result_item, null);
			TextView tv_item=(TextView)view.findViewById(R.id.tv_item);
			if(selectedCondition==AREA){
				// The first area row shows "全部" instead of its name and stands for all areas.
				if(position==0) tv_item.setText("全部");
				else	tv_item.setText(areaList.get(position).name);
			}
			else if(selectedCondition==PRICE) tv_item.setText(priceList.get(position).name);
			else if(selectedCondition==APARTMENT) tv_item.setText(apartmentList.get(position).name);
			else if(selectedCondition==DECORATION) tv_item.setText(decorationList.get(position).name);
			
			RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.rl_nomal_item);
			
			rLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name="";
					int id=0;
					// Area ids are adcode strings parsed to int. Example: tapping row 2 stores
					// that area's adcode in conditionID[0] and clears slot 4 to 0; tapping row 0
					// stores the first area's adcode and sets slot 4 to 1.
					if(selectedCondition==AREA){
						name=areaList.get(position).name;
						id=Integer.parseInt(areaList.get(position).adcode);
						if(position==0) conditionID[4]=1;
						else conditionID[4]=0;
					} 
					else if(selectedCondition==PRICE){
						name=priceList.get(position).name;
						id=priceList.get(position).id;
					}
					else if(selectedCondition==APARTMENT){
						name=apartmentList.get(position).name;
						id=apartmentList.get(position).id;
					}
					else if(selectedCondition==DECORATION){
						name=decorationList.get(position).name;
						id=decorationList.get(position).id;
					}
					// Row 0 of the area list shows as "全部" in the middle column, matching its
					// label in the right column.
					if(selectedCondition==AREA && position==0) condition[selectedCondition]="全部";
					else condition[selectedCondition]=name;
					conditionID[selectedCondition]=id;
					// Only the middle column is refreshed; the right column keeps its options so
					// another can be picked.
					conAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
