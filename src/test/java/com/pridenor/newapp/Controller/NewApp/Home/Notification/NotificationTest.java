/*
 * Tests the notification centre that opens from the bell on the main screen. Before each test the
 * user logs in and presses backRel, which makes NotificationActivity the top screen. The helpers
 * read text views of the top screen, count a list's data rows, assert the top screen's class
 * before pressing its back button, and tap a banner slide by finding the page at the pager's
 * scroll offset. The tests check the newest item of each notice kind, the risk rows and banner
 * slides, that each header and slide opens its screen, and how the notice list pages.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.CommonNotice.CommonNoticeActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Guide.GuideActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Notice.NoticeActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail.ReportDetailActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportListActivity;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bell on the main screen: the notification centre, its headers, banner and risk list, and the notice lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a phone tall enough to show the risk rows under the headers
public class NotificationTest {
    /**
     * A separate host for each test instance, which JUnit creates anew for every test.
     */
    private final AppHost host = new AppHost();

    @Before
    public void openTheBell() {
        host.login("admin", "123456");
        // On the main screen backRel is the bell, so every test begins in NotificationActivity.
        host.click(R.id.backRel);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int rows() {
        ListView list = host.top().findViewById(R.id.listView);
        // Subtracts header and footer views so only data rows count; e.g. a list with 5 risk rows,
        // 1 header and no footer has getCount 6 and gives 5.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void back(Class<?> expected) {
        // Asserting the class first ties each step to the screen it expected, and going back
        // returns to the notification centre for the next tap.
        assertEquals(expected, host.top().getClass());
        host.click(R.id.backRel);
    }

    private void tapSlide(int position) {
        ViewPager slides = (ViewPager) ((ViewGroup) host.top().findViewById(R.id.banner)).getChildAt(0);
        // Switching without smooth scrolling and then pumping lets the pager lay out the chosen
        // page before the loop looks for it.
        slides.setCurrentItem(position, false);
        host.pump();
        for (int i = 0; i < slides.getChildCount(); i++) {
            View page = slides.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset; the
            // neighbours the pager keeps have other offsets. If no child matches, nothing is
            // clicked.
            if (page.getLeft() == slides.getScrollX()) {
                host.click(page);
                return;
            }
        }
    }

    @Test
    public void theBellShowsTheNewestOfEachKindAndTheRiskList() {
        assertEquals(NotificationActivity.class, host.top().getClass());
        assertEquals("本周六长安街部分路段实行交通管制，请车辆提前绕行。", text(R.id.noticeContenttv));
        assertEquals("2025-04车队安全运营分析报告已生成，请查看。", text(R.id.reportContenttv));
        assertEquals("京A23456 于东三环发生追尾事故，事故视频已下发", text(R.id.accidentContenttv));
        assertEquals("平台将于本周日凌晨 2:00-4:00 进行系统升级。", text(R.id.commonNoticeContenttv));
        assertEquals(5, rows());
        assertNotNull(host.find("京A12345 发生疲劳驾驶，请及时干预"));
        // the guide slide, then one slide for each of the four reports
        assertEquals(5, ((ViewPager) ((ViewGroup) host.top().findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void eachHeaderRowAndSlideOpensItsScreen() {
        host.click(R.id.noticeTypeLin);
        back(NoticeActivity.class);
        host.click(R.id.commonNoticeTypeLin);
        assertNotNull(host.find("新一期《防御性驾驶》安全课堂已上线，欢迎学习。"));
        back(CommonNoticeActivity.class);
        host.click(R.id.reportTypeLin);
        back(ReportActivity.class);
        host.click(R.id.accidentTypeLin);
        back(AccidentReportListActivity.class);

        host.clickRow("京E56789 发生疲劳驾驶，请及时干预");
        // The risk row hands its plate and device number to the detail screen through the
        // iSerializable extra.
        ISerializable row = (ISerializable) host.top().getIntent().getSerializableExtra("iSerializable");
        assertEquals("京E56789", row.registrationNumber);
        assertEquals("013800001005", row.deviceNumber);
        back(PushRiskDetailActivity.class);

        tapSlide(2); // the second report, 2025-03
        assertNotNull(host.find("报告日期：2025-03(2025-03-01至2025-03-28)"));
        back(ReportDetailActivity.class);
        tapSlide(0);
        back(GuideActivity.class);
    }

    @Test
    public void noticesComeFifteenAPageRefreshReplacesAndLoadMoreAppends() {
        host.click(R.id.noticeTypeLin);
        // The notice list opens with one page of 15 rows.
        assertEquals(15, rows());

        ((MFSwipeRefreshLayout) host.top().findViewById(R.id.swipeRefreshLayout)).setLoading(true);
        // Setting loading asks for the next page, and after pumping 2 more notices are appended,
        // 17 in all.
        host.pump();
        assertEquals(17, rows());

        host.pullDown(host.top().findViewById(R.id.swipeRefreshLayout));
        // A pull down reloads only the first page, so the 17 rows become 15 again rather than
        // growing.
        assertEquals(15, rows());
    }
}
