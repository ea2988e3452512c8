/*
 * Runs an indoor place search screen with two modes: a display mode with a tappable text line and
 * a category grid attached as the list header, and an edit mode with a text field whose list shows
 * cached history or live results. Each text change or keyboard search action sends the trimmed
 * key, plus building and city ids, to SearchPoiPImpl, and results come back through
 * getPoiDataResult. One ListView is shared by three adapters, and the header and footer views are
 * attached and detached as the mode and results change. Choosing a category or a place finishes
 * the activity and posts the choice through NotificationCenter.
 */
package cn.mm.hkairport.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.adapter.SearchCategoryAdapter;
import cn.mm.hkairport.map.adapter.SearchHistoryAdapter;
import cn.mm.hkairport.map.adapter.SearchIndoorAdapter;
import cn.mm.hkairport.map.db.SearchCacheDbHelper;
import cn.mm.hkairport.map.entity.SearchCategoryEntity;
import cn.mm.hkairport.map.search.ISearchPoiV;
import cn.mm.hkairport.map.search.ISearchV;
import cn.mm.hkairport.map.search.SearchPImpl;
import cn.mm.hkairport.map.search.SearchPoiPImpl;
import cn.mm.hkairport.widget.DisableNoScrollGridView;
import cn.mm.widget.CleanableEditText;
import cn.mm.lib.NotificationCenter;

