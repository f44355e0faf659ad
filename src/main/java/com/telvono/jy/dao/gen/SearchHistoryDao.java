/*
 * Maps SearchHistory objects to the keyless SEARCH_HISTORY table for greenDAO. Static helpers
 * create or drop the table. bindValues writes the one nullable text column into statements, and
 * the readEntity overloads build or refill objects from a cursor. Because the table has no primary
 * key, readKey, getKey and updateKeyAfterInsert return null and hasKey returns false.
 */
package com.telvono.jy.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvono.jy.dao.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY".
*/
public class SearchHistoryDao extends AbstractDao<SearchHistory, Void> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the column position that readEntity reads at offset + 0, and false marks
         * the column as not a primary key.
         */
        public final static Property SearchRecord = new Property(0, String.class, "searchRecord", false, "SEARCH_RECORD");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this produces CREATE TABLE IF NOT EXISTS "SEARCH_HISTORY"
        // ("SEARCH_RECORD" TEXT). There is no key or unique constraint, so duplicate records are
        // allowed.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"SEARCH_RECORD\" TEXT);"); // 0: searchRecord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clearing first means a null record leaves parameter 1 unbound, which SQLite stores as
        // NULL rather than a value left over from an earlier row.
        stmt.clearBindings();
 
        String searchRecord = entity.getSearchRecord();
        if (searchRecord != null) {
            stmt.bindString(1, searchRecord);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
 
        String searchRecord = entity.getSearchRecord();
        if (searchRecord != null) {
            stmt.bindString(1, searchRecord);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // offset lets the entity start at any column of a wider cursor, and a SQL NULL becomes a
        // null field.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // searchRecord
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setSearchRecord(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(SearchHistory entity) {
        return null;
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
