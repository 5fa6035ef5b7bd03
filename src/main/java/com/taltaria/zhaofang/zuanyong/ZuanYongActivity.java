/*
 * Shows the user's profile header and a pull-to-refresh list of buildings offering a
 * recommendation commission, and opens the recommend screen for a building or the customer screen.
 * onCreate sets up the views and adapter, shows the avatar, then InitData prepares the cover
 * loader and calls getData. getData fetches user info. On success it copies the profile into the
 * shared Global.userInfo, fills the header by identity, replaces loupans and notifies the adapter,
 * which reads loupans on every call. Pulling the list runs getData again through GetDataTask.
 */
package com.taltaria.zhaofang.zuanyong;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.FinalBitmap;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingImageDisplay;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.CommissionLoupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.RulesActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐赚佣
 */
public class ZuanYongActivity extends BaseActivity implements View.OnClickListener {

    /**
     * InitUI calls setText on this right away, so it must be injected by the time setContentView
     * returns.
     */
    @ViewInject(id = R.id.title)
    TextView title;

    private PullToRefreshListView lv_loupanlist;

    /**
     * Starts empty, so the adapter reports zero rows until getData succeeds. It is replaced whole
     * rather than changed in place, which works because readapter reads this field on each call.
     */
    private ArrayList<CommissionLoupan> loupans;

    private ImageView iv_avatar;

    private Button btn_woyaotuijian;

    private Button btn_wodekehu;
    private TextView tv_name;
    private TextView tv_idtype;
    private TextView tv_store_company_name;

