/*
 * Tests PayNotifyHandler by handing it a Message whose obj maps url and order_num, then waiting
 * for onPayFinishCallback on the callback registered with the ThirdSDK singleton. The tests cover
 * result 0 as success, any other result as failure carrying the server's msg, and HTTP errors
 * retried until the handler gives up.
 */
package app.pay.notify;

import static org.junit.Assert.*;

import android.os.Message;

import com.dornebex.util.Await;
import com.third.base.SdkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;
import third.sdk.ThirdSDK;

@RunWith(RobolectricTestRunner.class)
public class PayNotifyHandlerTest {
	PlatformServer server;
	final List<String> results = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		// PayNotifyHandler reports through ThirdSDK's callback, so the callback must be set before
		// handleMessage is called.
		ThirdSDK.getInstance().setSdkCallback(new SdkCallback() {
			public void onPayInitCallback(boolean ok, String msg) { }
			public void onPayFinishCallback(boolean ok, String msg) { results.add(ok + " " + msg); }
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void notifyPay(String path) throws InterruptedException {
		HashMap<String, String> payInfo = new HashMap<>();
		payInfo.put("url", server.baseUrl() + path);
		payInfo.put("order_num", "SH1");
		Message msg = new Message();
		msg.obj = payInfo;
		// handleMessage is called directly rather than posted, so the Message needs no target
		// handler.
		new PayNotifyHandler().handleMessage(msg);
		Await.until(() -> !results.isEmpty());
	}

	@Test
	public void resultZeroIsPaySuccess() throws Exception {
		notifyPay("pay/notify");
		assertEquals("[true Pay success]", results.toString());
		// order_num from payInfo is posted as its own form field.
		assertEquals("SH1", server.last("pay/notify").fields.get("order_num"));
	}

	@Test
	public void otherResultIsFailureWithMessage() throws Exception {
		server.answer("pay/notify", "{\"result\":\"2\",\"msg\":\"订单不存在\"}");
		notifyPay("pay/notify");
		assertEquals("[false 订单不存在]", results.toString());
	}

	@Test
	public void httpErrorIsRetriedFiveTimes() throws Exception {
		// Nothing answers pay/gone, so every attempt fails; six hits means the first try plus five
		// retries before false with "http error" is reported.
		notifyPay("pay/gone");
		assertEquals("[false http error]", results.toString());
		assertEquals(6, server.hits.size());
	}
}
