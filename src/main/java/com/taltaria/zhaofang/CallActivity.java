/*
 * Confirmation screen for a phone call that shows the text it was started with; ok places the call
 * and closes, and no just closes with a fade.
 */
package com.taltaria.zhaofang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class CallActivity extends BaseActivity {

    @ViewInject(id = R.id.content)
    TextView contentTV;
    /**
     * The click names bind to the ok and no methods below, so renaming either method breaks its
     * button.
     */
    @ViewInject(id = R.id.ok, click = "ok")
    TextView okTextView;
    @ViewInject(id = R.id.no, click = "no")
    TextView noTextView;
    String mTelephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        mTelephone = getIntent().getStringExtra("telephoneET");
        contentTV.setText(mTelephone);
        // The full text stays on screen, but only the part before the first 转 is dialled, e.g.
        // "400100转8" dials "400100".
        mTelephone = mTelephone.split("转")[0];
    }

    public void no(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    public void ok(View v) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + mTelephone));
        startActivity(intent);
        finish();
    }
}
