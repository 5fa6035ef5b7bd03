/*
 * Follows a user without an ID number from the group-purchase list. The first tap on a row's 我要认筹
 * starts IdnumberCommitActivity, flagged with an invalid ID but a valid name. The ID submitted
 * there is stored on the server, after which the same tap leads to the agreement screen.
 */
package com.taltaria.zhaofang.renchou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltaria.zhaofang.R;

import org.junit.Test;

/** A new user (named by the mobile, without ID number) who taps 我要认筹 gives the ID number first, and only then sees the agreement. */
public class IdnumberCommitActivityTest extends RenchouTest {

    @Test
    public void identityFirstThenTheAgreement() {
        login("13900000001");
        TuangouListActivity list = open(TuangouListActivity.class, null);
        waitFor(() -> list.mFinancingList.size() > 0);
        View row = list.renchouAdapter.getView(0, null, list.tuangouListView.getRefreshableView());
        row.findViewById(R.id.btn_renchou).performClick();
        Intent id = nextStarted(list);
        assertEquals(IdnumberCommitActivity.class.getName(), id.getComponent().getClassName());
        // Each extra's default is the value that would fail the check, so a missing extra cannot
        // pass.
        assertTrue(!id.getBooleanExtra("nameInvalid", true) && id.getBooleanExtra("idInvalid", false));

        IdnumberCommitActivity a = open(IdnumberCommitActivity.class, id);
        ((EditText) a.findViewById(R.id.et_id_number)).setText("110105198503120039");
        a.infoCommit(null);
        waitFor(a::isFinishing);
        // Reads the user back from the server to confirm the ID was stored there, not only on the
        // device.
        JsonObject user = server(a, "User/info").getAsJsonObject("data");
        assertEquals("110105198503120039", user.get("id_number").getAsString());

        // The same row view is tapped again; it now reaches the agreement because the ID is on
        // record.
        row.findViewById(R.id.btn_renchou).performClick();
        assertEquals(TuanGouXieYiActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
