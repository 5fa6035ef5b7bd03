/*
 * Tapping a case row opens StreetViewActivity with that Loupan, and the tap also raises the case's
 * click count.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;

import org.junit.Test;

public class caseShowActivityTest extends AppTest {

    @Test
    public void tappingACaseCountsTheClickAndOpensStreetView() {
        caseShowActivity a = open(caseShowActivity.class, null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.case_list)).getRefreshableView();
        waitFor(() -> texts(lv).contains("滨江未来城"));
        lv.performItemClick(null, 1, 0);
        Intent next = nextStarted(a);
        assertEquals(StreetViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("115", ((Loupan) next.getSerializableExtra("Loupan")).id);
        // The count is polled through the first page of the case list, because nextStarted
        // returning does not mean the count update has finished.
        waitFor(() -> stub("/Mobile/CaseManagement/getCaseList?page=1").contains("\"click_num\":153"));
    }
}
