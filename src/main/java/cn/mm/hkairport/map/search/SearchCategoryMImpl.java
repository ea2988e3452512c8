/*
 * Builds the list of search categories from three parallel resource arrays: titles, category ids
 * and icons. Entries are matched by position, so the arrays must be in the same order. The list is
 * null until initData runs, so read it with getSearchCategoryList after that call.
 */
package cn.mm.hkairport.map.search;

import android.content.Context;
import android.content.res.TypedArray;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.entity.SearchCategoryEntity;

import java.util.ArrayList;

public class SearchCategoryMImpl implements ISearchCategoryM {

    private ArrayList<SearchCategoryEntity> searchCategoryList;
    private Context mContext;

    /**
     * Kept private so that outside code cannot create the model without a Context; initData reads
     * resources through it.
     */
    private SearchCategoryMImpl() {
    }

    public SearchCategoryMImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void initData() {
        searchCategoryList = new ArrayList<SearchCategoryEntity>();
        String[] title_array = mContext.getResources().getStringArray(R.array.search_category_array_defaults);
        String[] categoryId_array = mContext.getResources().getStringArray(R.array.search_categoryid_array_defaults);

        TypedArray whole_ids = mContext.getResources().obtainTypedArray(
                R.array.search_category_image_array);

        // The title array sets the count, so the id and icon arrays need at least as many entries;
        // a shorter id array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < title_array.length; i++) {
            SearchCategoryEntity data = new SearchCategoryEntity();
            data.setTitle(title_array[i]);
            // An entry with no resource id gets 0.
            data.setIc_ID(whole_ids.getResourceId(i, 0));
            data.setCategoryId(categoryId_array[i]);
            searchCategoryList.add(data);
        }
        // Recycling returns the TypedArray to the framework, so no lookups may follow this line.
        whole_ids.recycle();

    }

    /**
     * Returns null if initData has not yet been called.
     */
    public ArrayList<SearchCategoryEntity> getSearchCategoryList() {
        return searchCategoryList;
    }

    public void setSearchCategoryList(
            ArrayList<SearchCategoryEntity> searchCategoryList) {
        this.searchCategoryList = searchCategoryList;
    }

}
