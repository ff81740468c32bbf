// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug.SuggestionResult): the suggested places;
// see README.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    /** The places found, or null when none is. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions.isEmpty() ? null : suggestions;
    }

    public static class SuggestionInfo {
        /** The place's name. */
        public String key;
        public String city;
        /** The district; empty for a whole city. */
        public String district;
        public LatLng pt;

        SuggestionInfo(String key, String city, String district, LatLng pt) {
            this.key = key;
            this.city = city;
            this.district = district;
            this.pt = pt;
        }
    }
}