import com.milatro.maps.MapFileController;
import com.milatro.maps.MapVersionDBHelper;
import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.db.SQLiteUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SearchActivity extends Activity implements View.OnClickListener, ISearchV, ISearchPoiV {

    /**
     * Tag written onto every place flattened in getPoiDataResult before it reaches the indoor
     * adapter.
     */
    private static String localDataType = "1";

    private static String httpDataType = "2";

    LinearLayout search_root_layout;

    private ImageView _imageLeftBtn;

    private ListView listview;

    /**
     * Replaced wholesale by each getPoiDataResult call; its Integer keys are dropped when the
     * lists are flattened.
     */
    private HashMap<Integer, ArrayList<PoiItem>> mPoiData = new HashMap<Integer, ArrayList<PoiItem>>();

    private MapVersionDBHelper mapVersionDBHelper;

    private SearchCacheDbHelper mSearchCacheDbHelper;

    private SQLiteUtility sql;

    /**
     * Filled once in onCreate with the current building and city ids, then passed with every key
     * search.
     */
    private PlaceInfoItem mPlaceInfoItem;

    private CleanableEditText searchView;

    private SearchIndoorAdapter iSarchAdapter;

    private TextView search_text_view;

    private DisableNoScrollGridView actionMenuGrid;

    private SearchHistoryAdapter historyAdapter;

    private SearchCategoryAdapter searchCategoryAdapter;

    private ArrayList<SearchCategoryEntity> searchCategoryList;

    private LayoutInflater mInflater;

    private View headerView;

    private View footerView;

    private TextView footerTextView;

    private Activity activity;

    private SearchPImpl presenter;

    private SearchPoiPImpl searchPoiPImpl;

    private PoiItem searchRequstPoiItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.inject(this);
        mapVersionDBHelper = new MapVersionDBHelper(this);
        mSearchCacheDbHelper = new SearchCacheDbHelper(this);
        sql = new SQLiteUtility();
        mPlaceInfoItem = new PlaceInfoItem();
        // Ids are read only here, so every later search in this activity reuses them.
        mPlaceInfoItem.setBuildingId(MapFileController.getInstance().getBuildingId());
        mPlaceInfoItem.setCityId(MapFileController.getInstance().getCityId());
        activity = this;

        // Must run before the presenters are built and before getData, because the callbacks and
        // getData use the adapters and views created there.
        initView();

        presenter = new SearchPImpl(this, this);
        // The category list is handled in initSearchCategoryListResult, which needs the
        // searchCategoryAdapter built in initView.
        presenter.initCategoryData();

        searchPoiPImpl = new SearchPoiPImpl(this);
        getData();
    }

    /**
     * 从地图得到搜索的关键字（POI）
     */
    private void getData() {
        // When the intent carries a place in its "data" bundle, the screen opens straight in edit
        // mode with that name and local matches for it; otherwise nothing changes.
        Bundle bd = getIntent().getBundleExtra("data");
        if (bd != null) {
            searchRequstPoiItem = bd.getParcelable("searchResultPoiItem");
            if (searchRequstPoiItem != null) {
                String poiName = searchRequstPoiItem.getNameByLanguage();
                // setText fires the TextWatcher, so a key search for the name also starts here
                // before the list is filled from the local query below.
                searchView.setText(poiName);
                search_text_view.setVisibility(View.GONE);
                // Puts the cursor after the last character of the name.
                searchView.setSelection(poiName.length());
                searchView.setVisibility(View.VISIBLE);
                // The category grid header is dropped so only matches show under the field.
                if (listview.getHeaderViewsCount() > 0) {
                    listview.removeHeaderView(headerView);// 移除头部
                }
                ArrayList<PoiItem> dbData = sql.getPoiDataByPoiItem(searchRequstPoiItem);
                listview.setAdapter(iSarchAdapter);
                iSarchAdapter.setData(dbData, poiName);
                if (listview.getFooterViewsCount() > 0) {
                    listview.removeFooterView(footerView);
                }
            }
        }
    }

    /**
     * Stores the categories and reloads history only in edit mode, when the field is visible; in
     * display mode the grid header stays as it is.
     */
    @Override
    public void initSearchCategoryListResult(ArrayList<SearchCategoryEntity> data) {
        searchCategoryList = data;
        searchCategoryAdapter.setData(searchCategoryList);
        if (searchView.isShown()) {
            getHistoryFromDb();
        }
    }

    @Override
    public void getPoiDataResult(HashMap<Integer, ArrayList<PoiItem>> data) {
        mPoiData = data;
        if (mPoiData.size() == 0) {
            historyAdapter.clear();
            iSarchAdapter.clear();
            // Removing first means the addFooterView below never stacks a second copy of the
            // footer.
            listview.removeFooterView(footerView);
            footerTextView.setText(R.string.empty_search_result);
            footerView.setEnabled(false);
            // Drops the clear-history listener so tapping the empty-result footer does nothing.
            footerView.setOnClickListener(null);
            listview.addFooterView(footerView);
        } else {
            ArrayList<PoiItem> des = new ArrayList<PoiItem>();
            Iterator<Map.Entry<Integer, ArrayList<PoiItem>>> it = mPoiData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, ArrayList<PoiItem>> entry = it.next();
                for (PoiItem item : entry.getValue()) {
                    item.setType(localDataType);
                    des.add(item);
                }
            }
            listview.setAdapter(iSarchAdapter);
            // The adapter also gets the trimmed text that is currently typed.
            iSarchAdapter.setData(des, searchView.getText().toString().trim());
            if (listview.getFooterViewsCount() > 0) {
                listview.removeFooterView(footerView);
            }
        }
    }

    private void initView() {
        search_root_layout = (LinearLayout) findViewById(R.id.search_root_layout);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listview = (ListView) findViewById(R.id.history_listview);
        // Inflated without a parent so it can be attached to and detached from the list as a
        // header.
        headerView = mInflater.inflate(R.layout.layout_search_listview_header, null);
        search_text_view = (TextView) findViewById(R.id.search_text_view);
        search_text_view.setOnClickListener(this);
        actionMenuGrid = (DisableNoScrollGridView) headerView.findViewById(R.id.action_menu);

        searchCategoryList = new ArrayList<SearchCategoryEntity>();
        searchCategoryAdapter = new SearchCategoryAdapter(activity);
        actionMenuGrid.setAdapter(searchCategoryAdapter);
        actionMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the screen first, then hands the chosen category to receivers of
                // searchCategoryResultFormSearch.
                SearchCategoryEntity category = (SearchCategoryEntity) parent.getAdapter().getItem(position);
                finish();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.searchCategoryResultFormSearch, category);
            }
        });

        historyAdapter = new SearchHistoryAdapter(this);
        listview.setAdapter(historyAdapter);

        searchView = (CleanableEditText) findViewById(R.id.search_view);
        iSarchAdapter = new SearchIndoorAdapter(this);

        footerView = mInflater.inflate(R.layout.layout_search_listview_footer, null);
        footerTextView = (TextView) footerView.findViewById(R.id.tv_footer);

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same key search as typing and consumes the
                // event; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchPoiPImpl.searchPoiByKey(searchView.getText().toString().trim(),
                            mPlaceInfoItem, MapFileController.getInstance().getFileId());
                    return true;
                }
                return false;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text empties results and shows history again when in edit mode; any
                // other text drops the header and searches on every keystroke.
                if (TextUtils.isEmpty(searchView.getText().toString().trim())) {
                    iSarchAdapter.clear();
                    listview.setAdapter(iSarchAdapter);
                    if (listview.getFooterViewsCount() > 0) {
                        listview.removeFooterView(footerView);
                    }
                    if (searchView.isShown()) {
                        getHistoryFromDb();
                    }
                } else {
                    // ListView.removeHeaderView returns false when the header is already detached,
                    // so no count check is needed here.
                    listview.removeHeaderView(headerView);
                    searchPoiPImpl.searchPoiByKey(searchView.getText().toString().trim(),
                            mPlaceInfoItem, MapFileController.getInstance().getFileId());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a header or footer is attached, parent.getAdapter() is ListView's wrapping
                // adapter, so position counts those rows too.
                PoiItem item = (PoiItem) parent.getAdapter().getItem(position);
                hideSoftKeyboard();
                finish();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.searchPoiResultFormSearch, item);
            }
        });

        _imageLeftBtn = (ImageView) findViewById(R.id.imageLeftBtn);
        _imageLeftBtn.setOnClickListener(this);
        // Starts in display mode, which attaches the category header; an empty title leaves the
        // text view's layout text.
        switchEditAndText(false, "");

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Any change of scroll state hides the keyboard.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideSoftKeyboard();
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 点击空白处时收起键盘
        search_root_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on a press on the root layout only in edit mode; returning
                // true consumes every touch here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (SearchActivity.this.getCurrentFocus() != null
                            && SearchActivity.this.getCurrentFocus().getWindowToken() != null &&
                            searchView.isShown()) {
                        hideSoftKeyboard();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Acts only in edit mode with categories loaded: empties both lists and the footer, then
     * returns to display mode using the typed text as the title.
     */
    private void showCategoryHeader() {
        if (searchView.isShown()) {
            if (searchCategoryList.size() > 0) {
                historyAdapter.clear();
                iSarchAdapter.clear();
                if (listview.getFooterViewsCount() > 0) {
                    listview.removeFooterView(footerView);
                }
                switchEditAndText(false, searchView.getText().toString());
            }
        }
    }

    private void handleAdapter() {
        listview.setAdapter(iSarchAdapter);

    }

    private void getHistoryFromDb() {
        // Loads cached places filtered by the current building id, passing 10 as the second
        // argument, and shows them through the history adapter.
        ArrayList<PoiItem> dbData = mSearchCacheDbHelper.filterAllCacheResultByBuildingId(
                MapFileController.getInstance().getBuildingId(), 10);
        listview.setAdapter(historyAdapter);
        historyAdapter.setData(dbData);
        // dbData may be null; the clear-history footer is offered only when at least one cached
        // row exists.
        if (dbData != null && dbData.size() > 0) {
            footerTextView.setText(R.string.text_clear_history);
            if (listview.getFooterViewsCount() > 0) {
                listview.removeFooterView(footerView);
            }
            listview.addFooterView(footerView);
            // Re-enabled because the empty-result path in getPoiDataResult disables it.
            footerView.setEnabled(true);
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The reload inside clearHistoryData finds no rows and so adds no footer; the
                    // line after it detaches the one that was tapped.
                    clearHistoryData();
                    listview.removeFooterView(footerView);
                }
            });
        }
    }

    public void clearHistoryData() {
        // Wipes the cache, reloads history, and then leaves the list on the indoor adapter.
        mSearchCacheDbHelper.cleanData();
        getHistoryFromDb();
        handleAdapter();
    }

    /**
     * 切换编辑框与文本显示：编辑状态下显示历史记录并弹出键盘，否则显示分类头部
     */
    private void switchEditAndText(boolean isSearch, String title) {
        // Edit mode hides the text line, detaches the header, raises the keyboard and shows
        // history. Display mode copies a non-empty title into the text line and attaches the
        // header.
        if (isSearch) {
            search_text_view.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            if (listview.getHeaderViewsCount() > 0) {
                listview.removeHeaderView(headerView);// 移除头部
            }
            showSoftKeyboard();
            getHistoryFromDb();
        } else {
            searchView.setVisibility(View.GONE);
            search_text_view.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                search_text_view.setText(title);
            }
            listview.addHeaderView(headerView);
        }
    }

    public void onClick(View v) {
        // A tap on the text line enters edit mode, and the back arrow closes the screen.
        if (v.getId() == R.id.search_text_view) {
            // 当前处于非编辑状态，切换为编辑文本
            switchEditAndText(true, searchView.getText().toString());
        } else if (v.getId() == R.id.imageLeftBtn) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with no enter animation and a custom exit animation.
        super.onBackPressed();
        hideSoftKeyboard();
        finish();
        overridePendingTransition(0, R.anim.pop_dismiss_anim);
    }

    private void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Called just after switchEditAndText makes the field visible, with no extra flags.
        imm.showSoftInput(searchView, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
