/*
 * Presenter for the navigation search screen, backed by two local stores. One is the map POI
 * table, searched by name in three languages; the other is a search-history cache scoped to the
 * current building. attachView must run first, because it creates the query text and both database
 * helpers that the other methods use.
 */
package cn.mm.hkairport.map.mvp;

import cn.mm.hkairport.map.db.SearchCacheDbHelper;
import cn.mm.time.DateTimeUtility;
import cn.mm.lib.Global;

import com.milatro.maps.MapFileController;
import com.milatro.maps.MapVersionDBHelper;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.db.SQLiteUtility;

import java.util.ArrayList;
import java.util.Date;

import mvp.MvpBasePresenter;

public class NavSearchPresenter extends MvpBasePresenter<NavSearchMvpView> {
    private StringBuilder query;
    private SQLiteUtility mapsDB;
    private MapVersionDBHelper mapVersionDBHelper;
    // 搜索缓存db
    private SearchCacheDbHelper mSearchDB;

    /**
     * Every field is created here rather than in a constructor, so calling getDataFromHistoryDb,
     * getDataFromMapsDb or updateHistoryDB before attachView would dereference null.
     */
    @Override
    public void attachView(NavSearchMvpView view) {
        super.attachView(view);
        mapVersionDBHelper = new MapVersionDBHelper(Global.getContext());
        query = new StringBuilder();
        query.append("select * from POI where NAME_EN like ");
        query.append("? or NAME like ? or NAME_TC like ?");
        query.append("order by FLOOR_INDEX asc");
        mapsDB = new SQLiteUtility();
        mSearchDB = new SearchCacheDbHelper(Global.getContext());
    }

    public void getDataFromHistoryDb() {
        // Reads at most 10 cached entries, and only for the building id the map controller
        // currently holds.
        ArrayList<PoiItem> list = mSearchDB.filterAllCacheResultByBuildingId(MapFileController.getInstance().getBuildingId(), 10);
        getView().showHistoryData(list);
    }

    public void getDataFromMapsDb(String keyword) {
        // The same keyword fills all three placeholders, wrapped in % for a substring match; for
        // example, "gate" becomes "%gate%" for the English, default and TC name columns alike.
        ArrayList<PoiItem> list = mapsDB.getPoiData(query.toString(), new String[]{"%" + keyword + "%",
                "%" + keyword + "%", "%" + keyword + "%"});
        // Only the key passed to the view is trimmed; the query above uses the keyword as typed,
        // spaces included.
        getView().showMapsData(list, keyword.trim());
    }

    public void updateHistoryDB(PoiItem poiItem) {
        // The current time is stored with the item so the history cache can record when it was
        // last chosen.
        mSearchDB.updateOrInsert(poiItem, DateTimeUtility.getDateTimeString(new Date()));
    }
}
