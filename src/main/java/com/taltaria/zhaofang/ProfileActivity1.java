/*
 * Shows the signed-in user's avatar, phone number and name from Global.userInfo, and opens other
 * screens to change the avatar or the name. onCreate binds the views and loads the avatar through
 * FinalBitmap. onResume refreshes the name each time the screen comes back, so a name edited in
 * EditUserNameActivity shows up without reopening this screen. The avatar screen is started with
 * request code 1; its result writes the new avatar into Global.userInfo, and then the image is
 * loaded again.
 */
package com.taltaria.zhaofang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.XiaomingImageDisplay;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.PortraitActivity;
import com.taltaria.zhaofang.personCenter.EditUserNameActivity;

import net.tsz.afinal.FinalBitmap;

public class ProfileActivity1 extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_avatar, rl_name;

    private TextView tv_phone, tv_username;

    private ImageView iv_avatar;


    private final static int UPLOAD_SUCCESS = 1;

    /**
     * Image loader, created again on every setAvatar call.
     */
    FinalBitmap fb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile1);
        InitUI();
        setAvatar();
    }

    /**
     * Loads the avatar stored in Global.userInfo into iv_avatar; with no user info the view keeps
     * its layout image. Runs from onCreate and again after a new avatar comes back.
     */
    private void setAvatar() {
        fb = FinalBitmap.create(this);
        if (Global.userInfo != null) {
            String avatar = Global.userInfo.avatar;
            XiaomingImageDisplay.setImg(fb, iv_avatar, avatar);
        }
    }


    private void InitUI() {
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);


        rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        rl_avatar.setOnClickListener(this);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        if (Global.userInfo != null) {
            // Appending "" turns a null mobile into the text "null" instead of passing null to
            // setText.
            tv_phone.setText(Global.userInfo.mobile + "");
        }

        tv_username = (TextView) findViewById(R.id.tv_username);
        // A username equal to the phone number counts as no name set, so the placeholder text is
        // shown; e.g. mobile and username both "13800000000" show the placeholder, not the number.
        if (Global.userInfo != null && Global.userInfo.mobile.equals(Global.userInfo.username)) {
            tv_username.setText("未设置");
        } else if (Global.userInfo != null) {
            tv_username.setText(Global.userInfo.username + "");
        }


        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_name.setOnClickListener(this);
    }

    ;

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the name logic of InitUI so the label picks up a name changed in
        // EditUserNameActivity while this screen was hidden.
        if (Global.userInfo != null && Global.userInfo.mobile.equals(Global.userInfo.username)) {
            tv_username.setText("未设置");
        } else if (Global.userInfo != null) {
            tv_username.setText(Global.userInfo.username + "");
        }
    }

    ;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            // The slide-out-bottom transition is applied after finish; the key event is still
            // passed on to the superclass below.
            ProfileActivity1.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avatar:
                Intent intent = new Intent(this, PortraitActivity.class);
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;
            case R.id.rl_name:
                // Started without a result; onResume reads the new name back.
                startActivity(new Intent(this, EditUserNameActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read, so any returned intent replaces the stored avatar with its
        // "avatar" extra.
        if (requestCode == 1) {
            if (data != null && Global.userInfo != null) {
                String avatar = data.getStringExtra("avatar");
                Global.userInfo.avatar = avatar;
                setAvatar();
            }
        }
    }
}
