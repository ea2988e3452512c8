/*
 * Shows a search screen with a text field and a list of past queries read from a local history
 * database. Submitting non-empty text from the keyboard stores it with the current time and opens
 * the result screen, passing the query under "SHOP_NAME". Tapping a history row runs that query
 * again without storing it a second time. onCreate builds the views and opens the database in
 * initView, and onStart reloads the history each time the screen becomes visible. A footer row
 * clears the database and is attached only while the history has entries.
 */
package cn.mm.kingee.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.RcvAdapterWrapper;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;
import cn.mm.kingee.search.database.History;
import cn.mm.kingee.search.database.KingSearchHistoryDB;
import cn.mm.lib.ObjectUtils;
import cn.mm.utils.AppUtils;
import cn.mm.utils.Toaster;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KingSearchHistoryActivity extends BaseActivity {

    /**
     * Holds this activity as the context for inflating header and footer views and for building
     * intents.
     */
    private Activity mActivity;

    private RecyclerView mRecyclerView;
    private KingSearchHistoryDB mHistoryDB;
    private CommonRcvAdapter<History> commonRcvAdapter;

    /**
     * Backing list handed to the adapter at construction; showHistory later clears it or replaces
     * the adapter's data.
     */
    private List<History> historyList = new ArrayList<History>();

    private RcvAdapterWrapper wrapperAdapter;

    /**
     * Kept as a field so showHistory can re-attach the same footer after an empty history has
     * removed it.
     */
    private View clearDataView;
    private EditText searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setHaveToolbar(false);//不要toolbar
        setContentView(R.layout.activity_king_search_history);
        // searchView is assigned in initTitleBar and mHistoryDB in initView. The editor listener
        // reads mHistoryDB only when it fires, so this order works.
        initTitleBar();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs after onCreate and again when the user comes back from the result screen,
        // so the keyboard reopens and newly stored queries appear in the list.
        AppUtils.showSoftKeyboard(searchView);//弹出键盘
        showHistory();
    }

    private void initTitleBar() {
        View searchBack = findViewById(R.id.iv_king_search_history_back);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchView = findViewById(R.id.et_king_search_history_content);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts either to the keyboard's search action or to a hardware Enter key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // Enter sends both a key-down and a key-up event. Acting only on key-down runs
                    // one search per press, while returning true still consumes the key-up.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String content = searchView.getText().toString();
                    // Empty input only shows a toast; nothing is stored and no search starts.
                    if (TextUtils.isEmpty(content)){
                        Toaster.toast("请输入搜索关键字");
                    }else {
                        //数据库添加搜索
                        mHistoryDB.insert(content,new Date());
                        // The query is stored before navigating, so the onStart reload on return
                        // already lists it.
                        doSearching(content);
                        AppUtils.hideSoftKeyboard(searchView);//关闭键盘
                    }
                    return true;
                }
                // Other editor actions are not consumed and keep their default handling.
                return false;
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.search_history_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder.color(ContextCompat.getColor(this, R.color.grey_line_bg));
        dividerBuilder.size(1);
        mRecyclerView.addItemDecoration(dividerBuilder.build());

        // createItem ignores the type, so every row is a SearchAdapterItem.
        commonRcvAdapter = new CommonRcvAdapter<History>(historyList) {
            @Override
            @NonNull
            public AdapterItem createItem(Object type) {
                return new SearchAdapterItem();
            }
        };
        // The wrapper puts a header before the history rows and a footer after them.
        wrapperAdapter = new RcvAdapterWrapper(commonRcvAdapter, linearLayoutManager);
        View vHeader = View.inflate(mActivity, R.layout.layout_king_search_history_header, null);
        wrapperAdapter.setHeaderView(vHeader);
        clearDataView = View.inflate(mActivity, R.layout.layout_king_search_history_footer, null);
        clearDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the tap, because mHistoryDB is assigned only at the end of initView.
                if(mHistoryDB == null)
                    return;

                mHistoryDB.clear();
                // Reloading after the clear takes the empty branch of showHistory, which also
                // removes this footer.
                showHistory();
            }
        });
        wrapperAdapter.setFooterView(clearDataView);
        mRecyclerView.setAdapter(wrapperAdapter);

        // Opened last in initView and closed in onDestroy.
        mHistoryDB = new KingSearchHistoryDB(this);
    }

    /**
     * Reloads the whole history on each call. For example, with 3 stored entries the footer is
     * re-attached and the adapter shows 3 rows; with none the backing list is cleared and the
     * footer removed, leaving only the header.
     */
    private void showHistory() {
        List<History> result = mHistoryDB.queryAll();

        if (ObjectUtils.isEmpty(result)) {
            commonRcvAdapter.getData().clear();
            commonRcvAdapter.notifyDataSetChanged();
            if (wrapperAdapter != null) {
                wrapperAdapter.removeFooterView();
            }
        } else {
            if (wrapperAdapter != null && clearDataView != null) {
                // The current footer is removed before it is set again, so a footer taken away by
                // an earlier empty result comes back.
                wrapperAdapter.removeFooterView();
                wrapperAdapter.setFooterView(clearDataView);
            }
            commonRcvAdapter.setData(result);
            commonRcvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one history row. bindViews caches the row's views once, and handleData fills them for
     * each bound position.
     */
    private class SearchAdapterItem implements AdapterItem<History> {

        private TextView resultView;
        private View rootView;

        @Override
        public int getLayoutResId() {
            return R.layout.layout_king_search_history_result_item;
        }

        @Override
        public void bindViews(View root) {
            rootView = root;
            resultView = (TextView) root.findViewById(R.id.search_result_view);
        }

        @Override
        public void setViews() {
        }

        @Override
        public void handleData(final History history, int position) {
            // nullToEmpty turns a null history text into an empty label.
            resultView.setText(Strings.nullToEmpty(history.getContent()));
            // The listener is replaced on every bind, so a recycled row always searches the entry
            // it currently shows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = history.getContent();
                    doSearching(content);
                }
            });
        }

    }

    /**
     * "SHOP_NAME" is the extra key KingSearchResultActivity reads for the query text.
     */
    private void doSearching(String content) {
        Intent intent = new Intent(mActivity, KingSearchResultActivity.class);
        intent.putExtra("SHOP_NAME", content);
        startActivity(intent);
        AppUtils.hideSoftKeyboard(searchView);//关闭键盘
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHistoryDB.close();
    }
}
