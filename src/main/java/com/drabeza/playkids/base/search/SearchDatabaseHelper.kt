/*
 * Creates and versions the SQLite file behind SearchDatabase. It holds a content table keyed by a
 * text _id, with SearchManager suggestion columns and playlist names, plus an FTS4 virtual table
 * that indexes four of its text columns. The FTS table names the content table as its source, so
 * it stores only the index, and writers must keep it in step themselves. Any version change, up or
 * down, drops both tables and recreates them empty.
 */
package com.drabeza.playkids.base.search

import android.app.SearchManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SearchDatabaseHelper(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        val DATABASE_CREATE_SQL = "CREATE TABLE $DATABASE_TABLE_NAME (" +
                "_id TEXT PRIMARY KEY," +
                SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_TEXT_2 + " TEXT NOT NULL, " +
                "playlist_group_name TEXT NOT NULL, " +
                "playlist_name TEXT NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE + " TEXT NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_CONTENT_TYPE + " TEXT NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_IS_LIVE + " INTEGER DEFAULT 0, " +
                SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH + " INTEGER NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT + " INTEGER NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR + " INTEGER NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_DURATION + " INTEGER NOT NULL, " +
                SearchManager.SUGGEST_COLUMN_INTENT_ACTION + " TEXT NOT NULL " + " );"

        db.execSQL(DATABASE_CREATE_SQL)

        // The column names match the content table, and the FTS rowid is joined to _id by queries
        // and writes.
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS $DATABASE_FTS_TABLE_NAME USING FTS4 (" +
                SearchManager.SUGGEST_COLUMN_TEXT_1 + ", " +
                SearchManager.SUGGEST_COLUMN_TEXT_2 + ", " +
                "playlist_group_name, " +
                "playlist_name, " +
                "content=$DATABASE_TABLE_NAME );")
    }

    /**
     * An upgrade discards every stored entry, and the entries must be added again through
     * addVideosToTable.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_FTS_TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME)
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // SQLiteOpenHelper's default downgrade throws, so this treats a downgrade as a
        // wipe-and-recreate.
        this.onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        /**
         * Changing this value triggers onUpgrade or onDowngrade, which wipes all search data.
         */
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "playkids_search.db"
        const val DATABASE_TABLE_NAME = "content_search"
        const val DATABASE_FTS_TABLE_NAME = "content_search_fts"
    }
}
