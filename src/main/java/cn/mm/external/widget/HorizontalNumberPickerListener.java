/*
 * Declares two callbacks that receive a HorizontalNumberPicker, an int value and an int type code,
 * plus three type constants numbered 0 to 2.
 */
package cn.mm.external.widget;

public interface HorizontalNumberPickerListener {

	public static final int TYPE_FIRST = 0;
	
	public static final int TYPE_INCREMENT = 1;
	
	public static final int TYPE_DECREMENT = 2;

	public void onHorizontalNumberPickerChanged(
			HorizontalNumberPicker horizontalNumberPicker, int value, int type);
	
	public void onHorizontalNumberPickerChangedBefore(
			HorizontalNumberPicker horizontalNumberPicker, int value, int type);

}
