/*
 * Robolectric tests for the user-center screens: the account page and its menu, password change,
 * email and phone binding and unbinding, and the certification and custody pages. setUp points
 * SdkSettings at a local PlatformServer and fills the session fields. Each test opens a screen,
 * types into fields found by resource name, and clicks, then checks toasts, started activities,
 * changes to SdkSettings and the Base64-decoded param that was posted. Await.until runs the main
 * looper while background HTTP replies arrive.
 */
package com.dornebex.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornebex.floatingView.config.FloatConfig;
import com.dornebex.util.Await;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SdkSettings;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		SdkSettings.baseUrl = server.baseUrl();
		SdkSettings.gameId = "1001";
		SdkSettings.channelId = "1";
		SdkSettings.imei = "IMEI-1";
		SdkSettings.sessionToken = "token-1";
		// These fields carry what the screens use: macAddress holds the account name, userName the
		// bound phone and password the bound email, as the binding tests confirm.
		SdkSettings.macAddress = "player1001";
		SdkSettings.userName = "13800001001";
		SdkSettings.password = "player1001@example.com";
		// Menu tabs come from this list; only msg and gift have URLs, so buttons for unlisted
		// types such as forum and prefecture are hidden.
		FloatConfig.setURLLIST(Arrays.asList(
				"{\"name\":\"m\",\"title\":\"消息\",\"type\":\"msg\",\"url\":\"" + server.baseUrl() + "h5/msg.html\"}",
				"{\"type\":\"gift\",\"url\":\"" + server.baseUrl() + "h5/gift.html\"}"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup runs the activity to resumed, so its views exist before the test looks them up.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * Opened with status usercenter, which the tests expect to show the account tab.
	 */
	static UserCenterActivity openCenter() {
		return open(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("status", "usercenter"));
	}

	/**
	 * Finds a view by resource name; it returns null when the current layout lacks that view,
	 * which the menu test relies on.
	 */
	static View view(Activity a, String id) {
		return a.findViewById(ResourceUtil.getId(a, id));
	}

	static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	static String str(Activity a, String name) {
		return a.getString(ResourceUtil.getStringId(a, name));
	}

	void awaitToast(String text) throws InterruptedException {
		Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Decodes the param of the last request to path; if no such request was made, the field access
	 * throws.
	 */
	String sent(String path) {
		return Await.param(server.last(path).fields.get("param"));
	}

	/**
	 * getNextStartedActivity consumes the intent, so successive calls see successive starts.
	 */
	Class<?> nextStarted(Activity a) {
		return classOf(shadowOf(a).getNextStartedActivity());
	}

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Turns a class that cannot be found into a test failure.
			throw new AssertionError(e);
		}
	}

	@Test
	public void userCenterShowsAccountAndReadsBindingsFromInfo() throws Exception {
		UserCenterActivity a = openCenter();
		// The player ID shows imei, and the account line shows macAddress.
		assertEquals("玩家ID：IMEI-1", text(a, "tv_user_id"));
		assertEquals("账号：player1001", text(a, "tv_user_name"));
		assertEquals(View.INVISIBLE, a.getLeftButton().getVisibility());
		assertEquals(View.VISIBLE, a.getRightButton().getVisibility());
		// Opening the page posts userExt/info with the token; its reply leaves userName empty and
		// password unchanged.
		Await.until(() -> SdkSettings.userName.isEmpty());
		assertEquals("token-1", sent("userExt/info"));
		assertEquals("player1001@example.com", SdkSettings.password);

		// With an email bound and no phone bound, the email entry opens the unbind screen and the
		// phone entry opens the bind screen.
		view(a, "iv_modify_pwd").performClick();
		assertEquals(UserCenterModifyPwd.class, nextStarted(a));
		view(a, "iv_band_email").performClick();
		assertEquals(UserCenterUnbandEmail.class, nextStarted(a));
		view(a, "iv_band_phone").performClick();
		assertEquals(UserCenterBandPhone.class, nextStarted(a));
		// Swapping which value is present flips both routes.
		SdkSettings.password = "";
		SdkSettings.userName = "13800001001";
		view(a, "iv_band_email").performClick();
		assertEquals(UserCenterBandEmail.class, nextStarted(a));
		view(a, "iv_band_phone").performClick();
		assertEquals(UserCenterUnbandPhone.class, nextStarted(a));

		// The certification intent's url carries a param of game id, channel and token, and
		// UserCertification loads that exact url into its WebView.
		view(a, "iv_certification").performClick();
		Intent cert = shadowOf(a).getNextStartedActivity();
		assertEquals(UserCertification.class, classOf(cert));
		String url = cert.getStringExtra("url");
		assertEquals("1001,1,token-1", Await.param(url.substring(url.indexOf("param=") + 6)));
		UserCertification page = open(UserCertification.class, cert);
		assertEquals(url, shadowOf((android.webkit.WebView) view(page, "wb_user_info")).getLastLoadedUrl());
		view(a, "iv_custody").performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("/parent/"));
	}

	@Test
	public void menuSwitchesTabsAndHidesThoseWithoutUrl() throws Exception {
		UserCenterActivity a = openCenter();
		// The right button opens the menu popup.
		a.getRightButton().performClick();
		assertTrue(a.popupWindow.isShowing());
		View menu = a.popupWindow.getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(ResourceUtil.getId(a, "bt_gift")).getVisibility());
		assertEquals(View.GONE, menu.findViewById(ResourceUtil.getId(a, "bt_forum")).getVisibility());
		assertEquals(View.GONE, menu.findViewById(ResourceUtil.getId(a, "bt_prefecture")).getVisibility());
		// Choosing a tab closes the popup and replaces the account layout with a WebView loading
		// that tab's URL.
		menu.findViewById(ResourceUtil.getId(a, "bt_msg")).performClick();
		assertFalse(a.popupWindow.isShowing());
		assertNull(view(a, "tv_user_id"));
		assertEquals(server.baseUrl() + "h5/msg.html", shadowOf((android.webkit.WebView) view(a, "wb_user_info")).getLastLoadedUrl());

		a.getRightButton().performClick();
		// bt_user switches back, restoring the account views and removing the WebView.
		a.popupWindow.getContentView().findViewById(ResourceUtil.getId(a, "bt_user")).performClick();
		assertNotNull(view(a, "tv_user_id"));
		assertNull(view(a, "wb_user_info"));
	}

	@Test
	public void modifyPwdChecksInputThenPostsAndClosesOnSuccess() throws Exception {
		UserCenterModifyPwd a = open(UserCenterModifyPwd.class);
		// The account field shows macAddress.
		assertEquals("player1001", text(a, "tv_account_number"));
		// Each row gives old, new and confirm values and the expected string resource; new
		// passwords of 5 and 16 characters both fail the length check, while 6 passes.
		String[][] bad = { { "", "abc123", "abc123", "shsdk_modify_pwd_old_null" },
				{ "old111", "", "", "shsdk_modify_pwd_new_null" },
				{ "old111", "abc12", "abc12", "shsdk_regist_pwd_error" },
				{ "old111", "abcdefghij123456", "abcdefghij123456", "shsdk_regist_pwd_error" },
				{ "old111", "abc123", "", "shsdk_modify_pwd_confirm_null" },
				{ "old111", "abc123", "abc124", "shsdk_modify_pwd_confirm_err" } };
		for (String[] b : bad) {
			type(a, "et_pwd_input", b[0]);
			type(a, "et_new_pwd_input", b[1]);
			type(a, "et_confirm_new_pwd_input", b[2]);
			view(a, "iv_usercenter_commit").performClick();
			// The resource name doubles as the assertion message, so a failing row is easy to
			// identify.
			assertEquals(b[3], str(a, b[3]), ShadowToast.getTextOfLatestToast());
		}
		// Only the confirm field needs setting: the last row left old111 and abc123 in the other
		// two fields.
		type(a, "et_confirm_new_pwd_input", "abc123");
		// A non-zero code toasts msg and keeps the screen open.
		server.answer("user/pwd_change", "{\"code\":1,\"msg\":\"原密码错误\"}");
		view(a, "iv_usercenter_commit").performClick();
		awaitToast("原密码错误");
		assertFalse(a.isFinishing());
		assertTrue(sent("user/pwd_change").startsWith("player1001,old111,abc123,"));
		// A single request shows that none of the invalid rows reached the server.
		assertEquals(1, server.hits.stream().filter(h -> h.path.equals("user/pwd_change")).count());

		// Code 0 toasts msg and finishes the screen.
		server.answer("user/pwd_change", "{\"code\":0,\"msg\":\"密码修改成功\"}");
		view(a, "iv_usercenter_commit").performClick();
		awaitToast("密码修改成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void bandEmailNeedsBothFieldsAndClosesOnSuccess() throws Exception {
		UserCenterBandEmail a = open(UserCenterBandEmail.class);
		type(a, "et_email_input", "p@example.com");
		// With the password missing, the screen only toasts and sends nothing.
		view(a, "iv_email_band_commit").performClick();
		assertEquals(str(a, "shsdk_account_pwd_email_null"), ShadowToast.getTextOfLatestToast());
		assertNull(server.last("user/mail_bind"));
		type(a, "et_email_pwd_input", "pwd123");
		view(a, "iv_email_band_commit").performClick();
		Await.until(a::isFinishing);
		// The email is percent-encoded in the param (@ as %40) and, on success, stored in
		// SdkSettings.password.
		assertEquals("player1001,pwd123,p%40example.com", sent("user/mail_bind"));
		assertEquals("p@example.com", SdkSettings.password);
	}

	@Test
	public void bandPhoneGetsCodeCountsDownFillsSmsCodeAndVerifies() throws Exception {
		// An empty userName means no phone is bound yet.
		SdkSettings.userName = "";
		ActivityController<UserCenterBandPhone> screen = Robolectric.buildActivity(UserCenterBandPhone.class).setup();
		UserCenterBandPhone a = screen.get();
		// tv_get_code checks password length first, then that a phone is present, then its form; a
		// ten-digit number toasts shsdk_input_right_pwd_tip, and none of these checks sends a
		// request.
		type(a, "et_pwd_input", "pwd12");
		view(a, "tv_get_code").performClick();
		assertEquals(str(a, "shsdk_regist_pwd_error"), ShadowToast.getTextOfLatestToast());
		type(a, "et_pwd_input", "pwd123");
		view(a, "tv_get_code").performClick();
		assertEquals(str(a, "shsdk_band_need_phone"), ShadowToast.getTextOfLatestToast());
		type(a, "et_phone_input", "1380000100");
		view(a, "tv_get_code").performClick();
		assertEquals(str(a, "shsdk_input_right_pwd_tip"), ShadowToast.getTextOfLatestToast());
		assertNull(server.last("user/phone_bind2"));

		type(a, "et_phone_input", "13800001001");
		view(a, "tv_get_code").performClick();
		// A successful code request disables the button for the countdown; the param starts with
		// the game id, channel, account, password and phone.
		Await.until(() -> !view(a, "tv_get_code").isEnabled());
		assertTrue(sent("user/phone_bind2").startsWith("1001,1,player1001,pwd123,13800001001,"));
		// The countdown runs on the main looper's clock, so advancing that clock is what moves the
		// label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("重新获取58s", text(a, "tv_get_code"));

		BaseCursor sms = new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return "您的验证码是 482913，5分钟内有效"; }
			@Override public void close() { }
		};
		shadowOf(a.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), sms);
		a.getContentResolver().notifyChange(Uri.parse("content://sms"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("482913", text(a, "et_code_input"));

		// Verify posts the account, phone and code; success stores the phone as userName, resets
		// the button label and finishes the screen.
		view(a, "iv_phone_band_commit").performClick();
		Await.until(a::isFinishing);
		assertTrue(sent("user/phone_bind_verify").startsWith("player1001,13800001001,482913,"));
		assertEquals("13800001001", SdkSettings.userName);
		assertEquals("获取验证码", text(a, "tv_get_code"));
		// Destroying the screen must unregister its SMS observer.
		screen.destroy();
		assertTrue(shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
	}

	@Test
	public void unbandEmailShowsEmailAndPostsToken() throws Exception {
		UserCenterUnbandEmail a = open(UserCenterUnbandEmail.class);
		// Shows the bound email from SdkSettings.password and the account from macAddress.
		assertEquals("player1001@example.com", text(a, "tv_unband_phone_number"));
		assertEquals("您的账号：player1001", text(a, "tv_unband_account_number"));
		view(a, "usercenter_unband_email_commit").performClick();
		Await.until(a::isFinishing);
		assertEquals("token-1", sent("userExt/unMail"));
	}

	@Test
	public void unbandPhoneGetsCodeThenPostsTokenAndCode() throws Exception {
		UserCenterUnbandPhone a = open(UserCenterUnbandPhone.class);
		assertEquals("13800001001", text(a, "tv_unband_phone_number"));
		// The code request posts the game id, channel and token; verify then posts the token and
		// code, and success clears userName.
		view(a, "tv_unband_get_code").performClick();
		Await.until(() -> !view(a, "tv_unband_get_code").isEnabled());
		assertEquals("1001,1,token-1", sent("userExt/unPhone2"));
		type(a, "et_unband_code_input", "1234");
		view(a, "usercenter_unband_commit").performClick();
		Await.until(a::isFinishing);
		assertEquals("token-1,1234", sent("userExt/unPhoneVerify"));
		assertEquals("", SdkSettings.userName);
	}

	@Test
	public void httpFailureShowsTimeOutTip() throws Exception {
		// An unserved base URL makes the request fail; the screen then toasts
		// shsdk_request_time_out_tip and stays open.
		SdkSettings.baseUrl = server.baseUrl() + "missing/";
		UserCenterBandEmail a = open(UserCenterBandEmail.class);
		type(a, "et_email_input", "p@example.com");
		type(a, "et_email_pwd_input", "pwd123");
		view(a, "iv_email_band_commit").performClick();
		awaitToast(str(a, "shsdk_request_time_out_tip"));
		assertFalse(a.isFinishing());
	}
}
