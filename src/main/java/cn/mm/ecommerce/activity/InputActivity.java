/*
 * Single-field text entry screen. The caller passes "title" for the toolbar, "textTitle" for the
 * label above the field, "hint" and an optional previous value "last". Tapping the "确定" text in
 * the toolbar returns the trimmed input as "inputString" with RESULT_OK and closes the screen.
 */
package cn.mm.ecommerce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Toaster;

import mm.cn.ecommerce.R;

public class InputActivity extends BaseActivity {

	private TextView titleView;
	private EditText inputView;

	/**
	 * Toolbar title. It is assigned in onCreate before setContentView, because initToolbar reads
	 * this field.
	 */
	private String title = "";

	@Override
	public void initToolbar(Toolbar toolbar) {
		CommonToolbar commonToolbar = (CommonToolbar) toolbar;
		commonToolbar.setTitle(title);
		commonToolbar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		commonToolbar.setRightText("确定");
		commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = inputView.getText().toString();
				// The check runs on the untrimmed text, so input made only of spaces passes and
				// comes back as an empty string after trim.
				if (TextUtils.isEmpty(input)) {
					Toaster.toast("输入内容为空");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("inputString", input.trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		String titleString = intent.getStringExtra("textTitle");
		String hint = intent.getStringExtra("hint");
		String last = intent.getStringExtra("last");

		setContentView(R.layout.layout_input_activity);
		titleView = (TextView) findViewById(R.id.input_title_view);
		inputView = (EditText) findViewById(R.id.edit_view);

		titleView.setText(titleString);
		inputView.setHint(hint);
		// The field is prefilled only when a non-empty previous value was passed.
		if (!TextUtils.isEmpty(last)) {
			inputView.setText(last);
		}
	}
}
