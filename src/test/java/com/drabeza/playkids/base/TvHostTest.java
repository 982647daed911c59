/*
 * Robolectric tests for the TV host activity and the static plugin interfaces Unity calls into.
 * setUp registers the TV provider so channel, preview program and watch-next rows can be queried,
 * clears UnityPlayer.sentMessages and builds the running UnityPlayerActivity; tearDown takes that
 * host down. Each test calls a plugin entry point as Unity would and then checks one of three
 * things: messages recorded in sentMessages as "Object.Method(arg)" strings, rows in the
 * TvContract tables, or intents the application started. sentMessages is static, so clearing it in
 * setUp keeps one test's messages from satisfying another test's checks.
 */
package com.drabeza.playkids.base;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.android.providers.tv.TvProvider;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.base.search.SearchableActivity;
import com.drabeza.playkids.plugins.NativeVideoPlayerPlugin;
import com.drabeza.playkids.base.urlscheme.UrlSchemeSolverActivity;
import com.drabeza.playkids.unityinterfaces.ChannelCreatorPluginUnityInterface;
import com.drabeza.playkids.unityinterfaces.ContentServerPluginUnityInterface;
import com.drabeza.playkids.unityinterfaces.NativeVideoPlayerPluginUnityInterface;
import com.drabeza.playkids.unityinterfaces.RegionResolverPluginInterface;
import com.drabeza.playkids.unityinterfaces.SearchIntentPluginUnityInterface;
import com.drabeza.playkids.unityinterfaces.StoragePluginUnityInterface;
import com.drabeza.playkids.unityinterfaces.UrlSchemeIntentPluginUnityInterface;
import com.drabeza.playkids.unityinterfaces.WatchNextPluginUnityInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TvHostTest {
    private Application app;
    /**
     * The controller is kept so tests can deliver new intents to the host and tearDown can run the
     * end of its lifecycle.
     */
    private ActivityController<UnityPlayerActivity> host;

    @Before
    public void setUp() {
        StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        // Routes TvContract URIs on the content resolver to TvProvider, so the channel, preview
        // and watch-next queries reach a real provider.
        Robolectric.setupContentProvider(TvProvider.class, TvProvider.AUTHORITY);
        UnityPlayer.sentMessages.clear();
        // setup() creates, starts and resumes the host, so it is the running activity that plugins
        // and intents are delivered to.
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy are called in that order because the controller moves through
        // the lifecycle in the same order.
        host.pause().stop().destroy();
    }

    /**
     * Matches a whole message exactly, so the object, method and argument must all agree.
     */
    private static boolean sent(String message) {
        return UnityPlayer.sentMessages.contains(message);
    }

    @Test
    public void hostResolvesRegionOrReportsServerDown() throws Exception {
        // Creating the host registers it as the application's Unity activity.
        assertSame(host.get(), PlaykidsTVApplication.Companion.getUnityActivity());
        // The arguments name the Unity object, the method to call on success and the method to
        // call on failure; success passes the region code, BR here.
        RegionResolverPluginInterface.resolve("Region", "OnResolved", "OnFailed");
        until(() -> sent("Region.OnResolved(BR)"));

        // Nothing listens on loopback port 1, so the lookup cannot connect and the failure method
        // is sent with no argument.
        System.setProperty(Request.SERVER_SETTING, "http://127.0.0.1:1");
        RegionResolverPluginInterface.resolve("Region", "OnResolved", "OnFailed");
        until(() -> sent("Region.OnFailed()"));
    }

    @Test
    public void theNewestDeepLinkReachesTheRunningHostOnce() {
        // The solver is created with link 42 and then receives link 43 before it hands anything
        // on, so only the newest link should arrive.
        Robolectric.buildActivity(UrlSchemeSolverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("playkids://video/42"))).create()
                .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("playkids://video/43")));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent the solver started is the very object the running host now holds, so the link
        // went to the existing host.
        assertSame(host.get().getIntent(), started);
        assertEquals("playkids://video/43", UrlSchemeIntentPluginUnityInterface.getUrlSchemeIntent());
        // Reading the link consumes it: a second read returns an empty string.
        assertEquals("", UrlSchemeIntentPluginUnityInterface.getUrlSchemeIntent());
    }

    @Test
    public void searchSuggestsVideosAndOpensTheChosenOne() {
        // The search data is built from the same video_list JSON form the helper below produces.
        SearchIntentPluginUnityInterface.createVideoSearchDatabase("{\"video_list\":["
                + video(7, "Baby Shark", "playkids://video/7") + "," + video(8, "Counting Stars", "playkids://video/8") + "]}");
        Uri suggest = Uri.parse("content://com.drabeza.playkids/search/search_suggest_query/");
        // A misspelt title still finds the video through the fuzzy match.
        String chosen;
        // The query text is the last path segment after search_suggest_query.
        try (Cursor found = app.getContentResolver().query(Uri.withAppendedPath(suggest, "baby sharc"), null, null, null, null)) {
            assertTrue(found.moveToFirst());
            // Column 1 holds the video's title.
            assertEquals("Baby Shark", found.getString(1));
            chosen = found.getString(found.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
            // Exactly one suggestion comes back, so the other title does not match the query.
            assertFalse(found.moveToNext());
        }
        // Without a query segment the cursor is empty.
        try (Cursor none = app.getContentResolver().query(Uri.parse("content://com.drabeza.playkids/search/search_suggest_query"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }

        // the system's intent for the chosen suggestion: searchable.xml's intent data, "/", the row's data id
        Robolectric.buildActivity(SearchableActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.drabeza.playkids/video/" + Uri.encode(chosen)))).create();
        // Choosing a known video starts the host activity, and the link reaches Unity once the
        // host receives that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        host.newIntent(started);
        // The link handed over is the chosen video's intent_action.
        assertEquals("playkids://video/7", UrlSchemeIntentPluginUnityInterface.getUrlSchemeIntent());
        assertEquals("", UrlSchemeIntentPluginUnityInterface.getUrlSchemeIntent());

        Robolectric.buildActivity(SearchableActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.drabeza.playkids/video/99"))).create();
        // An id with no video starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds one video object for the search list; id, name and action vary and the other fields
     * are fixed. The name and action are inserted as they are, so they must be text that is valid
     * inside a JSON string.
     */
    private static String video(int id, String name, String action) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"description\":\"d\",\"playlist_group_name\":\"g\","
                + "\"playlist_name\":\"Songs\",\"icon\":\"http://img/" + id + "\",\"data_type\":\"video/mp4\",\"is_live\":false,"
                + "\"video_width\":1280,\"video_height\":720,\"production_year\":2018,\"duration\":60000,"
                + "\"intent_action\":\"" + action + "\"}";
    }

    @Test
    public void watchNextOffersTheVideoToContinueOrTheNextOne() throws Exception {
        // Entries a, b and c each last 100000 ms; with b at 60000 the single row is b as CONTINUE.
        WatchNextPluginUnityInterface.INSTANCE.updateWatchNextVideos(watchList(0, 60000, 0));
        assertEquals("b CONTINUE", watchNext());

        // With c at 99000 of 100000 ms the single row becomes a as NEXT.
        WatchNextPluginUnityInterface.INSTANCE.updateWatchNextVideos(watchList(0, 0, 99000));
        assertEquals("a NEXT", watchNext());

        // Too short to count: the entry stays as it was.
        WatchNextPluginUnityInterface.INSTANCE.updateWatchNextVideos(watchList(1000, 0, 0));
        assertEquals("a NEXT", watchNext());
    }

    /**
     * One entry per position, with ids a, b, c and so on from 'a' + i and a duration of 100000
     * each, so watchList(0, 60000, 0) puts b at 60000 ms. More than 26 positions would run past
     * the letters.
     */
    private static String watchList(long... positions) {
        StringBuilder json = new StringBuilder("{\"video_list\":[");
        for (int i = 0; i < positions.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"id\":\"").append((char) ('a' + i)).append("\",\"name\":\"n\",")
                    .append("\"description\":\"d\",\"icon\":\"http://img\",\"position\":").append(positions[i])
                    .append(",\"duration\":100000,\"intent_action\":\"playkids://video\"}");
        }
        return json.append("]}").toString();
    }

    private String watchNext() {
        try (Cursor rows = app.getContentResolver().query(TvContract.WatchNextPrograms.CONTENT_URI, null, null, null, null)) {
            // Each update must leave exactly one watch-next row.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            int type = rows.getInt(rows.getColumnIndex(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE));
            // Returns the row's id and type as one string, such as "b CONTINUE".
            return rows.getString(rows.getColumnIndex(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID))
                    + (type == TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT ? " NEXT" : " CONTINUE");
        }
    }

    @Test
    public void channelIsCreatedWithItsPrograms() {
        // Creation finishes inside this call: the success message is already recorded when the
        // next line checks it, with no wait.
        ChannelCreatorPluginUnityInterface.createBaseChannel("Channels", "OnCreated", "OnFailed", "{\"channelList\":["
                + "{\"type\":0,\"title\":\"Songs\",\"description\":\"d\",\"posterUri\":\"http://img/1\",\"intentUri\":\"playkids://s\",\"posterAspectRatio\":0},"
                + "{\"type\":0,\"title\":\"Stories\",\"description\":\"d\",\"posterUri\":\"http://img/2\",\"intentUri\":\"playkids://t\",\"posterAspectRatio\":0}]}");
        assertTrue(sent("Channels.OnCreated()"));
        try (Cursor channels = app.getContentResolver().query(TvContract.Channels.CONTENT_URI, null, null, null, null);
             Cursor programs = app.getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI, null, null, null, null)) {
            // One channel holds both entries of channelList as preview programs.
            assertEquals(1, channels.getCount());
            assertEquals(2, programs.getCount());
        }
        // After creating the channel the plugin asks the system to make it browsable.
        assertEquals(TvContract.ACTION_REQUEST_CHANNEL_BROWSABLE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void nativePlayerPlaysTheProtectedPlaylistAndWraps() throws Exception {
        File one = new File(app.getCacheDir(), "one.enc");
        File two = new File(app.getCacheDir(), "two.enc");
        Files.write(one.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(two.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        // The last three arguments are semicolon-separated lists read item by item in parallel,
        // three items each; the third path names a file that is never written.
        NativeVideoPlayerPluginUnityInterface.playVideo("topic", "", "video", "c", "s", "", "", "", "",
                one.getPath() + ";" + two.getPath() + ";" + new File(app.getCacheDir(), "gone.enc").getPath(), "A;B;G", "C;C;C", "i;i;i");
        // Running the main looper lets the player add its SurfaceView to the host's content view.
        ShadowLooper.idleMainLooper();
        ViewGroup content = host.get().findViewById(android.R.id.content);
        // The player's view is the last child added to the content view.
        SurfaceView surface = (SurfaceView) content.getChildAt(content.getChildCount() - 1);
        // The device's compositor gives the view a surface; here the test hands one over.
        Surface screen = new Surface(new SurfaceTexture(0));
        // A holder proxy that answers getSurface with the test's surface and returns null for
        // every other call.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? screen : null);
        // Calling surfaceCreated on each registered callback stands in for the system creating the
        // view's surface, which starts preparing the first item.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        until(() -> sent("NativeVideoPlayer.OnVideoReady(0)"));
        assertTrue(NativeVideoPlayerPluginUnityInterface.isPlaying());
        // one server serves every item while the playlist plays
        assertEquals("first", read(NativeVideoPlayerPlugin.INSTANCE.getPlayList().get(0).getMediaUri()));
        assertEquals("second", read(NativeVideoPlayerPlugin.INSTANCE.getPlayList().get(1).getMediaUri()));

        NativeVideoPlayerPluginUnityInterface.seekVideo(5000);
        // The new position is reported as soon as seekVideo returns.
        assertEquals(5000, NativeVideoPlayerPluginUnityInterface.getCurrentPosition());
        NativeVideoPlayerPluginUnityInterface.nextVideo();
        assertEquals(1, NativeVideoPlayerPluginUnityInterface.getCurrentVideoIndex());
        until(() -> sent("NativeVideoPlayer.OnVideoReady(1)"));
        // an item that can't be opened is reported
        NativeVideoPlayerPluginUnityInterface.nextVideo();
        // The third file is missing, so opening it sends OnPlayerError.
        until(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith("NativeVideoPlayer.OnPlayerError(")));
        // after an error the player only moves, opening nothing until it is prepared again
        int sentBefore = UnityPlayer.sentMessages.size();
        NativeVideoPlayerPluginUnityInterface.nextVideo();
        // Moving forward from the last item wraps to index 0, and moving back from 0 wraps to 2.
        assertEquals(0, NativeVideoPlayerPluginUnityInterface.getCurrentVideoIndex());
        NativeVideoPlayerPluginUnityInterface.previousVideo();
        assertEquals(2, NativeVideoPlayerPluginUnityInterface.getCurrentVideoIndex());
        // No buffering message since the error shows these moves did not open their items.
        assertFalse(UnityPlayer.sentMessages.subList(sentBefore, UnityPlayer.sentMessages.size()).contains("NativeVideoPlayer.OnVideoBuffering()"));

        NativeVideoPlayerPluginUnityInterface.release();
        // Release takes the SurfaceView out of the content view and stops playback.
        assertEquals(-1, content.indexOfChild(surface));
        assertFalse(NativeVideoPlayerPluginUnityInterface.isPlaying());
    }

    /**
     * Fetches the URL with java.net and decodes the whole body as UTF-8.
     */
    private static String read(Uri uri) throws Exception {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void installCreatesTheChannelWithTheProgramsOfTheCountryOrTheGlobalOnes() throws Exception {
        StandIns.channels();
        try {
            // The program initializer job runs once per country and each run is awaited until the
            // job reports finished.
            for (String country : new String[]{"BR", "US"}) {
                StandIns.kiwi().setCountry(country);
                JobService job = StandIns.initializePrograms(app);
                until(() -> shadowOf(job).getIsJobFinished());
            }
        } finally {
            // The country is put back to BR even if a run fails, because it is shared state that
            // later tests rely on.
            StandIns.kiwi().setCountry("BR");
        }
        try (Cursor channels = app.getContentResolver().query(TvContract.Channels.CONTENT_URI, null, null, null, null);
             Cursor programs = app.getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI, null, null, null, null)) {
            // Two channels, one from each run, with two BR programs followed by one US program.
            assertEquals(2, channels.getCount());
            List<String> titles = new ArrayList<>();
            while (programs.moveToNext()) {
                titles.add(programs.getString(programs.getColumnIndex(TvContract.PreviewPrograms.COLUMN_TITLE)));
            }
            assertEquals(Arrays.asList("Músicas", "Histórias", "Songs"), titles);
        }
    }

    @Test
    public void protectedVideoIsServedFromThisMachine() throws Exception {
        File video = new File(app.getCacheDir(), "clip.enc");
        Files.write(video.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        // A local file path gets a loopback http URL that serves the file's bytes.
        String local = ContentServerPluginUnityInterface.createDecryptionServerUrl(video.getPath());
        assertTrue(local, local.startsWith("http://127.0.0.1:"));
        try (InputStream in = new URL(local).openStream()) {
            assertEquals("frames", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A path that is already an http URL comes back unchanged.
        assertEquals("http://cdn/plain.mp4", ContentServerPluginUnityInterface.createDecryptionServerUrl("http://cdn/plain.mp4"));
    }

    @Test
    public void storagePathAndPermissionAnswerReachUnity() throws Exception {
        // Arguments name the Unity object and method, plus a "false" flag; the reply carries the
        // app's external files directory.
        StoragePluginUnityInterface.updatePath("Storage", "OnPath", "false");
        String path = app.getExternalFilesDir(null).getPath();
        until(() -> sent("Storage.OnPath(" + path + ")"));

        StoragePluginUnityInterface.requestPermission();
        String[] asked = shadowOf(host.get()).getLastRequestedPermission().requestedPermissions;
        // The request asks for write access to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Denying the request sends false, and a second request that is granted sends true.
        StandIns.answerPermissions(host.get(), 1, asked, PackageManager.PERMISSION_DENIED);
        StoragePluginUnityInterface.requestPermission();
        StandIns.answerPermissions(host.get(), 1, asked, PackageManager.PERMISSION_GRANTED);
        // once granted, a request is answered at once
        shadowOf(app).grantPermissions(asked);
        StoragePluginUnityInterface.requestPermission();
        // each answer reaches Unity once
        assertEquals(Arrays.asList("ApplicationStartup.OnSDPermissionChecked(false)", "ApplicationStartup.OnSDPermissionChecked(true)",
                "ApplicationStartup.OnSDPermissionChecked(true)"),
                UnityPlayer.sentMessages.stream().filter(m -> m.contains("OnSDPermissionChecked")).collect(Collectors.toList()));
    }
}
