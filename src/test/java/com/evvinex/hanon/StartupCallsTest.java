/*
 * Checks two startup calls of the splash against the stub server. The first is device
 * registration, which stores a token and an id in the app preferences. The second is migration of
 * songs in LibraryDao from old ids to new ones. The second test stops the server to make the first
 * migration fail. It then shows that a later syncUuidsIfNeeded call, made once the server is back,
 * still migrates.
 */
package com.evvinex.hanon;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinex.hanon.api.Api;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.server.StubServer;
import com.evvinex.hanon.storage.DatabaseSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The legacy host's device registration and the id migration, as the splash screen starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupCallsTest {

    @Test
    public void theSplashRegistersTheDeviceAndMigratesOldIds() throws Exception {
        // Calls.startServer also initialises CollectManager, which the splash's startup may use.
        Calls.startServer();
        Context context = RuntimeEnvironment.getApplication();
        LibraryDao library = new LibraryDao(context);
        // A song stored under the old id 101 before the splash runs. The migration is expected to
        // replace it with 2001.
        library.insertSong(new Song("101", "致爱丽丝", "", "", "409", "贝多芬", "http://old.example/101"));
        // create() alone is enough here: the calls must start in onCreate.
        Robolectric.buildActivity(SplashActivity.class).create();
        SharedPreferences app = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // Waits for both calls, since they finish in no fixed order.
        Calls.await(() -> !app.getString("token", "").isEmpty() && library.containsSong("2001"));
        assertFalse(app.getString("token", "").isEmpty());
        // The registered id is kept both in Api.id and under "id" in the app preferences.
        assertTrue(Api.id > 0);
        assertEquals(Api.id, app.getInt("id", 0));
        assertTrue(library.containsSong("2001"));
        assertFalse(library.containsSong("101"));
    }

    @Test
    public void aMigrationThatFailedIsTriedAgainAtTheNextLaunch() throws Exception {
        // Resets the shared statics, so nothing left by the previous test counts as already
        // migrated.
        Calls.newProcess();
        Calls.startServer();
        // The server is stopped right after starting, so the first migration call fails.
        StubServer.stop();
        LibraryDao library = new LibraryDao(RuntimeEnvironment.getApplication());
        library.insertSong(new Song("101", "致爱丽丝", "", "", "409", "贝多芬", "http://old.example/101"));
        DatabaseSync.syncUuidsIfNeeded();
        // Lets the main looper run for a full second whatever happens, so the failed call's
        // callback is handled before the server returns.
        long end = System.currentTimeMillis() + 1000;
        Calls.await(() -> System.currentTimeMillis() > end);

        // With the server back, the second try must migrate. waitFor fails the test if 2001 never
        // appears within 10 s.
        Calls.startServer();
        DatabaseSync.syncUuidsIfNeeded();
        Calls.waitFor(() -> library.containsSong("2001"));
    }
}
