/*
 * A reusable single-choice list screen. A caller starts it through one of the pick overloads,
 * which put the string list and the previous choice into the intent, plus either a prefix or the
 * header-image flag. initListView reads those extras into an NpPickerAdapter, and tapping a row
 * returns that string under EXTRA_SELECTED with the custom result code. The caller's
 * onActivityResult forwards its three arguments to onMyActivityResult to get the choice back.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.NpPickerAdapter;

import java.util.ArrayList;

public class ListPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_SELECTED = "selected";

	public static final String EXTRA_LIST = "list";

	public static final String EXTRA_LAST_SELECTED = "last_selected";

	public static final String EXTRA_PREFIX = "prefix";

	public final static int REQUEST_CODE_PICKER = 0x1002;

	/**
	 * A custom result code rather than RESULT_OK. onMyActivityResult accepts only this value, so a
	 * back press, which yields RESULT_CANCELED, produces no selection.
	 */
	public final static int RESULT_CODE_PICKER = 0x1001;

	public static final String EXTRA_HEADER_IMAGE = "isShowHeaderImage";

	protected ListView mListView;

	private NpPickerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_np_picker_activity);

		mListView = (ListView) findViewById(R.id.picker_list_view);

		initListView();
	}

	@Override
	public void initToolbar(Toolbar toolbar) {

		CommonToolbar common = (CommonToolbar) toolbar;

		common.setTitle(R.string.np_picker_title);

		common.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
	}

	/**
	 * Reads the extras written by pick. An extra the caller did not set comes back null, or false
	 * for the header flag; for example, the header-flag overload leaves prefix null.
	 */
	protected void initListView() {

		Intent i = getIntent();

		ArrayList<String> list = i.getStringArrayListExtra(EXTRA_LIST);

		String lastSelected = i.getStringExtra(EXTRA_LAST_SELECTED);

		String prefix = i.getStringExtra(EXTRA_PREFIX);

		boolean isShow = i.getBooleanExtra(EXTRA_HEADER_IMAGE, false);

		// The prefix and header flag are fixed at construction; the list and previous choice are
		// handed over afterwards.
		mAdapter = new NpPickerAdapter(this, prefix,isShow);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);

		mAdapter.setData(list);
		mAdapter.setLastSelected(lastSelected);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Takes the value from the adapter at the tapped position, so the returned string is
		// exactly the list entry, not the rendered row text.
		String name = (String) parent.getAdapter().getItem(position);

		Intent i = new Intent();
		i.putExtra(EXTRA_SELECTED, name);

		setResult(RESULT_CODE_PICKER, i);

		finish();
	}

	/**
	 * Sets the header-image flag but leaves EXTRA_PREFIX unset, so the adapter receives a null
	 * prefix.
	 */
	public static void pick(Activity activity, ArrayList<String> list, String lastSelected,boolean isShow) {

		Intent i = new Intent(activity, ListPickerActivity.class);

		i.putExtra(EXTRA_LIST, list);
		i.putExtra(EXTRA_LAST_SELECTED, lastSelected);
		i.putExtra(EXTRA_HEADER_IMAGE,isShow);

		activity.startActivityForResult(i, REQUEST_CODE_PICKER);
	}

	/**
	 * This overload sends prefix to the adapter and leaves the header image flag
	 * at its default of false.
	 */
	public static void pick(Activity activity, ArrayList<String> list, String lastSelected,String prefix) {

		Intent i = new Intent(activity, ListPickerActivity.class);

		i.putExtra(EXTRA_LIST, list);
		i.putExtra(EXTRA_LAST_SELECTED, lastSelected);
		i.putExtra(EXTRA_PREFIX, prefix);

		activity.startActivityForResult(i, REQUEST_CODE_PICKER);
	}

	/**
	 * Returns the picked string only when both codes match: request 0x1002 with result 0x1001
	 * yields the extra, while any other request code or a cancelled result yields "".
	 */
	public static String onMyActivityResult(int requestCode, int resultCode, Intent data) {

		if (REQUEST_CODE_PICKER == requestCode) {

			if (RESULT_CODE_PICKER == resultCode) {

				return data.getStringExtra(EXTRA_SELECTED);
			}
		}

		return "";
	}
}
