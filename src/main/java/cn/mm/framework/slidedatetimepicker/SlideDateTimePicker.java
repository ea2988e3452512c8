/*
 * Date-and-time picker dialog. Builder fills one SlideDateTimePicker with the fragment manager,
 * listener and starting date. show() hands it to a retained PickerDialogFragment, whose
 * onCreateDialog stacks a DatePicker over a 24-hour TimePicker set from the start date or from
 * now. Confirm merges both pickers into one Calendar and passes its Date to the listener. Cancel
 * closes with no callback.
 */
package cn.mm.framework.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog picking a date and a time of day together, built with Builder and shown with show().
 */
public class SlideDateTimePicker {
    private FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private Date mInitialDate;

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        // A retained fragment survives configuration changes, so its picker field, which is not
        // saved in a bundle, stays set.
        fragment.setRetainInstance(true);
        fragment.show(mFragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        /**
         * The Builder setters write straight into this one instance, so build() returns the same
         * object each time.
         */
        private final SlideDateTimePicker picker = new SlideDateTimePicker();

        public Builder(FragmentManager fm) {
            picker.mFragmentManager = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.mListener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.mInitialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public void onDestroyView() {
            if (getDialog() != null && getRetainInstance()) {
                // For a retained dialog, the dismiss message is cleared before the view goes.
                // Tearing down the view on rotation then does not dismiss and remove the fragment.
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            // Without an initial date, the pickers open at the current time.
            if (picker != null && picker.mInitialDate != null) {
                calendar.setTime(picker.mInitialDate);
            }
            final DatePicker datePicker = new DatePicker(getActivity());
            // DatePicker and Calendar both count months from 0, so the month passes through
            // unchanged. No change listener is needed, since the values are read on confirm.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            return new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Seconds and milliseconds are zeroed, so picking 14:05 yields exactly
                            // 14:05:00.000 on the chosen day.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            // The listener is optional. Without one, confirm just closes the
                            // dialog.
                            if (picker != null && picker.mListener != null) {
                                picker.mListener.onDateTimeSet(calendar.getTime());
                            }
                        }
                    })
                    .create();
        }
    }
}
