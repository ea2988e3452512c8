/*
 * Wraps the list of events under the key data; the list is null until set.
 */
package cn.mm.ecommerce.datamodel;

import java.util.List;

/**
 * A page of events.
 */
public class ActivityData {
    private List<Activity> data;

    public List<Activity> getData() {
        return data;
    }

    public void setData(List<Activity> data) {
        this.data = data;
    }
}
