/*
 * Holds one page of results as a list of T. data stays null until set.
 */
package cn.mm.framework.network;

import java.util.List;

public class Page<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
