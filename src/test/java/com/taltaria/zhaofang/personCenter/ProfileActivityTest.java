/*
 * Exercises the profile screen with a logged-in user. It covers the phone, ID and name fields, the
 * avatar flow through PortraitActivity, name editing through EditUserNameActivity, and ID
 * certification through IdnumberCommitActivity. Each flow clicks a row, captures the started
 * intent, opens the child activity with it, and hands the child's result back to the profile with
 * receiveResult. serverUser checks what the server stored by clearing Global.userInfo and letting
 * SplashActivity load the user again.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.SplashActivity;
import com.taltaria.zhaofang.renchou.IdnumberCommitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Issue 7 job 4: the profile, its avatar, name and ID number. */
public class ProfileActivityTest extends AppTest {

    @Test
    public void showsTheUserAndUploadsANewAvatar() throws Exception {
        login("13912345678");
        ProfileActivity profile = open(ProfileActivity.class, null);
        // Phone and ID status are shown as hints, not as text, so these assertions read getHint.
        assertEquals("13912345678", ((TextView) profile.findViewById(R.id.tv_phone)).getHint().toString());
        assertEquals("未认证", ((TextView) profile.findViewById(R.id.tv_id_number)).getHint().toString());
        assertEquals("未设置", ((TextView) profile.findViewById(R.id.tv_username)).getText().toString());
        profile.findViewById(R.id.rl_avatar).performClick();
        Intent toPortrait = nextStarted(profile);
        // The portrait screen is opened with a copy of the captured intent. The original
        // toPortrait is reused below as the request whose result the profile receives.
        PortraitActivity portrait = open(PortraitActivity.class, new Intent(toPortrait));
        portrait.findViewById(R.id.btn_pick).performClick();
        Intent pick = nextStarted(portrait);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Builds a 7 by 5 PNG in memory; its width of 7 is what later shows that the profile
        // displays the uploaded picture and not an earlier one.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://media/external/images/1");
        // Backs the picked URI with those bytes in the content resolver, so the portrait screen
        // can read it as it would read a gallery picture.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(portrait::isFinishing);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());

        // Forwards the portrait screen's result intent to the profile as the answer to its avatar
        // request.
        shadowOf(profile).receiveResult(toPortrait, Activity.RESULT_OK, shadowOf(portrait).getResultIntent());
        ImageView avatar = profile.findViewById(R.id.iv_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7);
        // Compares the avatar held after the upload with the one the server returns on a fresh
        // load.
        assertEquals(Global.userInfo.avatar, serverUser().avatar);
    }

    @Test
    public void editsTheName() {
        login("13912345678");
        // Built with a controller instead of open, so the test can later pause and resume the same
        // profile.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
        c.get().findViewById(R.id.rl_name).performClick();
        EditUserNameActivity edit = open(EditUserNameActivity.class, new Intent(nextStarted(c.get())));
        ((EditText) edit.findViewById(R.id.et_username)).setText("李雷");
        edit.findViewById(R.id.btn_right).performClick();
        waitFor(edit::isFinishing);
        // The name is checked only after resume, which is the point where the profile is expected
        // to show the edited value.
        c.pause().resume();
        assertEquals("李雷", ((TextView) c.get().findViewById(R.id.tv_username)).getText().toString());
        assertEquals("李雷", serverUser().username);
    }

    @Test
    public void certifiesTheIdNumberAndRefusesAnInvalidOne() {
        login("13912345678");
        ProfileActivity profile = open(ProfileActivity.class, null);
        profile.findViewById(R.id.rl_IdnumberCommit).performClick();
        Intent toCommit = nextStarted(profile);
        IdnumberCommitActivity commit = open(IdnumberCommitActivity.class, new Intent(toCommit));
        ((EditText) commit.findViewById(R.id.et_name)).setText("李雷");
        EditText id = commit.findViewById(R.id.et_id_number);
        // This number differs from the valid one below only in its last character, the check
        // digit. It is rejected at once: the toast is already there without any wait.
        id.setText("110101199003074515");
        // infoCommit is called directly with a null view instead of through a click.
        commit.infoCommit(null);
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(commit.isFinishing());

        id.setText("110101199003074514");
        commit.infoCommit(null);
        waitFor(commit::isFinishing);
        // Hands the commit screen's result code and intent to the profile, which then shows the
        // certified state.
        shadowOf(profile).receiveResult(toCommit, shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
        assertEquals("已认证", ((TextView) profile.findViewById(R.id.tv_id_number)).getHint().toString());
        assertEquals("110101199003074514", serverUser().id_number);
    }

    /** The user as the server now holds it, fetched the way a new start fetches it. */
    private static com.taltaria.zhaofang.bean.UserInfo serverUser() {
        // Clearing the cached user first means the wait below passes only once the splash screen
        // has fetched a new copy.
        Global.userInfo = null;
        open(SplashActivity.class, null);
        waitFor(() -> Global.userInfo != null);
        return Global.userInfo;
    }
}
