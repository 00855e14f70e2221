/*
 * Robolectric tests of the share sheet and the comment popup. The share test opens a course
 * detail, follows its share action into the sheet, and checks copying the link and sharing to
 * WeChat. A share counts only after a simulated WeChat reply sets the static DefineUtil.isShare
 * flag; the next resume clears the flag and awards points, which are polled from the server. The
 * discuss test posts a comment and polls the first comment page until it appears first, then
 * confirms that an empty comment is refused and not stored.
 */
package com.obmemex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.obmemex.AppTestCase;
import com.obmemex.R;
import com.obmemex.bean.IntergelBean;
import com.obmemex.bean.ReplyBean;
import com.obmemex.course.CourseDetailActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J29 share sheet, J30 discuss popup. */
public class PopupShareListActivityTest extends AppTestCase {

    @Test
    public void shareSheetCopiesTheLinkSharesToWeChatAndEarnsPointsOnReturn() throws Exception {
        final String session = login("13900020020");
        // isShare is static, so it is cleared first in case an earlier test left it set.
        DefineUtil.isShare = false;
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra("subject_id", "1");
        final CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // The price text shows the currency only once the course details have loaded, so the share
        // button has data behind it.
        waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.tv_price)).getText().toString().contains("元"));
        detail.findViewById(R.id.tv_share).performClick();
        // The sheet is built from the intent the detail screen started. That gives it the detail's
        // extras, and a controller is kept so the sheet can be paused and resumed later.
        ActivityController<PopupShareListActivity> sheet =
                Robolectric.buildActivity(PopupShareListActivity.class, shadowOf(detail).getNextStartedActivity()).setup();

        sheet.get().findViewById(R.id.tv_link).performClick();
        // Course links are the base URL plus "page/subject/" and the subject id.
        String url = app.getString(R.string.base_url) + "page/subject/1";
        assertEquals(url, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制链接到剪切板", ShadowToast.getTextOfLatestToast());

        sheet.get().findViewById(R.id.tv_weixin).performClick();
        assertFalse(DefineUtil.isShare);   // nothing is shared until WeChat says so
        // A default SendMessageToWX.Resp is delivered to WXEntryActivity as WeChat's answer, and
        // that answer is what sets the flag.
        weChatReply(WXEntryActivity.class, new SendMessageToWX.Resp());
        assertTrue(DefineUtil.isShare);
        sheet.pause().resume();   // back from WeChat
        // The resume consumes the flag, so a later resume cannot award the same share again.
        assertFalse(DefineUtil.isShare);
        // Points are awarded asynchronously after the resume, so the total is polled until it
        // reaches 5 for this one share.
        waitFor(() -> "5".equals(ApiManager.getInstance().getPoint(session, "1").execute().body().getData().getPoint()));
        List<IntergelBean.point> log = ApiManager.getInstance().getPoint(session, "1").execute().body().getData().getList();
        assertEquals(1, log.size());
        // The log holds exactly one entry, named after the course-share rule.
        assertEquals("分享课程", log.get(0).getRule_name());
    }

    @Test
    public void discussPopupPostsTheCommentAndTheServerRefusesAnEmptyOne() throws Exception {
        final String session = login("13900020021");
        Intent intent = new Intent(app, PopupDiscussActivity.class).putExtra("subject_id", "12");
        PopupDiscussActivity popup = Robolectric.buildActivity(PopupDiscussActivity.class, intent).setup().get();
        ((EditText) popup.findViewById(R.id.et_discuss)).setText("很有启发");
        popup.findViewById(R.id.tv_confirm).performClick();
        assertFalse(popup.isFinishing());   // open until the comment is in
        // The popup finishes only after the post succeeds, which marks when the comment was sent.
        waitFor(popup::isFinishing);
        waitFor(() -> {
            // The first page of subject 12's comments is read with this user's session, newest
            // first, until the new comment heads it.
            List<ReplyBean> l = ApiManager.getInstance().getLoginCommentListServlet(session, "12", "1").execute().body().getData().getList();
            return !l.isEmpty() && l.get(0).getContent().equals("很有启发");
        });

        // A fresh popup with the same intent starts with an empty field.
        popup = Robolectric.buildActivity(PopupDiscussActivity.class, intent).setup().get();
        popup.findViewById(R.id.tv_confirm).performClick();
        // The refusal comes back as a toast, so the test polls for it rather than checking at
        // once.
        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isFinishing());
        // The newest comment is still the earlier one, so nothing was stored for the empty post.
        assertEquals("很有启发", ApiManager.getInstance().getLoginCommentListServlet(session, "12", "1").execute()
                .body().getData().getList().get(0).getContent());
    }
}
