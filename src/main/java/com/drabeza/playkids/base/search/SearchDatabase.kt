/*
 * Keeps a local SQLite store of video search entries, with a full-text index over title, subtitle
 * and playlist names, and answers text queries against it. addVideosToTable and
 * removeVideosFromTable change rows, keep the full-text index in step by hand, and then clear the
 * cached fuzzy map. search rebuilds that map when it is empty, scores it with FuzzySearch, fetches
 * the matching rows, and then appends full-text matches that exclude those ids, so fuzzy hits come
 * first. findMovieWithId loads a single entry by id for SearchableActivity.
 */
package com.drabeza.playkids.base.search

import android.app.SearchManager
import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.drabeza.playkids.base.PlaykidsTVApplication
import me.xdrop.fuzzywuzzy.FuzzySearch
import me.xdrop.fuzzywuzzy.ToStringFunction

object SearchDatabase {
    /**
     * The columns read back when checking for an existing row and when loading one entry; they
     * match the table that SearchDatabaseHelper creates.
     */
    private val allTableColumns = arrayOf(
            "_id",
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            "playlist_group_name",
            "playlist_name",
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            SearchManager.SUGGEST_COLUMN_IS_LIVE,
            SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
            SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION)
    /**
     * Maps row id to "playlist_name - title" text, used as fuzzy candidates; an empty map is
     * treated as stale and is rebuilt on the next read.
     */
    private var fuzzySearchMap: Map<Int, String> = emptyMap()

    private fun getAppContext(): Context = PlaykidsTVApplication.context

    /**
     * If the table itself has no rows, the rebuilt map stays empty, so every call queries the
     * database again.
     */
    private fun currentFuzzySearchMap(): Map<Int, String> {
        if (fuzzySearchMap.isEmpty()) {
            val dbHelper = SearchDatabaseHelper(getAppContext())
            val db = dbHelper.readableDatabase
            fuzzySearchMap = buildFuzzySearchMap(db)
            db.close()
        }
        return fuzzySearchMap
    }

    /**
     * Upserts each entry by _id. An existing row is updated and a missing one is inserted, and its
     * full-text row is then written under the same rowid so that search can join the two tables.
     */
    fun addVideosToTable(contentValuesArray: Array<ContentValues>) {
        val helper = SearchDatabaseHelper(getAppContext())
        val db = helper.writableDatabase
        for (contentValues in contentValuesArray) {
            val selection = "_id = ?"
            val selectionArgs = arrayOf(contentValues.getAsString("_id"))
            val cursor = db.query(SearchDatabaseHelper.DATABASE_TABLE_NAME, allTableColumns, selection, selectionArgs, null, null, null)
            if (cursor.moveToFirst()) {
                db.update(SearchDatabaseHelper.DATABASE_TABLE_NAME, contentValues, selection, selectionArgs)
            } else {
                db.insert(SearchDatabaseHelper.DATABASE_TABLE_NAME, null, contentValues)
            }

            val ftsValues = ContentValues()
            ftsValues.put("rowid", contentValues.getAsString("_id"))
            ftsValues.put(SearchManager.SUGGEST_COLUMN_TEXT_1, contentValues.getAsString(SearchManager.SUGGEST_COLUMN_TEXT_1))
            ftsValues.put(SearchManager.SUGGEST_COLUMN_TEXT_2, contentValues.getAsString(SearchManager.SUGGEST_COLUMN_TEXT_2))
            ftsValues.put("playlist_group_name", contentValues.getAsString("playlist_group_name"))
            ftsValues.put("playlist_name", contentValues.getAsString("playlist_name"))

            // The full-text table uses the main table as external content, which SQLite does not
            // sync itself; CONFLICT_REPLACE overwrites any older index entry for this rowid.
            db.insertWithOnConflict(SearchDatabaseHelper.DATABASE_FTS_TABLE_NAME, null, ftsValues, SQLiteDatabase.CONFLICT_REPLACE)

            cursor.close()
        }

        db.close()
        // Clearing the cache makes the next search rebuild it so that it includes the new rows.
        fuzzySearchMap = emptyMap()
    }

    /**
     * Deletes a row only when both its _id and its intent action match the given values.
     */
    fun removeVideosFromTable(contentValuesArray: Array<ContentValues>) {
        val helper = SearchDatabaseHelper(getAppContext())
        val db = helper.writableDatabase
        val columns = arrayOf("_id", SearchManager.SUGGEST_COLUMN_INTENT_ACTION)
        for (contentValues in contentValuesArray) {
            val selection = "_id = ? AND ${SearchManager.SUGGEST_COLUMN_INTENT_ACTION} = ?"
            val selectionArgs = arrayOf(contentValues.getAsString("_id"), contentValues.getAsString(SearchManager.SUGGEST_COLUMN_INTENT_ACTION))
            val cursor = db.query(SearchDatabaseHelper.DATABASE_TABLE_NAME, columns, selection, selectionArgs, null, null, null)
            if (cursor.moveToFirst()) {
                db.delete(SearchDatabaseHelper.DATABASE_TABLE_NAME, selection, selectionArgs)
            }
            cursor.close()
        }
        // The deletes above leave the full-text index untouched, so the FTS 'rebuild' command
        // regenerates the index from the remaining content rows.
        db.execSQL("INSERT INTO ${SearchDatabaseHelper.DATABASE_FTS_TABLE_NAME}(${SearchDatabaseHelper.DATABASE_FTS_TABLE_NAME}) VALUES ('rebuild')")

        db.close()
        fuzzySearchMap = emptyMap()
    }

