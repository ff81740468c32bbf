// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug.SuggestionSearchOption): what to suggest
// places for; see README.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String keyword;
    String city;
    boolean cityLimit;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** The city whose places come first. */
    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    /** True: only that city's places. */
    public SuggestionSearchOption citylimit(Boolean cityLimit) {
        this.cityLimit = cityLimit != null && cityLimit;
        return this;
    }
}
