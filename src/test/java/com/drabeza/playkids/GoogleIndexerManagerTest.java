/*
 * Checks how GoogleIndexerManager turns watched content into an app-indexing action, reading the
 * action back from the list of started actions that AppIndex.AppIndexApi keeps.
 */
package com.drabeza.playkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleIndexerManagerTest {

    @Test
    public void watchedContentIsIndexedAsAWatchActionWithoutAnEmptyDescription() {
        GoogleIndexerManager indexer = new GoogleIndexerManager(RuntimeEnvironment.getApplication());
        indexer.Connect();
        // The started list may already hold actions from earlier tests, so its size before the
        // call marks the index where this test's action lands.
        int before = AppIndex.AppIndexApi.started.size();
        indexer.WatchableContent("Baby Shark", "", "playkids://video/7");
        Action action = AppIndex.AppIndexApi.started.get(before);
        assertEquals("http://schema.org/WatchAction", action.type);
        assertEquals("Baby Shark", action.object.name);
        assertEquals("playkids://video/7", action.object.url.toString());
        // An empty description string must come out as a null field, not as "".
        assertNull(action.object.description);
    }
}
