/*
 * Answers platform search-suggestion queries as a ContentProvider. onCreate binds the
 * SearchDatabase object and builds a UriMatcher for the suggestion path under "/search/", with or
 * without a trailing segment. query accepts only those URIs and takes the last path segment as the
 * search term. search asks SearchDatabase for ContentValues rows and copies each one into a
 * MatrixCursor shaped by queryProjection. The column order in queryProjection and in
 * convertContentValuesIntoRow must therefore stay aligned.
 */
package com.drabeza.playkids.base.search

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.util.Log

class PlayKidsTVContentProvider: ContentProvider() {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var searchDatabase : SearchDatabase

    /**
     * Also assigned in onCreate, so query depends on onCreate having run first.
     */
    lateinit var uriMatcher: UriMatcher

    private val TAG = "PlayKidsContentProvider"
    private val AUTHORITY = "com.drabeza.playkids"

    private val SEARCH_SUGGEST = 1

    /**
     * The cursor's column order. Each row built in convertContentValuesIntoRow must list values in
     * exactly this order.
     */
    private val queryProjection = arrayOf(BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            SearchManager.SUGGEST_COLUMN_IS_LIVE,
            SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
            SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)

    override fun onCreate(): Boolean {
        searchDatabase = SearchDatabase
        uriMatcher = buildUriMatcher()
        return true
    }

    private fun buildUriMatcher(): android.content.UriMatcher {
        val matcher = android.content.UriMatcher(android.content.UriMatcher.NO_MATCH)
        matcher.addURI(AUTHORITY, "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST)
        matcher.addURI(AUTHORITY, "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST)
        return matcher
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        Log.d(TAG, uri.toString())
        when (uriMatcher.match(uri)) {
            SEARCH_SUGGEST -> {
                Log.d(TAG, "Search suggestions requested.")
                // For a URI ending in ".../search/search_suggest_query/dino", the term passed on
                // is "dino".
                return search(uri.lastPathSegment)
            }
            else -> {
                Log.d(TAG, "Unknown uri to query: " + uri)
                // Any URI the matcher does not recognise is rejected, so callers get the exception
                // rather than an empty cursor.
                throw IllegalArgumentException("Unknown Uri: " + uri)
            }
        }
    }

    private fun search(query: String?): android.database.Cursor {
        // If the provider has no context yet, the result is an empty list. The caller then still
        // receives a cursor that has the columns but no rows.
        var results = context?.let { searchDatabase.search(query, it) } ?: emptyList()
        val cursor = MatrixCursor(queryProjection)
        if (!results.isEmpty()) {
            for (contentValues in results) {
                cursor.addRow(convertContentValuesIntoRow(contentValues))
            }
        }
        return cursor
    }

    private fun convertContentValuesIntoRow(contentValues: ContentValues): Array<Any> {
        // A key missing from the ContentValues yields null in that cell. The final cell repeats
        // _ID, so each suggestion's intent data id is its row id.
        return arrayOf(
                contentValues[BaseColumns._ID],
                contentValues[SearchManager.SUGGEST_COLUMN_TEXT_1],
                contentValues[SearchManager.SUGGEST_COLUMN_TEXT_2],
                contentValues[SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE],
                contentValues[SearchManager.SUGGEST_COLUMN_CONTENT_TYPE],
                contentValues[SearchManager.SUGGEST_COLUMN_IS_LIVE],
                contentValues[SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH],
                contentValues[SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT],
                contentValues[SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR],
                contentValues[SearchManager.SUGGEST_COLUMN_DURATION],
                contentValues[BaseColumns._ID])
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("not implemented")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("not implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("not implemented")
    }

    override fun getType(uri: Uri): String? {
        return ""
    }



}
