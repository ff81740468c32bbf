/*
 * Handles district search results for d. A first null or not-found result starts a single retry by
 * city name and is held back from the listener. When the retry succeeds, city code and centre
 * point are copied from the first result.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

class e implements com.baidu.platform.base.d<DistrictResult>
{
    final d a;

    e(d districtSearch)
    {
        a = districtSearch;
    }

    @Override
    public void a(DistrictResult districtResult)
    {
        // Retries only when retry is still allowed; b is cleared first so a second not-found
        // result is delivered instead of looping.
        if ((districtResult == null || districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) && a.b)
        {
            a.b = false;
            // A null result has no city name to retry with, so it is delivered as it is.
            String cityName = districtResult == null ? null : districtResult.getCityName();
            if (cityName != null && !cityName.equals(""))
            {
                a.a(cityName);
                // Keeps the first result and returns without notifying; the listener hears only
                // the retry's result.
                a.c = districtResult;
                return;
            }
        }
        // After a successful retry, the new result gets the first result's city code and centre
        // point.
        if (!a.b && a.c != null && districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR)
        {
        	districtResult.setCityCode(a.c.getCityCode());
        	districtResult.setCenterPt(a.c.getCenterPt());
        }
        // Resets the retry state so the next search may retry once again.
        a.b = true;
        a.c = null;
        if (a.d != null)
        {
            a.d.onGetDistrictResult(districtResult);
        }
    }
}
