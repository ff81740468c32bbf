/*
 * Runs district searches and retries once by city name when the first search finds nothing.
 * a(DistrictSearchOption) builds a new searcher b, routes its results to e and sends the request.
 * e can then call a(String), which reuses that searcher, so a(DistrictSearchOption) must run
 * first.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.platform.base.SearchType;

public class d extends com.baidu.platform.base.a implements f
{
    OnGetDistricSearchResultListener d;
    /**
     * b is true while a not-found result may still trigger the city-name retry; c keeps the first
     * result during the retry.
     */
    boolean b = true;
    DistrictResult c = null;

    /**
     * Casts the searcher made by a(DistrictSearchOption); that call must have happened before this
     * one.
     */
    boolean a(String cityName)
    {
        ((b)a).b();
        return a(new c(cityName));
    }

    @Override
    public void a()
    {
        d = null;
    }

    @Override
    public void a(OnGetDistricSearchResultListener listener)
    {
        d = listener;
    }

    @Override
    public boolean a(DistrictSearchOption option)
    {
        a = new b();
        a.a(SearchType.DISTRICT_SEARCH);
        a.a(new e(this));
        return a(new a(option));
    }
}
