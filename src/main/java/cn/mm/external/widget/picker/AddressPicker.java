/*
 * A province, city and county picker with three wheels filled from the Province list passed in;
 * changing an upper wheel refills the wheels below it. makeCenterView builds the wheels and
 * applies the preset names once, so setHideCounty and setSelectedItem must be called before it
 * runs to have any effect. onSubmit maps the wheel positions back to Area objects and passes them
 * to the listener.
 */
package cn.mm.external.widget.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级联动选择器，可隐藏区县一级。
 */
public class AddressPicker extends ConfirmPicker {

    private final ArrayList<Province> provinces;
    private boolean hideCounty = false;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private NumberPicker provinceWheel, cityWheel, countyWheel;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** 按名称预选，找不到的一级选第一项 */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = addWheel(layout);
        cityWheel = addWheel(layout);
        countyWheel = addWheel(layout);
        // The county wheel is still built and filled when hidden; only its visibility changes, and
        // onSubmit reports no county in that case.
        countyWheel.setVisibility(hideCounty ? View.GONE : View.VISIBLE);

        // The province wheel must be set first, because fillCities reads it through
        // currentProvince.
        setWheelValues(provinceWheel, names(provinces), indexOf(provinces, selectedProvince));
        fillCities(indexOf(currentProvince().getCities(), selectedCity), selectedCounty);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province refills the city wheel from its first entry, and the counties are
                // refilled for that city.
                fillCities(0, "");
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new city refills the county wheel starting at its first entry.
                fillCounties(0);
            }
        });
        return layout;
    }

    private NumberPicker addWheel(LinearLayout layout) {
        NumberPicker wheel = newWheel();
        layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fillCities(int cityIndex, String county) {
        setWheelValues(cityWheel, names(currentProvince().getCities()), cityIndex);
        City city = currentCity();
        // A province with no cities gives a null city, and the county wheel then gets an empty
        // list.
        fillCounties(city == null ? 0 : indexOf(city.getCounties(), county));
    }

    private void fillCounties(int countyIndex) {
        City city = currentCity();
        setWheelValues(countyWheel, names(city == null ? new ArrayList<County>() : city.getCounties()), countyIndex);
    }

    private Province currentProvince() {
        return provinces.get(provinceWheel.getValue());
    }

    private City currentCity() {
        List<City> cities = currentProvince().getCities();
        // cityWheel's value indexes the current province's cities, which holds because fillCities
        // has refilled the wheel from that same list.
        return cities.isEmpty() ? null : cities.get(cityWheel.getValue());
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener == null) {
            return;
        }
        City city = currentCity();
        County county = null;
        // A county is reported only when the county wheel is in use and the city has counties;
        // with hideCounty true the listener gets a null county.
        if (!hideCounty && city != null && !city.getCounties().isEmpty()) {
            county = city.getCounties().get(countyWheel.getValue());
        }
        onAddressPickListener.onAddressPicked(currentProvince(), city, county);
    }

    private static String[] names(List<? extends Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            // Matches by exact name, not by id, and returns the first match; for names A and B,
            // looking up B gives 1 and looking up C falls back to 0.
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /** 地区：以 areaId 判断相等 */
    public abstract static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        @Override
        public boolean equals(Object o) {
            // Equality needs the same class and the same areaId, so a City and a County with the
            // same id differ, while two areas with the same id but different names are equal;
            // hashCode uses only areaId to match.
            return o != null && o.getClass() == getClass()
                    && (areaId == null ? ((Area) o).areaId == null : areaId.equals(((Area) o).areaId));
        }

        @Override
        public int hashCode() {
            return areaId == null ? 0 : areaId.hashCode();
        }

        @Override
        public String toString() {
            // Returns just the name, so an Area shown as text displays its name.
            return areaName;
        }
    }

    public static class Province extends Area {
        private ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities;
        }
    }

    public static class City extends Area {
        private ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties;
        }
    }

    public static class County extends Area {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