    /**
     * Returns fuzzy matches first, then up to 100 full-text matches; a null query gives an empty
     * list.
     */
    fun search(userQuery: String?, context: Context): List<ContentValues> {
        if (userQuery != null) {
            // Lowercases the query and turns every non-word character into a space, so
            // "Baby-Shark!" becomes "baby shark", and MATCH requires both terms.
            val trimmedUserQuery = userQuery.toLowerCase().replace("[^\\w\\d]".toRegex(), " ").trim()
            val results = ArrayList<ContentValues>()
            val helper = SearchDatabaseHelper(context)
            // The database is closed when this block ends; originalUserQuery keeps the case and
            // only turns a non-word character followed by a space into one space, so "Shark, song"
            // becomes "Shark song".
            helper.readableDatabase.use { db ->
                val originalUserQuery = userQuery.trim()
                        .replace("[^\\w\\d] ".toRegex(), " ")
                if (originalUserQuery.replace("\\b[tT]he\\b|\\b[aeiouAEIOU]\\b|\\b[aA]+n\\b".toRegex(), "").isEmpty()) {
                    // a query made only of articles is still searched as typed
                }
                // Keeps the ids of at most 20 cached entries whose score against the raw query is
                // at least 65.
                val fuzzyResults: List<Int> = FuzzySearch.extractTop(originalUserQuery,
                        currentFuzzySearchMap().entries,
                        ToStringFunction
                        { it.value },
                        20, 65)
                        .map { it.referent.key }
                if (!fuzzyResults.isEmpty()) {
                    // The IN list returns rows in table order, not in fuzzy score order.
                    val fuzzyQuery = "SELECT ${SearchDatabaseHelper.DATABASE_TABLE_NAME}.* FROM ${SearchDatabaseHelper.DATABASE_TABLE_NAME} WHERE ${SearchDatabaseHelper.DATABASE_TABLE_NAME}._id IN (${fuzzyResults.joinToString()})"
                    db.rawQuery(fuzzyQuery, null).use { cursor ->
                        while (cursor.moveToNext()) {
                            val values = ContentValues()
                            DatabaseUtils.cursorRowToContentValues(cursor, values)
                            results.add(values)
                        }
                    }
                }
                // Joins the full-text hits back to the content table by rowid and excludes ids
                // already taken from the fuzzy results, so that no row appears twice.
                var query = "SELECT ${SearchDatabaseHelper.DATABASE_TABLE_NAME}.* FROM " +
                        "${SearchDatabaseHelper.DATABASE_TABLE_NAME}" +
                        " JOIN ${SearchDatabaseHelper.DATABASE_FTS_TABLE_NAME}" +
                        " ON ${SearchDatabaseHelper.DATABASE_TABLE_NAME}._id = ${SearchDatabaseHelper.DATABASE_FTS_TABLE_NAME}.rowid" +
                        " WHERE ${SearchDatabaseHelper.DATABASE_FTS_TABLE_NAME} MATCH \'$trimmedUserQuery\'" +
                        if (!fuzzyResults.isEmpty()) " AND ${SearchDatabaseHelper.DATABASE_FTS_TABLE_NAME}.rowid NOT IN (${fuzzyResults.joinToString()})" else ""
                // Caps the full-text part at 100 rows; together with up to 20 fuzzy rows, that
                // gives at most 120 results.
                query += " LIMIT 100"
                db.rawQuery(query, null).use { cursor ->
                    while (cursor.moveToNext()) {
                        val values = ContentValues()
                        DatabaseUtils.cursorRowToContentValues(cursor, values)
                        results.add(values)
                    }
                }
            }
            return results
        }
        return emptyList()
    }

    /**
     * Reads every row into a map from id to "playlist_name - title", for example "Songs - Baby
     * Shark".
     */
    private fun buildFuzzySearchMap(db: SQLiteDatabase): Map<Int, String> {
        val map = mutableMapOf<Int, String>()
        val cursor = db.query(
                SearchDatabaseHelper.DATABASE_TABLE_NAME,
                arrayOf("_id", "playlist_name", SearchManager.SUGGEST_COLUMN_TEXT_1),
                null, null, null, null, null)
        cursor.use {
            while (!cursor.isClosed && cursor.moveToNext()) {
                map[cursor.getInt(0)] = "${cursor.getString(1)} - ${cursor.getString(2)}"
            }
        }
        return map
    }

    /**
     * Returns the first row whose _id equals id, wrapped in VideoSearchInfo, or null if there is
     * none; the cursor and the database are closed on both paths.
     */
    fun findMovieWithId(id: String): VideoSearchInfo? {
        val dbHelper = SearchDatabaseHelper(getAppContext())
        val db = dbHelper.readableDatabase
        val selection = "_id = ? "
        val selectionArgs = arrayOf(id)
        val cursor = db.query(true, SearchDatabaseHelper.DATABASE_TABLE_NAME, allTableColumns, selection, selectionArgs, null, null, null, "1")
        if (cursor.moveToFirst()) {
            val values = ContentValues()
            DatabaseUtils.cursorRowToContentValues(cursor, values)
            cursor.close()
            db.close()
            return VideoSearchInfo(values)
        }
        cursor.close()
        db.close()
        return null
    }
}
