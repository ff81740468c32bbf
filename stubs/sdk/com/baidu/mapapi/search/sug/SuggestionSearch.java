// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug.SuggestionSearch): the online place
// service can't be had, so this searches a small list of places for real: the places whose name holds
// the keyword, those of the given city first (or only those, with citylimit), ten at most, answered on
// the main thread; see README.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final int MAX_RESULTS = 10;

    /** name, city, district (empty for a whole city), latitude, longitude. */
    private static final String[][] PLACES = {
            {"深圳市", "深圳市", "", "22.5431", "114.0579"},
            {"深圳湾公园", "深圳市", "南山区", "22.5160", "113.9523"},
            {"世界之窗", "深圳市", "南山区", "22.5363", "113.9735"},
            {"深圳北站", "深圳市", "龙华区", "22.6097", "114.0290"},
            {"莲花山公园", "深圳市", "福田区", "22.5536", "114.0605"},
            {"北京市", "北京市", "", "39.9042", "116.4074"},
            {"天安门广场", "北京市", "东城区", "39.9055", "116.3976"},
            {"故宫博物院", "北京市", "东城区", "39.9163", "116.3972"},
            {"北京南站", "北京市", "丰台区", "39.8652", "116.3786"},
            {"颐和园", "北京市", "海淀区", "39.9999", "116.2755"},
            {"上海市", "上海市", "", "31.2304", "121.4737"},
            {"外滩", "上海市", "黄浦区", "31.2400", "121.4900"},
            {"东方明珠", "上海市", "浦东新区", "31.2397", "121.4998"},
            {"上海虹桥站", "上海市", "闵行区", "31.1942", "121.3207"},
            {"广州市", "广州市", "", "23.1291", "113.2644"},
            {"广州塔", "广州市", "海珠区", "23.1066", "113.3245"},
            {"广州南站", "广州市", "番禺区", "22.9886", "113.2692"},
            {"杭州市", "杭州市", "", "30.2741", "120.1551"},
            {"西湖", "杭州市", "西湖区", "30.2432", "120.1500"},
            {"杭州东站", "杭州市", "上城区", "30.2909", "120.2126"},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: no result reaches the listener any more. */
    public void destroy() {
        listener = null;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        if (option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        final List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<>();
        List<SuggestionResult.SuggestionInfo> elsewhere = new ArrayList<>();
        for (String[] place : PLACES) {
            if (place[0].contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo(place[0], place[1], place[2],
                        new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4])));
                (place[1].equals(option.city) ? inCity : elsewhere).add(info);
            }
        }
        if (!option.cityLimit) {
            inCity.addAll(elsewhere);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(
                            new ArrayList<>(inCity.subList(0, Math.min(MAX_RESULTS, inCity.size())))));
                }
            }
        });
        return true;
    }
}
