package com.cydatix;

import static com.cydatix.MoneyJobsTest.pickDate;
import static com.cydatix.MoneyJobsTest.pull;
import static com.cydatix.MoneyJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.MoneyRecordActvity;
import com.cydatix.activity.ProjectedActivity;
import com.cydatix.activity.ProjectedDetailActivity;
import com.cydatix.base.CustomApplication;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;

import org.junit.Test;

/** The rules and error paths under the money jobs. */
public class MoneyRulesTest extends AppTestBase {

    /** With only an end date there is no order check and the range is open at the start; an empty
     *  next page leaves the rows as they are and stops the footer's spinner, so a new pull goes out. */
    @Test
    public void fundRecordsOpenRangeAndLastPage() {
        login("demo", "123456");
        MoneyRecordActvity a = start(MoneyRecordActvity.class);
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.money_list);
        ListView list = view.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 22);
        click(a, R.id.money_search);
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        pickDate(pop.findViewById(R.id.pop_end_time), 2024, 1, 10);
        pop.findViewById(R.id.pop_btn_search).performClick();
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("网银充值", text(row(list, 3), R.id.item_money_remark));
        for (int i = 0; i < 2; i++) {
            int from = server.log().size();
            pull(view);
            assertEquals("0 ", logAfter(from, "API 1504112 "));
            waitFor(() -> MoneyJobsTest.pullHint(view));
            assertEquals(5, list.getAdapter().getCount());
        }
    }

    /** A refused token (err_code -1) sends the fund-record and project screens to login and closes them. */
    @Test
    public void expiredLoginOpensLogin() {
        Class<?>[] screens = {MoneyRecordActvity.class, ProjectedActivity.class, ProjectedDetailActivity.class};
        for (Class<?> screen : screens) {
            CustomApplication.tokenid = "expired";
            @SuppressWarnings("unchecked")
            Activity a = start((Class<Activity>) screen, new Intent().putExtra("nid", "ACB009"));
            waitFor(a::isFinishing);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
