/*
 * Binds a list of cities to the list view found in the given root, through an inner adapter that
 * reads the shared list. Each row shows the city name, and shows its uppercased first letter only
 * where that letter differs from the previous row's. Groups therefore come out right only when the
 * list is already sorted by first letter.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.CityBean;

import java.util.List;

/**
 * 城市选择列表: fills the root's R.id.id_lv_citys with the cities in the order given (row i is city i), each
 * row a LinearLayout of the first-letter heading (shown on the first city of each letter) and the city name.
 */
public class CityPickController {
    private final Activity mActivity;
    private final List<CityBean> mCityList;

    public CityPickController(Activity activity, View root, List<CityBean> cityList) {
        mActivity = activity;
        mCityList = cityList;
        ListView listView = (ListView) root.findViewById(R.id.id_lv_citys);
        // The adapter reads mCityList directly, so the list must not be replaced. Changes to its
        // contents show once the list is redrawn.
        listView.setAdapter(new CityAdapter());
    }

    private String letter(int position) {
        String letter = mCityList.get(position).getFirstLetter();
        // A null letter becomes "" and case is folded, so "b" and "B" count as the same group, and
        // a missing letter never throws.
        return letter == null ? "" : letter.toUpperCase();
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_city_pick, parent, false);
            }
            TextView letterTxt = (TextView) convertView.findViewById(R.id.city_letter);
            TextView nameTxt = (TextView) convertView.findViewById(R.id.city_name);
            String letter = letter(position);
            // With letters A, A, B, the heading shows on rows 0 and 2. In an unsorted list such as
            // A, B, A, the letter A heads twice.
            boolean first = position == 0 || !letter.equals(letter(position - 1));
            // Visibility is set on every bind because recycled rows keep the state of whatever
            // city they showed last.
            letterTxt.setVisibility(first ? View.VISIBLE : View.GONE);
            letterTxt.setText(letter);
            nameTxt.setText(mCityList.get(position).getName());
            return convertView;
        }
    }
}
