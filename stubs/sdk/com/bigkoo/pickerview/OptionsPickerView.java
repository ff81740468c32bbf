// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), whose 3.x API no registry here serves; see
// README. A bottom dialog with two linked wheels (NumberPicker) and a confirm button: the second wheel
// shows the list of the first wheel's choice. Ids: wheels android:id/text1 and text2, confirm button1,
// cancel button2.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * setPicker fills the first wheel and shows the second-level list of its first entry, and turning
 * the first wheel refills the second wheel at index 0. Confirm closes the dialog and reports the
 * two wheel indexes, with 0 as the third. Cancel only closes it. An empty list still gives its
 * wheel one blank entry, so a confirm can report index 0 where no choice exists.
 */
public class OptionsPickerView<T> {
    private final Dialog mDialog;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<T> mOptions1 = new ArrayList<>();
    private List<List<T>> mOptions2 = new ArrayList<>();

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(mContext, mListener);
        }
    }

    private OptionsPickerView(Context context, final OnOptionsSelectListener listener) {
        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(context);
        final Button cancel = button(context, android.R.id.button2, "取消");
        final Button confirm = button(context, android.R.id.button1, "确定");
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        LinearLayout wheels = new LinearLayout(context);
        mWheel1 = wheel(context, android.R.id.text1);
        mWheel2 = wheel(context, android.R.id.text2);
        wheels.addView(mWheel1);
        wheels.addView(mWheel2);
        root.addView(wheels);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showSecond(newVal, 0);
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (v == confirm) {
                    listener.onOptionsSelect(mWheel1.getValue(), mWheel2.getValue(), 0, v);
                }
            }
        };
        cancel.setOnClickListener(click);
        confirm.setOnClickListener(click);
        mDialog.setContentView(root);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static Button button(Context context, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private static NumberPicker wheel(Context context, int id) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setId(id);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        fill(mWheel1, mOptions1);
        showSecond(0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        if (option1 < mOptions1.size()) {
            mWheel1.setValue(option1);
            showSecond(option1, option2);
        }
    }

    public void show() {
        mDialog.show();
    }

    private void showSecond(int option1, int option2) {
        List<T> second = option1 < mOptions2.size() ? mOptions2.get(option1) : new ArrayList<T>();
        fill(mWheel2, second);
        if (option2 < second.size()) {
            mWheel2.setValue(option2);
        }
    }

    private static <T> void fill(NumberPicker wheel, List<T> items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
    }
}
