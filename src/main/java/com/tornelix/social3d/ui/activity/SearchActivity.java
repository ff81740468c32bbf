/*
 * Lets the user pick a city from a list and returns it to the calling activity as a result. A
 * presenter loads the cities and calls back getCity, which stores the list and builds the city
 * picker over the content view. The search box scrolls the list to the first matching city, and
 * tapping a row sends that city back with RESULT_OK. A touch outside a focused text field hides
 * the soft keyboard.
 */
package com.tornelix.social3d.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.SDKInitializer;
import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.presenter.SearchMapPresenter;
import com.tornelix.social3d.presenter.view.ISearchMapView;
import com.tornelix.social3d.ui.custom.CityPickController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements ISearchMapView {


	@BindView(R.id.editText4)
	SearchView search;

	@BindView(R.id.id_lv_citys)
	ListView listView;

	@BindView(R.id.search_city_1)
	TextView City;

	@BindView(R.id.textView12)
	TextView back;

	private CityPickController mController;
	private List<CityBean> cityList = new ArrayList<>();
	private SearchMapPresenter mapPresenter;
	private String CityString = "";


	@Override
	public int getLayoutResID() {
		return R.layout.activity_search;
	}

	/**
	 * Uses request code 1000, so the caller's onActivityResult receives the chosen city under the
	 * extra key data.
	 */
	public static void startThisActivity(Activity mContext, String CityString) {
		Intent intent = new Intent(mContext, SearchActivity.class);
		intent.putExtra("CityString", CityString);
		mContext.startActivityForResult(intent, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		mapPresenter = new SearchMapPresenter(this, this);
		// Cities arrive only through getCity, so until then the search and click handlers see the
		// empty list set when the field was declared.
		mapPresenter.getCity(2);
		initCity();
	}


	@Override
	public void getCity(List<CityBean> cityList) {
		try {
			this.cityList = cityList;
			mController = new CityPickController(this, findViewById(android.R.id.content), cityList);
		} catch (Exception e) {
			Log.d("crash", e.toString());
		}
	}

	private void initCity() {

		CityString = (String) getIntent().getSerializableExtra("CityString");

		City.setText(CityString);

		cancelLine();

		EditText textView = (EditText) search.findViewById(R.id.search_src_text);
		textView.setTextColor(getResources().getColor(R.color.title_color));

		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}


			@Override
			public boolean onQueryTextChange(String s) {
				// Matches are exact, so part of a name finds nothing. Only the bean's first letter
				// is lowercased, so a bean with first letter B matches the query b but not B.
				for (int i = 0; i < cityList.size(); i++) {
					CityBean bean = cityList.get(i);
					if (bean.getName().equals(s) || bean.getFirstLetter().toLowerCase().equals(s)
							|| bean.getPinyin().equals(s)) {
						listView.setSelection(i);
						break;
					}
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					// Expects each row to be a LinearLayout whose second child is a TextView. A
					// row of another shape throws, which is logged, and the activity stays open
					// with no result set.
					LinearLayout liner = (LinearLayout) view;
					TextView textView = (TextView) liner.getChildAt(1);
					City.setText(textView.getText());
					Intent intent = new Intent();
					CityBean city = cityList.get(position);
					intent.putExtra("data", city);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {

					Log.i("City", e.toString());
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}


	private void cancelLine() {

		EditText textView = (EditText) search.findViewById(R.id.search_src_text);
		textView.setTextSize(12);

		Class<?> argClass = search.getClass();
		if (search != null) {
			// 使用反射拿到searchplate属性
			Field ownField = null;
			try {
				// Reads the private mSearchPlate field declared on the SearchView's own class and
				// makes it transparent. If no field has that name, the exception is printed and
				// the plate keeps its look.
				ownField = argClass.getDeclaredField("mSearchPlate");
				ownField.setAccessible(true);
				View mView = (View) ownField.get(search);
				mView.setBackgroundColor(Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the event is still dispatched normally after any keyboard hiding. Other
		// actions go to the window first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			//获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				v.clearFocus();
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}


	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict. For a field at window position (10, 50) sized 100 by 40, only
			// touches with 10 < x < 110 and 50 < y < 90 keep the keyboard open.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
