/*
 * Receives the Date chosen in SlideDateTimePicker when its confirm button is pressed.
 */
package cn.mm.framework.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);
}
