package cn.mm.kingee.data.activity;

import cn.mm.ecommerce.datamodel.Activity;

import java.util.List;

/**
 * One page of the home activities pager: one or two activities side by side.
 */
public class HomeActivity {
    private List<Activity> activities;

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }
}
