/*
 * A plain entity holding one search-history string, which SearchHistoryDao maps to the
 * SEARCH_RECORD column.
 */
package com.telvono.jy.dao;

/**
 * @Description: 搜索历史
 */
public class SearchHistory {

    private String searchRecord;

    public SearchHistory(String searchRecord) {
        this.searchRecord = searchRecord;
    }

    public SearchHistory() {
    }

    public String getSearchRecord() {
        return searchRecord;
    }

    public void setSearchRecord(String searchRecord) {
        this.searchRecord = searchRecord;
    }
}
