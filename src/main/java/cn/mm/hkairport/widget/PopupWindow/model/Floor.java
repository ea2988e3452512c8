package cn.mm.hkairport.widget.PopupWindow.model;

/**
 * One row of the floor popup: the floor, whether it is the shown one, and its search-result count.
 */
public class Floor {

    private int floorNumber;
    private String floorName;
    private boolean selected;
    /** Count of search results on this floor as a numeric string; null when there was no search. */
    private String resultNum;

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getResultNum() {
        return resultNum;
    }

    public void setResultNum(String resultNum) {
        this.resultNum = resultNum;
    }
}
