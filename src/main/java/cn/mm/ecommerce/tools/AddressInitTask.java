/*
 * Builds the province, city and district tree for an address picker on a background thread, then
 * shows the picker on request. doInBackground parses the address JSON given as its fourth
 * argument, falls back to a cached copy when that yields no rows, groups the flat rows into nested
 * Province, City and County objects and adds them to data under lock. show() reads the same list
 * under the same lock. onPostExecute does nothing, so the owner must call show() after the work
 * finishes.
 */
package cn.mm.ecommerce.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.mm.cache.CacheManager;
import cn.mm.ecommerce.datamodel.DictProvince;
import cn.mm.ecommerce.datamodel.DictProvinceInfo;
import cn.mm.external.http.Convert;
import cn.mm.external.widget.picker.AddressPicker;
import cn.mm.external.widget.picker.LogUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/*
* 解析本地或外部json字符串的异步线程*/
public class AddressInitTask extends AsyncTask<String, Void, ArrayList<AddressPicker.Province>> {
    private Activity activity;
    /**
     * These three stay empty unless execute supplies them, and show() passes them to the picker as
     * the preselection.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";
    private boolean hideCounty = false;
    private AddressPicker.OnAddressPickListener onAddressPickListener;
    private ArrayList<AddressPicker.Province> data = new ArrayList<>();
    /**
     * Guards data, which doInBackground fills on the worker thread and show() reads on the
     * caller's thread.
     */
    private Object lock = new Object();

    public AddressInitTask(Activity activity) {
        this.activity = activity;
    }

    public AddressInitTask(Activity activity, boolean hideCounty) {
        this.activity = activity;
        this.hideCounty = hideCounty;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<AddressPicker.Province> doInBackground(String... params) {
        if (params != null) {
            // One argument sets the province, two add the city, three or four add the county; any
            // other count leaves all three empty.
            switch (params.length) {
                case 1:
                    selectedProvince = params[0];
                    break;
                case 2:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    break;
                case 3:
                case 4:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    selectedCounty = params[2];
                    break;
            }
        }

        // The fourth argument is read whatever the switch matched, so execute needs at least four
        // arguments.
        String addressJsonRequest = params[3];

        List<DictProvinceInfo> dictProvinces = parseJson(addressJsonRequest);
        // Only JSON that parses into rows is cached under addressJson, so an empty response reuses
        // the last JSON that did.
        if (dictProvinces != null && dictProvinces.size() > 0) {
            CacheManager.cacheDataString(activity, addressJsonRequest, "addressJson");
        } else {
            dictProvinces = parseJson(CacheManager.retrieveDataString(activity, "addressJson"));
        }

        ArrayList<AddressPicker.Province> provinces = new ArrayList<>();
        if (dictProvinces != null) {
            for (DictProvinceInfo i : dictProvinces) {

                AddressPicker.Province pro = new AddressPicker.Province();
                pro.setAreaName(i.getProvinceName());
                pro.setAreaId(i.getProvinceId());

                // Each row is one district with its city and province, so the same province
                // repeats; when contains reports it present, the loop swaps in the stored instance
                // with the matching id, so cities attach to that instance and not to the new copy.
                if (provinces.contains(pro)) {
                    for (AddressPicker.Province p1 : provinces) {
                        if (p1.getAreaId().equals(i.getProvinceId())) {
                            pro = p1;
                            break;
                        }
                    }
                } else {
                    provinces.add(pro);
                }

                ArrayList<AddressPicker.City> cities = pro.getCities();
                AddressPicker.City city = new AddressPicker.City();
                city.setAreaName(i.getCityName());
                city.setAreaId(i.getCityId());
                // The same grouping one level down: cities are matched by id within this province,
                // and a district is added only if the city does not already contain it.
                if (cities.contains(city)) {
                    for (AddressPicker.City c : cities) {
                        if (c.getAreaId().equals(city.getAreaId())) {
                            city = c;
                            break;
                        }
                    }
                } else {
                    cities.add(city);
                }
                ArrayList<AddressPicker.County> counties = city.getCounties();
                AddressPicker.County county = new AddressPicker.County();
                county.setAreaName(i.getDistrictName());
                county.setAreaId(i.getDistrictId());
                if (!counties.contains(county)) {
                    counties.add(county);
                }
            }
        }
        if (ObjectUtils.isNotEmpty(provinces)) {
            for (AddressPicker.Province province : provinces) {
                // Moves the province named 上海市 to the front of the list; the break right after the
                // remove and re-insert ends the loop before the iterator moves on over the changed
                // list.
                if (province.getAreaName().equals("上海市")) {
                    int indexOf = provinces.indexOf(province);
                    provinces.remove(indexOf);
                    provinces.add(0, province);
                    break;
                }
            }
        }
        synchronized (lock) {
            data.addAll(provinces);
        }
        return data;
    }

    /**
     * Reads the stream line by line, adds a newline after each line and closes the reader and the
     * stream; on IOException it logs the error and returns whatever was read so far.
     */
    public String toString(InputStream inputStream, String charsetName) {
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, charsetName));
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            br.close();
            inputStream.close();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return sb.toString();
    }

    public String toString(InputStream it) {
        return toString(it, "utf-8");
    }

    public void setOnAddressPickListener(AddressPicker.OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }


    /**
     * Returns null for empty input; otherwise it converts with Convert.fromJson, stores any
     * non-empty version in Prefs under addressVersion, and returns the row list.
     */
    private List<DictProvinceInfo> parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            DictProvince dictProvince = Convert.fromJson(json, DictProvince.class);
            String version = dictProvince.getVersion();
            if (!TextUtils.isEmpty(version)) {
                Prefs.with(activity).write("addressVersion", version);
            }
            return dictProvince.getDictProvinces();
        }
    }

    /**
     * With no provinces yet it shows only a failure toast; the listener is attached only if one
     * was set before this call.
     */
    public void show() {
        synchronized (lock) {
            if (data.size() > 0) {
                AddressPicker picker = new AddressPicker(activity, data);
                picker.setHideCounty(hideCounty);
                picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
                if (onAddressPickListener != null) {
                    picker.setOnAddressPickListener(onAddressPickListener);
                }
                picker.show();
            } else {
                Toast.makeText(activity, "请求地址数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AddressPicker.Province> result) {
    }
}
