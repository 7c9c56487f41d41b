/*
 * Calls the catalogue services through the shared RestClient against the stub server. Each test
 * checks the sizes, paging flags and counters in the answers. Calls.call posts each request and
 * runs the main looper until its callback fires. It fails the test on onFailure or on no answer
 * within 10 s. Several checks depend on the server's fixed data: four slides with one ad, eight
 * daily songs, five songs in the first tag and three in album 3001. The server is started before
 * each test.
 */
package com.evvinex.hanon.api;

import com.evvinex.hanon.api.home.model.ClassicModel;
import com.evvinex.hanon.api.home.model.DailyModel;
import com.evvinex.hanon.api.home.model.SlideItem;
import com.evvinex.hanon.api.home.model.SlideModel;
import com.evvinex.hanon.api.search.model.KeywordModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.api.song.model.SongTagsModel;
import com.evvinex.hanon.api.topic.model.TopicModel;
import com.evvinex.hanon.api.utils.model.AdModel;
import com.evvinex.hanon.api.utils.model.CountModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The catalogue calls, made through RestClient's services as the screens make them.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * getClient() returns a client shared by every test here.
     */
    private final RestClient client = RestClient.getClient();

    @Before
    public void setUp() throws Exception {
        // Calls.startServer also initialises CollectManager.
        Calls.startServer();
    }

    @Test
    public void homeListsCarryTheirSongs() {
        // The explicit type argument is needed because getWrapper() is called on the result at
        // once.
        List<SlideItem> slides = Calls.<SlideModel>call(cb -> client.getHomeService().requestHomeSlide(cb)).getWrapper().getList();
        // The server has four slides, and exactly one of them is an ad, as the count below checks.
        assertEquals(4, slides.size());
        int ads = 0;
        for (SlideItem slide : slides) {
            // every slide, the ad too, has a song with a title (the phone's banner shows it)
            assertNotNull(slide.getSong().getTitle());
            ads += slide.isAd() ? 1 : 0;
        }
        assertEquals(1, ads);
        // The server's daily list holds eight songs, each with at least one artist.
        DailyModel daily = Calls.call(cb -> client.getHomeService().requestHomeDaily(cb));
        assertEquals(8, daily.getWrapper().getList().size());
        assertNotNull(daily.getWrapper().getList().get(0).getSong().getArtists().get(0).getName());
        // The classic list starts with the song titled 致爱丽丝.
        ClassicModel top = Calls.call(cb -> client.getHomeService().requestHomeClassic(cb));
        assertEquals("致爱丽丝", top.getWrapper().getList().get(0).getTitle());
        TopicModel topic = Calls.call(cb -> client.getHomeService().requestHomeTopic(cb));
        assertEquals(1, topic.getWrapper().getList().size());
        assertNotNull(topic.getWrapper().getList().get(0).getAlbum().getTitle());
    }

    @Test
    public void tagSongsPageToTheEndAndPlaysAddUp() {
        // The first tag is the classics tag, whose songs are paged below.
        List<SongTag> tags = Calls.<SongTagsModel>call(cb -> client.getSongService().requestSongTags(cb)).getWrapper().getList();
        SongTag classics = tags.get(0);
        assertTrue(classics.url.startsWith("http://"));
        // A null cursor asks for the first page. With a page size of 3, the tag's five songs split
        // as 3 + 2.
        SongModel first = Calls.call(cb -> client.getSongService().requestSongByTag(classics.id, null, 3, cb));
        assertEquals(3, first.getWrapper().getList().size());
        // A full first page of 3 must report that more songs follow.
        assertTrue(first.getWrapper().isHasNext());
        // The cursor from the first page leads to the second, which holds the last 2 songs and no
        // further page.
        SongModel last = Calls.call(cb -> client.getSongService().requestSongByTag(classics.id, first.getWrapper().getNextCursor(), 3, cb));
        assertEquals(2, last.getWrapper().getList().size());
        assertFalse(last.getWrapper().isHasNext());

        Song song = last.getWrapper().getList().get(0);
        // Both counts are read before the play is reported, so only the difference is checked.
        // That way the test passes whatever the server started with.
        int tagPlays = Calls.<CountModel>call(cb -> client.getUtilsService().requestTagPlayCount(classics.id, cb)).playCount;
        int artistPlays = Calls.<CountModel>call(cb -> client.getUtilsService().requestArtistPlayCount(song.getArtists().get(0).getId(), cb)).playCount;
        // One reported play of this song must add one to its tag's count and one to its first
        // artist's count.
        Calls.call(cb -> client.getUtilsService().requestSongPlayStat(song.getId(), cb));
        assertEquals(tagPlays + 1, Calls.<CountModel>call(cb -> client.getUtilsService().requestTagPlayCount(classics.id, cb)).playCount);
        assertEquals(artistPlays + 1, Calls.<CountModel>call(cb -> client.getUtilsService().requestArtistPlayCount(song.getArtists().get(0).getId(), cb)).playCount);
    }

    @Test
    public void albumSongsCarryTheirScoreFile() throws Exception {
        // Album 3001 holds three songs on the server.
        SongModel songs = Calls.call(cb -> client.getAlbumService().requestSongsOfAlbum("3001", cb));
        assertEquals(3, songs.getWrapper().getList().size());
        Song song = songs.getWrapper().getList().get(0);
        // fetched as SongHelper fetches it
        HttpURLConnection connection = (HttpURLConnection) new URL(song.getMusicXml()).openConnection();
        // The score URL must be served with status 200.
        assertEquals(200, connection.getResponseCode());
        // Decoded as UTF-8 because the titles are Chinese. The score file must contain the song's
        // title.
        assertTrue(new String(read(connection.getInputStream()), "UTF-8").contains(song.getTitle()));
    }

    @Test
    public void searchAnswersTotalsPageByPage() {
        assertFalse(Calls.<KeywordModel>call(cb -> client.getSearchService().requestHotKeywords(cb)).getWrapper().getList().isEmpty());
        // Arguments are keyword, page 1 and page size 1. The answer's next cursor is the next page
        // number as text, so page 1 gives "2".
        SongModel first = Calls.call(cb -> client.getSearchService().searchSong("肖邦", 1, 1, cb));
        assertEquals(1, first.getWrapper().getList().size());
        assertEquals("2", first.getWrapper().getNextCursor());
        assertTrue(first.getWrapper().isHasNext());
        // Page 2 is the last page for this keyword.
        SongModel second = Calls.call(cb -> client.getSearchService().searchSong("肖邦", 2, 1, cb));
        assertFalse(second.getWrapper().isHasNext());
    }

    @Test
    public void adComesFromTheServer() {
        // The server answers with an ad that is to be shown and has an http image URL.
        AdModel ad = Calls.call(cb -> client.getUtilsService().requestAdInfo(cb));
        assertTrue(ad.showAd);
        assertTrue(ad.imageUrl.startsWith("http://"));
    }

    /**
     * Copies the whole stream in 4096-byte chunks until read reports the end.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
