/*
 * Full-width date picker dialog anchored to the bottom of the screen. It opens on the stored
 * user's birthday, or on today when none is saved, and reports the chosen date as text. onCreate
 * inflates and binds the views, then initView wires the two buttons, recolours the picker's
 * dividers and starts the picker with a change listener that pulls any future date back to today.
 * Cancel only dismisses; confirm passes a "year-month-day" string to the OnCloseListener without
 * dismissing, so the listener decides whether to close.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.util.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.date_pick_check)
    DatePicker pick;
    /**
     * Set only by the four-argument constructor; with the other constructors it stays null.
     */
    private OnCloseListener listener;
    private Activity mContext;

    @BindView(R.id.textView14)
    TextView cancel;
    @BindView(R.id.textView15)
    TextView sure;

    public DateTimeDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
    }

    public DateTimeDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected DateTimeDialog(@NonNull Activity context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public DateTimeDialog(Activity context, int themeResId , OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datetime);
        setCanceledOnTouchOutside(true);
        // Binding must come before initView, which uses cancel, sure and pick.
        ButterKnife.bind(this);
        initView();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretching the window to the display width and anchoring it at the bottom makes the
        // dialog appear as a bottom sheet.
        lp.width = Utils.getDisplayWidth(mContext);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

        setDatePickerDividerColor(pick);

        final int nowyear;
        final int nowmonth;
        final int nowday;

        // The starting date comes from the saved user's birthday when it is a non-empty string.
        User user = UserKeeper.readUser();
        Date date;
        String birthday = user.getBrithday();

        if (birthday != null && !birthday.equals("")) {
            date = Utils.getTimeFormatDate(birthday);
        }else {
            date = new Date();
        }

        // If the parsed birthday is null, Calendar.setTime throws NullPointerException; it is
        // caught here and the picker keeps its default date with no change listener.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            //得到传入的日期的 年,月,日
            final int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based (January is 0), which is the form DatePicker.init and
            // updateDate expect.
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar newcalendar = Calendar.getInstance();
            newcalendar.setTime(new Date());
            //得到现在的日期的 年,月,日
            nowyear = newcalendar.get(Calendar.YEAR);
            nowmonth = newcalendar.get(Calendar.MONTH);
            nowday = newcalendar.get(Calendar.DAY_OF_MONTH);

            pick.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Each date is packed into one integer for a single comparison. Month index
                    // (at most 11) times 100 plus day (at most 31) stays below 10000, so the year
                    // dominates, then the month, then the day; for example, month 5 day 2 packs to
                    // ...0502 and beats month 4 day 30 at ...0430 in the same year.
                    int pickedDate = year*10000+monthOfYear*100+dayOfMonth;
                    int todayDate = nowyear*10000+nowmonth*100+nowday;
                    if(todayDate<pickedDate){
                        // A future pick snaps back to today. updateDate may call this listener
                        // again, but today is not later than today, so no further reset happens.
                        pick.updateDate(nowyear, nowmonth, nowday);
                    }
                }
            });
        }catch (NullPointerException e){
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String time;
        switch (id){
            case R.id.textView14:
                dismiss();
                break;
            case R.id.textView15:
                // getMonth is zero-based, hence the +1. The parts are not zero-padded, so month
                // index 0 and day 7 give a string ending in "-1-7".
                time = pick.getYear()+"-"+(pick.getMonth()+1)+"-"+pick.getDayOfMonth();
                // The dialog does not dismiss itself here; the listener receives it and may close
                // it.
                listener.onClick(this,time);
                break;

        }
    }

    /**
     * Reaches into the picker's view tree, where the first child LinearLayout's first child holds
     * one NumberPicker per spinner. By reflection it sets each picker's private mSelectionDivider
     * to a drawable in the bg_gray_transparent colour. The casts assume the spinner-style picker
     * layout.
     */
    private void setDatePickerDividerColor(DatePicker datePicker) {
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i=0; i<mSpinners.getChildCount();i++){
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // getDeclaredFields includes private fields, which is why setAccessible is needed
            // before the write.
            Field[]  pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields)
            {
                if (pf.getName().equals("mSelectionDivider"))
                {
                    pf.setAccessible(true);
                    try
                    {
                        pf.set(picker, new ColorDrawable(ContextCompat.getColor(mContext, R.color.bg_gray_transparent)));

                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Resources.NotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                    // Scanning of this picker's fields stops once the divider field is found,
                    // whether or not setting it succeeded.
                    break;
                }

            }
        }

    }

    /**
     * Callback for the confirm button, given the dialog and the formatted date string.
     */
    public interface OnCloseListener{
        void onClick(Dialog dialog, String time);
    }
}
