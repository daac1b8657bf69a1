/* Stand-in for ycuwq DatePicker's DatePickerDialogFragment: a dialog with Android's own DatePicker (today selected)
 * and OK / Cancel. OK calls the OnDateChooseListener with the chosen year, month (1-12) and day. */
package com.ycuwq.datepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialogFragment extends DialogFragment {

    private OnDateChooseListener mOnDateChooseListener;

    public void setOnDateChooseListener(OnDateChooseListener onDateChooseListener) {
        mOnDateChooseListener = onDateChooseListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker datePicker = new DatePicker(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mOnDateChooseListener != null) {
                        // android.widget.DatePicker counts months from 0.
                        mOnDateChooseListener.onDateChoose(datePicker.getYear(), datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface OnDateChooseListener {
        void onDateChoose(int year, int month, int day);
    }
}
