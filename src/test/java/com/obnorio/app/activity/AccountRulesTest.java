/*
 * Robolectric tests for the input rules behind the sign-in screens: phone grouping in
 * FormEditText, space removal, mobile number, password and ID-card checks. Each rule runs over a
 * table of inputs, and each input is its own assertion message, so a failing row names itself.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;

import com.obnorio.app.util.CheckNumberUtil;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberShowUtil;
import com.obnorio.app.widget.FormEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the sign-in screens rest on: phone field and number, login password, ID card. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void phoneIsShownInGroupsAndMustBeAMainlandMobile() {
		FormEditText field = new FormEditText(RuntimeEnvironment.getApplication(), null);
		field.showType = true;
		field.showMobileType = true;
		// setText passes through the TextWatcher, so the stored text is already grouped.
		field.setText("13800138000");
		assertEquals("138 0013 8000", field.getText().toString());
		// Letters and the dash are dropped, and the seven remaining digits fill the first group
		// and part of the second.
		field.setText("138a0013-8");
		assertEquals("138 0013 8", field.getText().toString());
		assertEquals("1380013800", NumberShowUtil.NumberShow("138 0013 800"));
		String[] phones = {"13800138000", "12800138000", null};
		for (int i = 0; i < phones.length; i++) {
			// i < 1 means only the first entry should pass; the invalid number and null must both
			// return false.
			assertEquals(phones[i], i < 1, CheckNumberUtil.isMobile(phones[i]));
		}
	}

	@Test
	public void passwordNeedsLettersAndDigitsOnly() {
		String[] passwords = {"abc123", "abcdefgh", null};
		for (int i = 0; i < passwords.length; i++) {
			assertEquals(passwords[i], i < 1, CheckNumberUtil.isRightPassword(passwords[i]));
		}
	}

	@Test
	public void idCardChecksLengthDigitsBirthdayAreaAndChecksum() {
		// An empty expected message means valid. The valid rows cover a 15-digit number and a
		// check character X in both cases. The rest cover length, non-digits, bad month, future
		// birthday, area code and checksum.
		String[][] cases = {{"110101199003078515", ""}, {"11010519491231002X", ""}, {"11010519491231002x", ""},
			{"110101900307851", ""}, {"11010119900307851", "身份证号码长度应该为15位或18位"},
			{"11010119900307A515", "身份证15位号码都应为数字，18位号码除最后一位外都应为数字"},
			{"110101199013078515", "身份证生日无效"}, {"110101209901018515", "身份证生日无效"},
			{"990101199003078515", "身份证地区编码错误"}, {"110101199003078514", "身份证无效，不是合法的身份证号码"}};
		for (String[] one : cases) {
			assertEquals(one[0], one[1], CommUtil.IDCardValidate(one[0]));
		}
	}
}
