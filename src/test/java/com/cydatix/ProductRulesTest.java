package com.cydatix;

import static com.cydatix.ProductJobsTest.pullUp;
import static com.cydatix.ProductJobsTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cydatix.activity.AicaibaoListActvity;
import com.cydatix.utils.CommonUtils;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the product jobs rest on: row states, paging past the end, the income estimate. */
public class ProductRulesTest extends AppTestBase {

    /** Each project status has its label; only open rows react; a pull past the last page keeps the rows. */
    @Test
    public void projectRowsAndLastPage() {
        AicaibaoListActvity list = start(AicaibaoListActvity.class, new Intent().putExtra("type", "acb"));
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.cydatix_list);
        ListView inner = pull.getRefreshableView();
        waitFor(() -> inner.getCount() == 2 + 10);
        String[] labels = {"我要投资", "我要投资", "履行中", "已满标", "", "我要投资"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(row(inner, i), R.id.item_cydatix_status));
        }
        assertEquals("100.0%", text(row(inner, 2), R.id.item_cydatix_finish));
        assertEquals(100, ((ProgressBar) row(inner, 2).findViewById(R.id.item_cydatix_progress)).getProgress());
        row(inner, 0).findViewById(R.id.item_cydatix_status).performClick();
        assertEquals("投资功能内测中，即将正式开放！", ShadowToast.getTextOfLatestToast());
        pullUp(pull);
        pullUp(pull);
        assertEquals(2 + 12, inner.getCount());
        assertEquals("爱财宝 | 爱财宝第12期", text(row(inner, 11), R.id.item_cydatix_title));
    }

    /** The weal income estimate: 等额本息 (average) from the monthly payment, every other style simple interest. */
    @Test
    public void incomeEstimateByRepaymentStyle() {
        assertEquals(794.28f, CommonUtils.obtainInvestmentIncome(12000, 0.12f, 12, "average"), 0.001f);
        for (String way : new String[] {"month", "end", "endmonth", ""}) {
            assertEquals(1440f, CommonUtils.obtainInvestmentIncome(12000, 0.12f, 12, way), 0.001f);
        }
    }
}
