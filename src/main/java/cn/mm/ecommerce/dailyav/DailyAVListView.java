/*
 * Lets the presenter push results to the screen without knowing the Activity.
 */
package cn.mm.ecommerce.dailyav;

import cn.mm.ecommerce.dailyav.datamodel.DailyAV;

import java.util.List;

public interface DailyAVListView {

    void showDailyAVs(List<DailyAV> dailyAVList);

    void showNoDailyAVs();
}
