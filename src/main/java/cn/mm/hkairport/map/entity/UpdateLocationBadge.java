package cn.mm.hkairport.map.entity;

/**
 * Plain holder for a building and floor number. Both fields stay 0 until set.
 */
public class UpdateLocationBadge {
	private int building;

	private int floorNumber;

	/**
	 * @return the building
	 */
	public int getBuilding() {
		return building;
	}

	/**
	 * @return the floor
	 */
	public int getFloorNumber() {
		return floorNumber;
	}

	/**
	 * @param floorNumber
	 *            the floor to set
	 */
	public void setFloorNumber(int floorNumber) {
		this.floorNumber = floorNumber;
	}

	/**
	 * @param building
	 *            the building to set
	 */
	public void setBuilding(int building) {
		this.building = building;
	}
}
