/*
 * Runs PayManager.requestInitPay under Robolectric against a local PlatformServer. Each test fills
 * the static SdkSettings and an order map, triggers pay-init, and then uses Await to run the main
 * looper until a callback result or a toast appears. Replies scripted with server.answer choose
 * the branch: the default reply fills the order map back, codes -12 and 3 toast msg, code 1 with
 * an sm object opens the real-name dialog, and an unserved base URL reports failure. The
 * Base64-decoded param checks exactly what was sent.
 */
package app.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dornebex.util.Await;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
	PlatformServer server;
	Activity activity;
	/**
	 * Collects onPayInitCallback calls as text; the callback reaches PayManager through the order
	 * map's SdkCallback entry, not through ThirdSDK.
	 */
	final List<String> results = new ArrayList<>();
	/**
	 * Passed to requestInitPay, and also read back by the tests, since PayManager writes
	 * order_num, 3rdext and bundle into it.
	 */
	HashMap<String, Object> order = new HashMap<>();

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		// Points every request at the local server; a test that needs a transport failure later
		// appends a path prefix the server answers with Not Found.
		SdkSettings.baseUrl = server.baseUrl();
		SdkSettings.gameId = "1001";
		SdkSettings.channelId = "1";
		SdkSettings.imei = "IMEI-1";
		SdkSettings.platform = "android";
		SdkSettings.deviceVersion = "15";
		SdkSettings.sessionToken = "token-1";
		// setup() takes the activity through create, start and resume, so it can host the toasts
		// and dialogs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		order.put("SdkCallback", new SdkCallback() {
			public void onPayInitCallback(boolean ok, String msg) { results.add("init " + ok + " " + msg); }
			// Finish results are ignored here because only the pay-init step is exercised.
			public void onPayFinishCallback(boolean ok, String msg) { }
		});
		// Every field holds a non-empty value; emptyRequiredFieldIsToasted blanks one of them to
		// reach the required-field check.
		String[][] fields = { { "uname", "player1001" }, { "uid", "42" }, { "role_id", "r1" }, { "role_name", "勇者" },
				{ "server_id", "s1" }, { "role_level", "10" }, { "server_name", "一区" }, { "game_no", "G-1" },
				{ "pay_money", "6.00" }, { "product_name", "60钻石" }, { "ext", "e" } };
		for (String[] f : fields) {
			order.put(f[0], f[1]);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void pay() {
		PayManager.requestInitPay(order, activity, null);
	}

	void awaitToast(String text) throws InterruptedException {
		// Polls the latest toast; Await.until fails with "timed out" if the text has not matched
		// after its 500 rounds.
		Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payIniSignsOrderAndFillsBundle() throws Exception {
		pay();
		// With no scripted reply, the server's default pay/ini answer leads to exactly one
		// onPayInitCallback(true, "requestPayInit").
		Await.until(() -> !results.isEmpty());
		assertEquals("[init true requestPayInit]", results.toString());
		// The expected text joins with commas the game id, channel, imei, platform, device
		// version, uid and game_no, then the money as 6 rather than 6.00, two percent-encoded
		// values, the server id and ext.
		String plain = "1001,1,IMEI-1,android,15,42,G-1,6,60%E9%92%BB%E7%9F%B3,%E5%8B%87%E8%80%85,s1,e";
		// The param sent is that text, then a comma, then the MD5 of the text with the pay sign
		// key appended.
		assertEquals(plain + "," + Utils.getMD5(plain + "YOUR_PAY_SIGN_KEY"), Await.param(server.last("pay/ini").fields.get("param")));
		// PayManager writes order_num and 3rdext back into the caller's order map.
		assertEquals("SH20250101000001", order.get("order_num"));
		assertEquals("ext-1001", order.get("3rdext"));
		Bundle bundle = (Bundle) order.get("bundle");
		// The bundle keeps the money string exactly as given, unlike the shortened value in the
		// signed text.
		assertEquals("6.00", bundle.getString("order_money"));
		assertTrue(SdkSettings.isTestMode);
	}

	@Test
	public void emptyRequiredFieldIsToasted() throws Exception {
		// An empty server_name is refused before any request; the toast has two spaces before
		// isNull, and the check still ends in an onPayInitCallback, which the wait depends on.
		order.put("server_name", "");
		pay();
		Await.until(() -> !results.isEmpty());
		assertEquals("server_name  isNull", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusalsAreToastedAndTransportFailureReported() throws Exception {
		// Codes -12 and 3 both only toast msg, as the empty results list asserted after both calls
		// confirms.
		server.answer("pay/ini", "{\"code\":-12,\"msg\":\"登录已过期\"}");
		pay();
		awaitToast("登录已过期");
		server.answer("pay/ini", "{\"code\":3,\"msg\":\"商品已下架\"}");
		pay();
		awaitToast("商品已下架");
		assertTrue(results.isEmpty());
		// Requests under a prefix the server answers with 404 fail in transport, and
		// onPayInitCallback then gets false with the HTTP status text.
		SdkSettings.baseUrl = server.baseUrl() + "missing/";
		pay();
		Await.until(() -> !results.isEmpty());
		assertEquals("[init false Not Found]", results.toString());
	}

	@Test
	public void realNameDialogSubmitsThroughRequestManagerThenAsksUnderAge() throws Exception {
		// Code 1 with msg.sm makes PayManager toast sm.show_text and open the real-name dialog.
		server.answer("pay/ini", "{\"code\":1,\"msg\":{\"sm\":{\"show_text\":\"请先完成实名认证\"}}}");
		pay();
		awaitToast("请先完成实名认证");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Submitting with both fields empty is refused locally with the sh_cert_need_info string,
		// before any request.
		dialog.findViewById(ResourceUtil.getId(activity, "tv_cert_submit")).performClick();
		assertEquals(activity.getString(ResourceUtil.getStringId(activity, "sh_cert_need_info")), ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(ResourceUtil.getId(activity, "et_real_name"))).setText("张三");
		((TextView) dialog.findViewById(ResourceUtil.getId(activity, "et_id_number"))).setText("110101199001011234");
		// ret 1 toasts msg and keeps the dialog open so the input can be corrected.
		server.answer("userExt/realname", "{\"ret\":1,\"msg\":\"身份证号有误\"}");
		dialog.findViewById(ResourceUtil.getId(activity, "tv_cert_submit")).performClick();
		awaitToast("身份证号有误");
		assertTrue(dialog.isShowing());
		server.answer("userExt/realname", "{\"ret\":0,\"msg\":\"ok\"}");
		// ret 0 shows a separate progress dialog, closes the real-name dialog, and is followed by
		// a userExt/underAge request whose result is toasted.
		dialog.findViewById(ResourceUtil.getId(activity, "tv_cert_submit")).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress != dialog && progress.isShowing());
		awaitToast("未成年玩家每日游戏时长受限");
		assertFalse(dialog.isShowing());
		// The realname param is the game id, channel, session token, name and id number,
		// comma-joined with no signature appended.
		assertEquals("1001,1,token-1,张三,110101199001011234", Await.param(server.last("userExt/realname").fields.get("param")));
		assertNotNull(server.last("userExt/underAge"));
	}

	@Test
	public void realNameDialogCancelCloses() throws Exception {
		server.answer("pay/ini", "{\"code\":1,\"msg\":{\"sm\":{\"show_text\":\"请先完成实名认证\"}}}");
		pay();
		awaitToast("请先完成实名认证");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog without contacting the server.
		dialog.findViewById(ResourceUtil.getId(activity, "tv_cert_cancel")).performClick();
		assertFalse(dialog.isShowing());
		assertNull(server.last("userExt/realname"));
	}
}
