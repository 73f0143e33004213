/*
 * The TextWatcher reads both public flags on every change, so setting them after construction
 * takes effect from the next edit, setText included. formatMobile rebuilds the text from its
 * digits alone and rewrites the Editable in place. The formatting flag makes the nested
 * afterTextChanged that this rewrite triggers return at once.
 */
package com.obnorio.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 表单输入框。showType 与 showMobileType 都为 true 时，手机号按 "138 0013 8000" 分组显示
 * （11 位号码共 13 个字符），输入时和 setText 时都会重新分组；NumberShowUtil.NumberShow 再去掉空格。
 */
public class FormEditText extends EditText {

	/** 是否按类型格式化显示 */
	public boolean showType;
	/** 类型为手机号 */
	public boolean showMobileType;

	/** 正在改写文字，避免 TextWatcher 重入 */
	private boolean formatting;

	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-entry from formatMobile's own replace stops here, as do fields that are not
				// phone-typed.
				if (formatting || !showType || !showMobileType) {
					return;
				}
				formatMobile(s);
			}
		});
	}

	/**
	 * 只保留数字，按 3-4-4 插入空格；光标保持在原来那个数字之后。
	 */
	private void formatMobile(Editable s) {
		String text = s.toString();
		int cursor = getSelectionEnd();
		// With no selection, getSelectionEnd returns -1, so the cursor falls back to the end of
		// the text.
		if (cursor < 0 || cursor > text.length()) {
			cursor = text.length();
		}
		StringBuilder digits = new StringBuilder();
		int digitsBeforeCursor = 0;
		// Counts only the digits left of the cursor, so dropped letters and old spaces do not
		// shift it.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
				if (i < cursor) {
					digitsBeforeCursor++;
				}
			}
		}
		StringBuilder shown = new StringBuilder();
		int newCursor = 0;
		for (int i = 0; i < digits.length(); i++) {
			// Example: "1380" with the cursor at the end becomes "138 0" with the cursor at 5.
			// Digits past the eleventh are kept and join the last group.
			if (i == 3 || i == 7) {
				shown.append(' ');
			}
			shown.append(digits.charAt(i));
			if (i < digitsBeforeCursor) {
				newCursor = shown.length();
			}
		}
		// Unchanged text is left alone, which avoids a replace and a cursor move.
		if (shown.toString().equals(text)) {
			return;
		}
		// replace fires afterTextChanged synchronously, so the flag must be set around it.
		formatting = true;
		s.replace(0, s.length(), shown);
		formatting = false;
		// The min guards against a cursor beyond the rewritten text.
		setSelection(Math.min(newCursor, getText().length()));
	}
}
