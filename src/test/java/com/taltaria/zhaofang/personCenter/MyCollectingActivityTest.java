/*
 * Covers the favourites list, stored as Loupan rows in the FinalDb database find_house. The screen
 * is opened with from 0. With nothing saved it shows 暂无记录. Saved rows are listed, and clicking one
 * opens LoupanDetailActivity and sets Global.currentLoupan. In manage mode, marked rows are
 * deleted from the list and the database. Recycled rows must show their own cover picture.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.config.URL;
import com.taltaria.zhaofang.home.LoupanDetailActivity;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 8 job 3: the favourites list (saved with FinalDb by the detail screen's heart). */
public class MyCollectingActivityTest extends AppTest {

    @Test
    public void showsTheEmptyHintWithNoneSaved() {
        MyCollectingActivity a = open(MyCollectingActivity.class, new Intent().putExtra("from", 0));
        assertTrue(texts(a.getWindow().getDecorView()).contains("暂无记录"));
    }

    @Test
    public void listsOpensAndDeletesTwoAtOnce() {
        // The database name must match the one the screen reads.
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "find_house");
        db.save(loupan("101", "远洋新干线"));
        db.save(loupan("102", "京华雅苑"));
        db.save(loupan("103", "海淀书香苑"));
        MyCollectingActivity a = open(MyCollectingActivity.class, new Intent().putExtra("from", 0));
        ListView list = a.findViewById(R.id.mycollecting_list);
        // Lays out the rows, so that getChildCount and byText see them.
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        View row = byText(list, "京华雅苑");
        // Only id 101 is given the price 52000 by loupan().
        assertTrue(texts(list).contains("均价:52000"));

        shadowOf(list).performItemClick(list.getPositionForView(row));
        assertEquals(LoupanDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("102", Global.currentLoupan.id);

        Button manage = a.findViewById(R.id.btn_right);
        manage.performClick();
        assertEquals("删除", manage.getText().toString());
        shadowOf(list).populateItems();
        // 远洋新干线 is marked once. 海淀书香苑 is clicked three times, which toggles it on, off and on, so
        // both rows are deleted and only 102 is left.
        mark(list, "远洋新干线").performClick();
        mark(list, "海淀书香苑").performClick();
        mark(list, "海淀书香苑").performClick();
        mark(list, "海淀书香苑").performClick();
        manage.performClick();
        shadowOf(list).populateItems();
        assertEquals("管理", manage.getText().toString());
        assertEquals(1, list.getChildCount());
        // Back in normal mode, the remaining row hides its mark.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.status).getVisibility());
        assertEquals(1, db.findAll(Loupan.class).size());
        assertEquals("102", db.findAll(Loupan.class).get(0).id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsScrolledBackShowTheirOwnCovers() {
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "find_house");
        // Twelve rows, ids 101 to 112, so the list can be scrolled past its first rows.
        for (int id = 101; id <= 112; id++) {
            Loupan l = loupan(String.valueOf(id), "楼盘" + id);
            l.cover = URL.PIC_URL + "loupan/" + id + "/cover.png";
            db.save(l);
        }
        MyCollectingActivity a = open(MyCollectingActivity.class, new Intent().putExtra("from", 0));
        ListView list = a.findViewById(R.id.mycollecting_list);
        waitFor(() -> coverColour(list) != 0);
        int first = coverColour(list);
        for (int i = 0; i < 20; i++) list.scrollListBy(100); // down to the last row
        settle();
        for (int i = 0; i < 20; i++) list.scrollListBy(-100); // and back up, on recycled rows
        // The top row must end up with the same pixel as at first, so a recycled view has not kept
        // another row's picture.
        waitFor(() -> coverColour(list) == first);
    }

    /** A pixel of the top row's cover, 0 while it shows no picture from the server (those are 120px wide). */
    private static int coverColour(ListView list) {
        Drawable d = ((ImageView) list.getChildAt(0).findViewById(R.id.cover)).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Only a 120px wide bitmap counts, so a placeholder or an empty image gives 0.
        return b != null && b.getWidth() == 120 ? b.getPixel(0, 0) : 0;
    }

    /** The select mark of the row showing the name; it must show. */
    private static View mark(ListView list, String name) {
        shadowOf(list).populateItems();
        // The adapter position minus the first visible position gives the child index of the row
        // on screen.
        View row = list.getChildAt(list.getPositionForView(byText(list, name)) - list.getFirstVisiblePosition());
        View mark = row.findViewById(R.id.status);
        assertEquals(View.VISIBLE, mark.getVisibility());
        return mark;
    }

    private static Loupan loupan(String id, String name) {
        Loupan l = new Loupan();
        l.id = id;
        l.name = name;
        l.price = id.equals("101") ? "52000" : "78000";
        l.addr = "北京";
        return l;
    }
}
