package cn.mm.park.datamodel;

/**
 * One of the user's parking bookings (my_parking_info): the booked space's lock.
 */
public class RsParkInfo {

    private BookPark lockInfo;

    public BookPark getLockInfo() {
        return lockInfo;
    }

    public void setLockInfo(BookPark lockInfo) {
        this.lockInfo = lockInfo;
    }
}
