/*
 * Lets the user choose a start POI and an end POI for navigation, each in its own input box. Text
 * in either box is searched through NavSearchPresenter, which answers through showMapsData or
 * showHistoryData. Picking a row fills the focused box, records the POI in history and moves focus
 * to the next empty box. startPoiItem and endPoiItem hold the choices and are cleared when their
 * box's text no longer matches. The route button posts both POIs and both texts through
 * NotificationCenter, then closes the screen.
 */
package cn.mm.hkairport.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.adapter.NavigationSearchHistoryAdapter;
import cn.mm.hkairport.map.adapter.NavigationSearchResultAdapter;
import cn.mm.hkairport.map.mvp.NavSearchMvpView;
import cn.mm.hkairport.map.mvp.NavSearchPresenter;
import cn.mm.hkairport.widget.ClearableEditText;
import cn.mm.lib.AppUtils;
import cn.mm.lib.NotificationCenter;
import cn.mm.lib.ViewFinder;

import com.esri.core.geometry.Point;
import com.milatro.maps.entity.PoiItem;

import java.util.ArrayList;

import milatro.core.BaseActivity;

public class NavigationSearchActivity extends BaseActivity<NavSearchMvpView, NavSearchPresenter> implements NavSearchMvpView, AdapterView.OnItemClickListener {

    ClearableEditText startInputView;
    ClearableEditText endInputView;
    EditText fakeView;
    ListView mListView;
    TextView navigationTv;

    private PoiItem startPoiItem;
    private PoiItem endPoiItem;
    private NavigationSearchHistoryAdapter historyAdapter;
    private NavigationSearchResultAdapter searchResultAdapter;
    /**
     * Localized label for the current location; text equal to it never clears a chosen POI.
     */
    private String myPositionStr;
    private Activity mActivity;


