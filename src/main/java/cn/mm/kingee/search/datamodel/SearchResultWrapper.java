package cn.mm.kingee.search.datamodel;

/**
 * One row of the search results: a shop (type 1) or an activity (type 2).
 */
public class SearchResultWrapper<T> {
    private int type;
    private T t;

    public SearchResultWrapper(T t) {
        this.t = t;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getT() {
        return t;
    }
}
