/*
 * Checks that the search helper creates a content table with a full-text index over it, that an
 * indexed row is found by a word search, and that an upgrade empties the content table.
 */
package com.drabeza.playkids.base.search;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchDatabaseHelperTest {

    /**
     * The twelve fixed values plus the bound title make thirteen, so this insert without a column
     * list only works while the table has exactly thirteen columns.
     */
    private static final String ROW = "INSERT INTO content_search VALUES ('7', ?, 'A song', 'Music', 'Songs', 'card.png', 'video/mp4', 0, 1280, 720, 2019, 60000, 'GLOBALSEARCH')";

    @Test
    public void createsContentAndFullTextTablesAndUpgradeWipesRows() {
        SearchDatabaseHelper helper = new SearchDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(ROW, new Object[]{"Baby Shark"});
        // The FTS rebuild command rebuilds the index from the stored rows, so the search below
        // does not depend on how plain inserts reach the index.
        db.execSQL("INSERT INTO content_search_fts(content_search_fts) VALUES ('rebuild')");

        try (Cursor c = db.rawQuery("SELECT rowid FROM content_search_fts WHERE content_search_fts MATCH ?", new String[]{"shark"})) {
            assertEquals(1, c.getCount());
        }

        helper.onUpgrade(db, 1, 2);
        try (Cursor c = db.rawQuery("SELECT * FROM content_search", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
