package com.sy277.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sy277.sdk.Rig;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.utils.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpPanelTest {
    Rig rig;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        rig = new Rig().init(null);
        SY277SDK.getInstance().registerCallback(null);
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    <T extends View> T find(View root, String id) {
        return root.findViewById(MResource.getResourceId(app, "id", id));
    }

    int res(String name) {
        return MResource.getResourceId(app, "drawable", name);
    }

    @Test
    public void questionIconTogglesTheFaqAndARowExpands() {
        Intent intent = new Intent(app, H5WebActivity.class).putExtra("url", "h5/login.html").putExtra("type", 2)
                .putExtra("kefuInfo", "客服QQ：12345");
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        ImageView question = find(root, "id_iv_question");
        ListView list = find(root, "layout_listview");
        assertTrue(question.isShown());
        question.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isShown());
        assertEquals(res("yqsdk_gray_close"), shadowOf(question.getDrawable()).getCreatedFromResId());
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("客服QQ：12345", ((TextView) find(row, "tv_content")).getText().toString());
        row.performClick();
        assertEquals(View.VISIBLE, find(row, "tv_content").getVisibility());
        assertEquals(res("yqsdk_sdk_up"), shadowOf(((ImageView) find(row, "iv_arrow")).getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(res("yqsdk_sdk_down"), shadowOf(((ImageView) find(row, "iv_arrow")).getDrawable()).getCreatedFromResId());

        question.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(res("yqsdk_question"), shadowOf(question.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutKefuInfoTheFirstAnswerStays() {
        H5WebActivity page = rig.page("h5/login.html", 2);
        ListView list = find(page.getWindow().getDecorView(), "layout_listview");
        TextView first = find(list.getAdapter().getView(0, null, list), "tv_content");
        assertTrue(first.getText().toString().startsWith("客服-小安"));
    }
}
