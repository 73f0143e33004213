/*
 * Walks a user through changing the bank card: login, the account tab, settings, the card form
 * with its checks, and the web page that ends the flow. Two smaller checks follow: the masking of
 * a 15-digit ID number, and the signed card request sent directly. Each test calls Ui.reset
 * itself, since there is no Before method. The first test keeps its ChangeBankCardActivity
 * reference to the end, because the web page's interface call must finish that screen.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.webView.JspInterface;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the bank card, from the settings row up to the return-request page. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBankCardTest {

	@Test
	public void bankListAndCardCheckLeadToTheReturnRequestPage() throws Exception {
		Ui.reset();
		// 像用户一样：登录 -> 我的 -> 设置 -> 交易银行卡
		Activity login = Ui.open(LoginActivity.class);
		Ui.type(login, R.id.et_login_username, "13600136000");
		Ui.type(login, R.id.et_login_password, "card2468");
		Ui.tap(login, R.id.btn_login_submit);
		// The login must start MainActivity; Ui.started returns that Intent, and Host.launch
		// brings the activity up so its views can be used.
		Activity main = Host.launch(Ui.started(MainActivity.class));
		main.findViewById(R.id.rl_main_item_003).performClick();
		// Settings is opened only once the account reply has stored the user's name in the
		// application's static field, since the card form later shows it masked.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "李四".equals(ObnorioApplication.username);
			}
		}));
		MainScreens.click(main.findViewById(R.id.setting));
		Activity settings = Host.launch(Ui.started(AccountInfoActivity.class));
		// The bank card row must be visible for this account before it is tapped.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.item_03).getVisibility());
		Ui.tap(settings, R.id.item_03);

		Activity activity = Host.launch(Ui.started(ChangeBankCardActivity.class));
		// Only the first character of the name shows, and the 18-digit ID keeps its first 5 and
		// last 2 digits with 11 stars between.
		assertEquals("李**", Ui.text(activity, R.id.changebank_item_text_000_01));
		assertEquals("31010***********28", Ui.text(activity, R.id.changebank_item_text_001_01));
		final ListView banks = (ListView) activity.findViewById(R.id.dataListView_bank);
		// Waits up to 5000 ms for the adapter to exist at all; the bank list must then hold 6
		// entries.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banks.getAdapter() != null;
			}
		}, 5000);
		assertEquals(6, banks.getAdapter().getCount());
		// Submitting before a bank is chosen must stop at the first rule, with a toast.
		Ui.tap(activity, R.id.btn_changebank_submit);
		Ui.toast("请选择银行");

		activity.findViewById(R.id.changebank_item_002).performClick();
		// idleUntil with never() serves as a 50 ms pause, so queued UI work runs before the
		// drop-down is checked.
		Host.idleUntil(Host.never(), 50);
		View dropDown = activity.findViewById(R.id.span_bank_Layout);
		assertEquals(View.VISIBLE, dropDown.getVisibility());
		// Picking position 1 fills the bank field and hides the drop-down again.
		banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
		Host.idleUntil(Host.never(), 50);
		assertEquals("中国建设银行", Ui.text(activity, R.id.changebank_item_text_002_01));
		assertEquals(View.GONE, dropDown.getVisibility());
		Ui.tap(activity, R.id.btn_changebank_submit);
		Ui.toast("请输入银行卡号");

		// The two card numbers differ only in their last digit: the one ending in 8 is refused as
		// incorrect, while the one ending in 7 passes and opens the return request page for that
		// number.
		Ui.type(activity, R.id.changebank_item_text_003_01, "6217000010012345678");
		Ui.tap(activity, R.id.btn_changebank_submit);
		Ui.toast("银行卡号不正确");
		Ui.type(activity, R.id.changebank_item_text_003_01, "6217000010012345677");
		Ui.tap(activity, R.id.btn_changebank_submit);
		Intent page = Ui.started(WebViewActivity.class);
		assertEquals(CommunicateConfig.GetHttpReturnRequest("6217000010012345677"), page.getStringExtra("url"));
		// changeBankName travels as the string 1, so it is read with getStringExtra.
		assertEquals("1", page.getStringExtra("changeBankName"));

		// 退卡申请页办完后由页面关闭换卡页
		Activity web = Host.launch(page);
		((JspInterface) shadowOf(WebViewTest.webView(web)).getJavascriptInterface("interface")).jstonative("setfinishBankCard", "");
		// After the interface call, the card form kept in activity, not the web screen, must be
		// finishing.
		assertTrue(activity.isFinishing());
	}

	/** An older 15-digit ID number is masked as an 18-digit one is: its first 5 and last 2 digits show. */
	@Test
	public void aFifteenDigitIdIsMaskedToo() throws Exception {
		Ui.reset();
		ObnorioApplication.username = "王五";
		ObnorioApplication.userIdCard = "440301850101123";
		// Opened directly with the name and ID set in the static fields, so no login is needed.
		Activity activity = Ui.open(ChangeBankCardActivity.class);
		assertEquals("44030***********23", Ui.text(activity, R.id.changebank_item_text_001_01));
	}

	/** The card change request carries its card number under the signature, so the portal takes it. */
	@Test
	public void theCardRequestIsSignedWithTheCardNumber() throws Exception {
		Ui.reset();
		// The request needs a session, so the test logs in first through the same manager; the
		// reply echoes the card number back in data.
		HttpSendJsonManager.login(RuntimeEnvironment.getApplication(), "13600136000", "card2468");
		JSONObject answer = HttpSendJsonManager.doUpdateBankCard("6217000010012345677");
		assertEquals("200", answer.getString("code"));
		assertEquals("6217000010012345677", answer.getString("data"));
	}
}