    /**
     * TextWatcher that does nothing, so the anonymous watchers below only need to override
     * afterTextChanged.
     */
    private class SimpleTextTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_navigation_layout);
    }

    /**
     * The POIs are swapped before the texts are rewritten, so a watcher that compares the new text
     * sees the already swapped POI.
     */
    void onExchangedClick(View view) {
        PoiItem startPoiItem = this.startPoiItem;
        this.startPoiItem = this.endPoiItem;
        this.endPoiItem = startPoiItem;

        String startPoiItemStr = startInputView.getText().toString();
        String endPoiItemStr = endInputView.getText().toString();

        setInputText(startInputView, endPoiItemStr);
        setInputText(endInputView, startPoiItemStr);

        setRouteButtonEnable();
    }

    /**
     * Null or empty text is written as an empty string; the cursor is then placed at the end of
     * the text.
     */
    private void setInputText(ClearableEditText editText, String lastText) {
        if(TextUtils.isEmpty(lastText)) {
            editText.setTextString("");
        } else {
            editText.setTextString(lastText);
        }
        editText.setSelection(editText.length());
    }

    /**
     * The button's enabled state, background and text colour all follow whether both POIs are set.
     * It is called after every path that changes either POI.
     */
    private void setRouteButtonEnable() {
        boolean enable = startPoiItem != null && endPoiItem != null;
        navigationTv.setEnabled(enable);
        if(enable) {
            navigationTv.setBackgroundResource(R.drawable.navagation_clicked_view_rounded_rectangle);
            navigationTv.setTextColor(getResources().getColor(R.color.golden));
        } else {
            navigationTv.setBackgroundResource(R.drawable.nva_btn_disenable_bg);
            navigationTv.setTextColor(getResources().getColor(R.color.black_overlay));
        }
    }

    private void initView() {
        ViewFinder finder = new ViewFinder(this);
        startInputView = finder.find(R.id.start_poi_search_view);
        endInputView = finder.find(R.id.end_poi_search_view);
        mListView = finder.find(R.id.lv);
        navigationTv = finder.find(R.id.tv_navigation);
        fakeView = finder.find(R.id.fake_edit_view);
        finder.onClick(R.id.exchanged_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExchangedClick(v);
            }
        });
        mListView.setOnItemClickListener(this);

        startInputView.addTextChangedListener(new SimpleTextTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Three cases: the my-position label or the chosen POI's own name keeps
                // startPoiItem and shows history. Any other text counts as an edit, so the POI is
                // dropped and the text is searched.
                if(!str.equals(myPositionStr)) {
                    if(startPoiItem != null && str.equals(startPoiItem.getNameByLanguage())) {
                        displayHistoryResult();
                    } else {
                        startPoiItem = null;
                        handleResult(str);
                    }
                } else {
                    displayHistoryResult();
                }

                setRouteButtonEnable();
            }
        });

        startInputView.setNextFocusForwardId(endInputView.getId());
        startInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus re-runs the search for this box's current text, so the list
                // follows whichever box is active.
                if(hasFocus) {
                    handleResult(startInputView.getText().toString());
                }
            }
        });

        endInputView.addTextChangedListener(new SimpleTextTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Same three cases as the start box, applied to endPoiItem.
                if(!str.equals(myPositionStr)) {
                    if(endPoiItem != null && str.equals(endPoiItem.getNameByLanguage())) {
                        displayHistoryResult();
                    } else {
                        endPoiItem = null;
                        handleResult(str);
                    }
                } else {
                    displayHistoryResult();
                }

                setRouteButtonEnable();
            }
        });

        endInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    handleResult(endInputView.getText().toString());
                }
            }
        });

        navigationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted arguments are, in order, start POI, end POI, start text and end text.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.navigateNotificationFromNavigationSearch, startPoiItem, endPoiItem, startInputView.getText().toString(), endInputView.getText().toString());
                finish();
            }
        });
    }

    private void initData() {
        // A start built from the current location gets no name in readBundle, so its box shows
        // this label instead. The watcher treats that label as a match and keeps the POI.
        myPositionStr = getString(R.string.navigation_search_my_position);
        if(startInputView != null && endInputView != null) {
            if(startPoiItem != null) {
                setInputText(startInputView, myPositionStr);
            }

            if(endPoiItem != null) {
                setInputText(endInputView, endPoiItem.getNameByLanguage());
                setEditTextGolden(endInputView);
            }
        }

        dealWithFocus();
        displayHistoryResult();
        setRouteButtonEnable();
    }

    @Override
    protected void readBundle(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // The current location becomes a bare PoiItem holding only x, y and floor index, with the
        // floor defaulting to 0. A null point leaves the start unset.
        if(intent.hasExtra("curPoint")) {
            Point point = (Point) intent.getSerializableExtra("curPoint");
            int floor = intent.getIntExtra("curFloor", 0);

            if(point != null) {
                startPoiItem = new PoiItem();
                startPoiItem.setLabel_x(point.getX());
                startPoiItem.setLabel_y(point.getY());
                startPoiItem.setFloor_index(floor);
            }
        }

        // A POI passed from the map preselects the destination.
        if(intent.hasExtra("mapPoiItem")) {
            endPoiItem = intent.getParcelableExtra("mapPoiItem");
        }
    }

    @Override
    protected void initAppBar(Toolbar toolBar) {
        setTitle(R.string.home_title);
        setSubTitleVisible(false);
        toolBar.setNavigationIcon(R.drawable.common_back_btn_selector);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }


    @Override
    protected void onAfterViewCreated() {
        historyAdapter = new NavigationSearchHistoryAdapter(mActivity);
        searchResultAdapter = new NavigationSearchResultAdapter(mActivity);
        // Both adapters must exist before initData runs, because its dealWithFocus clears them
        // once both POIs are set. initView must come first because initData uses the views.
        initView();
        initData();
    }

    @NonNull
    @Override
    public NavSearchPresenter createPresenter() {
        return new NavSearchPresenter();
    }

    private void displayHistoryResult() {
        getPresenter().getDataFromHistoryDb();
    }

    /**
     * Once both POIs are chosen, no search runs. Otherwise empty text shows history and any other
     * text queries the map database.
     */
    private void handleResult(String str) {
        if(startPoiItem != null && endPoiItem != null) {
            return;
        }

        if(TextUtils.isEmpty(str)) {
            displayHistoryResult();
            return;
        }

        displayMapsResult(str);
    }

    private void displayMapsResult(final String str) {
        getPresenter().getDataFromMapsDb(str);
    }

    private void setEditTextBlue(EditText editText) {
        editText.setTextColor(getResources().getColor(R.color.blue_bg));
    }

    private void setEditTextGolden(EditText editText) {
        editText.setTextColor(getResources().getColor(R.color.golden));
    }

    private void setEditTextBlack(EditText editText) {
        editText.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Reads the row from whichever adapter is currently set; a null item is ignored.
        PoiItem poi = (PoiItem) adapter.getItem(position);
        if(poi == null) {
            return;
        }

        // The POI goes to the box that has focus. If neither box has focus, the POI is still saved
        // to history but fills no box.
        if(startInputView.isFocused()) {
            startPoiItem = poi;
            setInputText(startInputView, startPoiItem.getNameByLanguage());
            setEditTextGolden(startInputView);
        } else if(endInputView.isFocused()) {
            endPoiItem = poi;
            setInputText(endInputView, endPoiItem.getNameByLanguage());
            setEditTextGolden(endInputView);
        }

        getPresenter().updateHistoryDB(poi);
        dealWithFocus();
        setRouteButtonEnable();
    }

    /**
     * Focus goes to the first empty box, start before end. When both are set, focus moves to
     * fakeView, both lists are emptied and the keyboard is hidden.
     */
    private void dealWithFocus() {
        if(startPoiItem == null) {
            startInputView.requestFocus();
        } else if(endPoiItem == null) {
            endInputView.requestFocus();
        } else {
            fakeView.requestFocus();
            historyAdapter.clearData();
            searchResultAdapter.clear();
            AppUtils.hideSoftKeyboard(fakeView);
        }
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Always reports that no object was retained from a previous configuration.
        return null;
    }

    @Override
    public void showHistoryData(ArrayList<PoiItem> list) {
        // Each reply swaps in its adapter as well as the data, so the list shows whichever query
        // answered last.
        mListView.setAdapter(historyAdapter);
        historyAdapter.setData(list);
    }

    @Override
    public void showMapsData(ArrayList<PoiItem> list, String str) {
        mListView.setAdapter(searchResultAdapter);
        searchResultAdapter.setData(list, str);
    }
}