    private RelativeLayout rl_userinfo;
    private readapter adapter;
    /**
     * Reassigned on every getView call, so it only means something within that call.
     */
    private ViewHolder holder;
    /**
     * Loader for row covers, created in InitData with pic_detail_default as its load-fail image
     * before the first fetch.
     */
    FinalBitmap fb;
    /**
     * Cover images load for every row until the last row has been bound once; after that, a row
     * loads a cover only when it shows another building's cover.
     */
    boolean isLoadImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuanyong);

        // InitUI must come first: it finds iv_avatar for setAvatar and creates the empty list and
        // adapter that getData's callback later replaces and notifies.
        InitUI();
        setAvatar();
        InitData();
    }

    private void InitData() {
        fb = new FinalBitmap(this);
        Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_detail_default);
        fb.configLoadfailImage(image);
        // Set before the first fetch so the first pass over the rows loads every cover.
        isLoadImage = true;
        getData();
    }

    private void InitUI() {
        title.setText("推荐赚佣");
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_idtype = (TextView) findViewById(R.id.tv_idtype);
        tv_store_company_name = (TextView) findViewById(R.id.tv_store_company_name);
        rl_userinfo = (RelativeLayout) findViewById(R.id.rl_userinfo);


        lv_loupanlist = (PullToRefreshListView) findViewById(R.id.lv_loupanlist);

        // A pull on the list repeats the same fetch as startup; the spinner is stopped in
        // GetDataTask.onPostExecute.
        lv_loupanlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

        btn_wodekehu = (Button) findViewById(R.id.btn_wodekehu);
        btn_woyaotuijian = (Button) findViewById(R.id.btn_woyaotuijian);
        btn_wodekehu.setOnClickListener(this);
        btn_woyaotuijian.setOnClickListener(this);

        btn_woyaotuijian = (Button) findViewById(R.id.btn_woyaotuijian);

        // Created before the adapter is attached, so getCount never sees a null list.
        loupans = new ArrayList<CommissionLoupan>();

        adapter = new readapter();
        lv_loupanlist.setAdapter(adapter);
    }

    private void setAvatar() {

        net.tsz.afinal.FinalBitmap avatarLoader = net.tsz.afinal.FinalBitmap.create(this);
        // The default avatar is the loading image. When no Global.userInfo is stored, no load
        // starts and iv_avatar keeps its layout image.
        avatarLoader.configLoadingImage(R.drawable.default_avatar);
        if (Global.userInfo != null) {
            String url = Global.userInfo.avatar;
            avatarLoader.display(iv_avatar, url);
            XiaomingImageDisplay.setImg(avatarLoader, iv_avatar, url);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_woyaotuijian:
                intent = new Intent(ZuanYongActivity.this,
                                    RecommendActivity.class);
                // Sends the whole list with index 0 selected; each row's status icon sends its own
                // position instead.
                intent.putExtra("RecommendList", loupans);
                intent.putExtra("sel", 0);
                startActivity(intent);
                break;
            case R.id.btn_wodekehu:
                startActivity(new Intent(mContext,
                        MyCustomerActivity.class));
                break;
            default:
                break;
        }

    }

    public void getData() {
        XiaomingHttp http = new XiaomingHttp(this);
        // One request returns both the profile, under data.userinfo, and the building list, under
        // data.list.
        http.getJson(URL.API_URL + "Qmyx/userinfo", new XiaomingCallback<String>() {

            @Override
            public void onSuccess(JSONObject json) {

                try {
                    // A false "status", or no stored user to write into, leaves the previous
                    // profile and list untouched.
                    if (!json.getBoolean("status") || Global.userInfo == null) {
                        Toast.makeText(ZuanYongActivity.this, "信息获取失败",
                                       Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject userinfo = json.getJSONObject("data")
                                .getJSONObject("userinfo");
                        // Writes into Global.userInfo, which the check above has found stored.
                        Global.userInfo.contect_phone = userinfo.getString("contect_phone");
                        Global.userInfo.identity = userinfo.getString("identity");
                        Global.userInfo.store_code = userinfo.getString("store_code");
                        // The server's id_number is copied only when the local one is empty, so a
                        // number already held locally is kept.
                        if(TextUtils.isEmpty(Global.userInfo.id_number)){
                            Global.userInfo.id_number = userinfo.getString("id_number");
                        }
                        Global.userInfo.company = userinfo.getString("company");
                        Global.userInfo.store_name = userinfo.getString("store_name");
                        Global.userInfo.agent_name = userinfo.getString("agent_name");

                        tv_name.setText("姓名:  " + Global.userInfo.agent_name);
                        // Cleared first, so an identity other than individual, company or agent
                        // leaves this line blank. tv_idtype then keeps whatever it showed before.
                        tv_store_company_name.setText("");
                        if (Global.userInfo.identity
                                .equals("individual")) {
                            tv_store_company_name.setText("身份证:  " +
                                                                  Global.userInfo
                                                                          .id_number);
                            // An empty id_number shows a not-yet-set text instead of a bare label.
                            if (TextUtils.isEmpty(Global.userInfo.id_number)) {
                                tv_store_company_name.setText("身份证:  还未设置");
                            }
                            tv_idtype.setText("身份:  个人");
                        }

                        if (Global.userInfo.identity
                                .equals("company")) {
                            tv_store_company_name.setText("公司:  " +
                                                                  Global.userInfo
                                                                          .company);
                            tv_idtype.setText("身份:  公司");

                        }

                        if (Global.userInfo.identity
                                .equals("agent")) {
                            tv_store_company_name.setText("门店:  " +
                                                                  Global.userInfo
                                                                          .store_name);

                            tv_idtype.setText("身份:  中介公司");
                        }

                        JSONArray jsonArray = json.getJSONObject("data")
                                .getJSONArray("list");

                        // Gson builds a new list object, so lists already handed to a started
                        // RecommendActivity are not changed.
                        loupans = new Gson().fromJson(
                                jsonArray.toString(),
                                new TypeToken<List<CommissionLoupan>>() {
                                }.getType());
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A missing key or wrong type stops the update at that point. Fields copied
                    // before the failing read stay, and the list stays unchanged if the failure
                    // comes before the Gson step.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String info, Context ctx) {
                super.onError(info, ctx);
                // Shows the info text passed to onError, using the Context it receives rather than
                // the activity.
                Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * doInBackground calls getData off the main thread and returns a fixed 0. onPostExecute then
     * runs on the main thread to end the pull-to-refresh spinner.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            getData();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            lv_loupanlist.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private class readapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loupans.size();
        }

        @Override
        public Object getItem(int position) {
            return loupans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

           
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.listview_zunyong_item, null);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.addr = (TextView) convertView.findViewById(R.id.addr);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.status = (ImageView) convertView.findViewById(R.id.status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        
            CommissionLoupan loupan = loupans.get(position);
            // The cover's tag holds the URL last requested for it. For example, a recycled view
            // tagged with building A's cover and bound to building B reloads, while the same URL
            // is skipped once isLoadImage is false. TextUtils.equals treats two null URLs as
            // equal.
            if (isLoadImage || !TextUtils.equals(loupan.cover, (String) holder.cover.getTag())) {
                holder.cover.setTag(loupan.cover);
                fb.display(holder.cover, loupan.cover);
            }
            // Binding the last position, e.g. position 9 of 10 rows, turns off image loading for
            // every later bind of a row that already shows its own cover.
            if (position + 1 == loupans.size()) {
                isLoadImage = false;
            }
            holder.name.setText(loupan.name);
            holder.addr.setText(loupan.loupan_address);
            holder.price.setText("推荐拥金:" + loupan.rebate);
            // Set on every bind, so a recycled row can never arrive with the icon hidden.
            holder.status.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so that the captured final position matches the
            // row now shown, not the row the view was first made for.
            holder.status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ZuanYongActivity.this,
                                               RecommendActivity.class);
                    intent.putExtra("RecommendList", loupans);
                    intent.putExtra("sel", position);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    static class ViewHolder {
        ImageView cover;

        TextView name;

        TextView addr;

        TextView price;

        ImageView status;
    }

    /**
     * Its single View parameter fits the signature Android requires for click handlers named in a
     * layout's android:onClick.
     */
    public void toRules(View v) {
        Intent intent = new Intent(mContext, RulesActivity.class);
        startActivity(intent);
    };

    @Override
    public void goBack(View view) {
        finish();
        // The slide-to-bottom animation is applied right after finish so the close uses it instead
        // of the default transition.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes with the slide animation. Every key, back included, is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
        return super.onKeyDown(keyCode, event);
    }
}
