/*
 * Keeps the search history as a singleton over the shared DAO session; the session and DAO are
 * fetched once, when this object is first used.
 */
package com.telvono.jy.dao

import com.telvono.jy.dao.gen.DaoSession
import com.telvono.jy.dao.gen.SearchHistoryDao

object SearchHistoryRepository {

    private val session: DaoSession = DaoDbHelper.getInstance().session

    private val dao: SearchHistoryDao = session.searchHistoryDao

    fun saveSearchRecord(record: String) {
        dao.insertOrReplace(SearchHistory(record))
    }

    fun getAllRecord(): MutableList<SearchHistory> {
        return dao.loadAll()
    }

    fun deleteAllRecord() {
       dao.deleteAll()
    }


}
