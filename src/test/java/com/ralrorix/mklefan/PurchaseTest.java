/*
 * Tests the VIP purchase flow on screen and the SDK's auth and sales services directly, both
 * against the test server. The screen test goes from the VIP tab to a video and presses play
 * twice. The first press signs in and stores an access token. The second shows the payment dialog,
 * and its confirm button gets an unpaid answer. The service tests read back the logged request, or
 * what the service saved, to check the signed parameters, the filtered service list and the
 * refused input.
 */
package com.ralrorix.mklefan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.service.ValreRexSalesService;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.service.ValreRexAuthService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrorix.mklefan.video.VipVideoDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * VIP details and the purchase flow, and the SDK services it runs through.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestBase {

	/**
	 * The Robolectric application context, used by the SDK services for storage and signing.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void playSignsInThenOffersThePricesAndTheOrderStaysUnpaid() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(6).performClick();
		waitFor("the VIP page", () -> main.findViewById(R.id.video_gridview) != null
				&& ((AbsListView) main.findViewById(R.id.video_gridview)).getCount() == 3);
		AbsListView grid = (AbsListView) main.findViewById(R.id.video_gridview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.video_gridview).performClick();
		VipVideoDetailsActivity details = follow(main, VipVideoDetailsActivity.class);
		assertEquals("VIP独家：荒野求生", ((TextView) details.findViewById(R.id.biaoti_textview)).getText().toString());
		assertEquals("会员专享的荒野求生全集。", ((TextView) details.findViewById(R.id.derails_content_textview)).getText().toString());

		details.findViewById(R.id.details_bofang).performClick();
		// The first play press only signs in: it stores an access token in the login preferences
		// and opens no dialog.
		waitFor("the sign-in", () -> !details.getSharedPreferences(Constants.USER_LOGIN_ID, 0)
				.getString("accesstoken", "").isEmpty());
		assertNull(ShadowDialog.getLatestDialog());

		// Once signed in, play asks for prices and opens the payment dialog.
		details.findViewById(R.id.details_bofang).performClick();
		waitFor("the payment dialog", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		RadioGroup payments = (RadioGroup) dialog.findViewById(R.id.payTypeGroup);
		TextView name = (TextView) dialog.findViewById(R.id.nameValTxt);
		TextView price = (TextView) dialog.findViewById(R.id.priceValTxt);
		assertEquals(3, payments.getChildCount());
		// The dialog starts on the first payment type; name and price follow the checked button,
		// so the same service costs 15.00 or 18.00 by payment type, and payment 2 switches to the
		// single-film service at 5.00.
		assertTrue(((RadioButton) payments.getChildAt(0)).isChecked());
		assertEquals("话费支付", ((RadioButton) payments.getChildAt(0)).getText().toString());
		assertEquals("VIP包月", name.getText().toString());
		assertEquals("15.00", price.getText().toString());
		payments.getChildAt(2).performClick();
		assertEquals("单片点播", name.getText().toString());
		assertEquals("5.00", price.getText().toString());
		payments.getChildAt(1).performClick();
		assertEquals("VIP包月", name.getText().toString());
		assertEquals("18.00", price.getText().toString());

		// Confirming reports UNPAID in a toast and starts no player, and the request log shows the
		// service auth call was made.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the unpaid answer", () -> lastToast() != null && lastToast().startsWith("resultCode=UNPAID"));
		assertNull(shadowOf(details).getNextStartedActivity());
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("/auth/serviceAuth")));
	}

	private static Map<String, String> query(String request) {
		// Logged entries have a prefix before the first space; the rest is parsed as a URI, and
		// the LinkedHashMap keeps the parameters in their order.
		Map<String, String> out = new LinkedHashMap<String, String>();
		Uri uri = Uri.parse(request.substring(request.indexOf(' ') + 1));
		for (String key : uri.getQueryParameterNames()) {
			out.put(key, uri.getQueryParameter(key));
		}
		return out;
	}

	private String lastRequest(String path) {
		// The copy is reversed so the first match is the newest request; get() throws if no
		// request has the path.
		List<String> requests = new ArrayList<String>(server.requests);
		Collections.reverse(requests);
		return requests.stream().filter(r -> r.contains(path)).findFirst().get();
	}

	@Test
	public void authRequestIsSignedOverItsRequestString() throws Exception {
		List<String> codes = new ArrayList<String>();
		new ValreRexAuthService().auth(context, "u1", "token", "700002", "POMS_PROGRAM_ID", new PlayExtRequest(),
				(code, desc, info, play) -> codes.add(code + " " + play.getPlayUrl4Trial()));
		waitFor("the auth answer", () -> !codes.isEmpty());
		// The answer is AUTH_FAILED but still carries a trial URL for the resource.
		assertEquals("AUTH_FAILED http://media.example/trial/700002.mp4", codes.get(0));
		Map<String, String> params = query(lastRequest("/auth/serviceAuth"));
		assertEquals("mklefan-client", params.get("clientId"));
		// The sign parameter must match SignUtil.sign applied to the request parameter exactly as
		// it was sent.
		assertEquals(SignUtil.sign(context, params.get("request")), params.get("sign"));
		JSONObject request = JSON.parseObject(params.get("request"));
		assertEquals("700002", request.getString("resourceId"));
		assertEquals("POMS_PROGRAM_ID", request.getString("resourceType"));
		try {
			// The empty resourceId is refused with an exception before any callback, so a null
			// callback is enough here.
			new ValreRexAuthService().auth(context, "u1", "token", "", "POMS_PROGRAM_ID", new PlayExtRequest(), null);
			fail("an empty resourceId must be refused");
		} catch (MissParameterException expected) {
		}
	}

	@Test
	public void salesAnswerKeepsOnlyTheServicesThatSucceeded() throws Exception {
		List<Object[]> results = new ArrayList<Object[]>();
		QueryPriceInfo info = new QueryPriceInfo();
		info.setGoodsId(Constants.GOODS_ID);
		info.setGoodsType(Constants.GOODS_TYPE);
		// The callback gets a code, a description and the list of services; the code and list are
		// kept for each answer.
		new ValreRexSalesService().queryPrice(context, info, (code, desc, list) -> results.add(new Object[] { code, list }));
		waitFor("the price answer", () -> !results.isEmpty());
		assertEquals("ACCEPTED", results.get(0)[0]);
		List<GoodsService> services = (List<GoodsService>) results.get(0)[1];
		// Two services come back; 1800 for the first service's second payment is shown as 18.00 in
		// the dialog.
		assertEquals(2, services.size());
		assertEquals("单片点播", services.get(1).getServiceInfo().getName());
		assertEquals(1800, services.get(0).getPayments().get(1).getAmount());
		// A successful answer also saves the monthly service and an expiry value to
		// SharedPreferUtil.
		assertTrue(SharedPreferUtil.read(context, "SUNNY_MONTH").contains("SUNNY_MONTH"));
		assertFalse(SharedPreferUtil.read(context, "sunnyExpireOn").isEmpty());

		// An unknown goods id returns GOODS_NOT_FOUND with a null list instead of an empty one.
		info.setGoodsId("NO_SUCH_GOODS");
		new ValreRexSalesService().queryPrice(context, info, (code, desc, list) -> results.add(new Object[] { code, list }));
		waitFor("the second answer", () -> results.size() == 2);
		assertEquals("GOODS_NOT_FOUND", results.get(1)[0]);
		assertNull(results.get(1)[1]);

		// An empty goodsId is refused with an exception before any request, so no callback is
		// needed.
		info.setGoodsId("");
		try {
			new ValreRexSalesService().queryPrice(context, info, null);
			fail("a missing goodsId must be refused");
		} catch (MissParameterException expected) {
		}
	}
}
