/*
 * Checks the query parameters ApiUtils builds into catalogue URLs from the Api client fields and
 * the AccountManager login state.
 */
package com.evvinex.hanon.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.evvinex.hanon.api.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {

    @After
    public void tearDown() {
        AccountManager.ticket = null;
        AccountManager.userId = null;
    }

    @Test
    public void urlsCarryTheClientParametersAndTheTicketOnlyWhenLoggedIn() {
        // Logged out: the URLs must carry no ticket parameter p.
        AccountManager.ticket = null;
        Api.hd = "1";
        Api.platform = Api.Platform.ANDROID.value;
        // An empty cursor counts as none, so the URL has no cursor parameter.
        Uri group = Uri.parse(ApiUtils.getSongGroupUrl("classic", "", 20));
        assertTrue(group.getPath().endsWith("/song/byCategory"));
        assertTrue("classic".equals(group.getQueryParameter("category")) && "20".equals(group.getQueryParameter("limit")));
        assertTrue("1".equals(group.getQueryParameter("hd")) && "android".equals(group.getQueryParameter("platform")));
        assertFalse(group.getQueryParameterNames().contains("cursor"));
        assertFalse(group.getQueryParameterNames().contains("p"));

        AccountManager.userId = "u1";
        // The space checks that the ticket is encoded. getQueryParameter decodes it back to "t k".
        AccountManager.ticket = "t k";
        Uri album = Uri.parse(ApiUtils.getAlbumGroupUrl("3"));
        // Album id 3 becomes the path segment ac-3.
        assertTrue(album.getPath().endsWith("/album/ac-3"));
        assertTrue("t k".equals(album.getQueryParameter("p")));
        // A non-empty cursor, here n, is passed on as the cursor parameter.
        assertTrue("n".equals(Uri.parse(ApiUtils.getSongGroupUrl("c", "n", 20)).getQueryParameter("cursor")));
    }
}
