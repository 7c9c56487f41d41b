/*
 * Builds one shared Retrofit adapter and hands out lazily created service proxies for the app's
 * REST endpoints. The first getClient call creates the singleton. It also sets up a Gson converter
 * that keeps Java field names as JSON keys, an OkHttp client with 10-second connect and read
 * timeouts, and an interceptor that adds common query parameters to each request. Each
 * get...Service method then creates its proxy from that adapter on first use and caches it in an
 * instance field, so later calls return the same object.
 */
package com.evvinex.hanon.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.AccountService;
import com.evvinex.hanon.api.album.AlbumService;
import com.evvinex.hanon.api.artist.ArtistService;
import com.evvinex.hanon.api.collect.CollectService;
import com.evvinex.hanon.api.home.HomeService;
import com.evvinex.hanon.api.message.MessageService;
import com.evvinex.hanon.api.search.SearchService;
import com.evvinex.hanon.api.song.SongService;
import com.evvinex.hanon.api.topic.TopicService;
import com.evvinex.hanon.api.utils.UtilsService;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient
{

    /**
     * Created together with sRestAdapter inside getClient; null until the first call.
     */
    private static RestClient sRestClient;
    /**
     * Static and assigned only in getClient, so the service getters rely on the instance having
     * been obtained through getClient.
     */
    private static RestAdapter sRestAdapter;

    /**
     * Service proxies, each null until its getter first runs.
     */
    private HomeService mHomeService;
    private UtilsService mUtilsService;
    private SongService mSongService;
    private AlbumService mAlbumService;
    private ArtistService mArtistService;
    private TopicService mTopicService;
    private SearchService mSearchService;
    private CollectService mCollectService;
    private MessageService mMessageService;
    private AccountService mAccountService;

    /**
     * Lazy singleton: only the first call builds the client and adapter; later calls return the
     * same instance without rebuilding anything.
     */
    public static RestClient getClient()
    {
        if (sRestClient == null)
        {
            sRestClient = new RestClient();
            // IDENTITY naming maps JSON keys to Java fields spelled exactly the same, e.g. a key
            // userId fills a field userId, with no case conversion.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(
                    FieldNamingPolicy.IDENTITY).create();
            OkHttpClient okHttpClient = new OkHttpClient();
            // Both timeouts are 10 seconds, so a stalled connect or read fails the call instead of
            // hanging.
            okHttpClient.setReadTimeout(10L, TimeUnit.SECONDS);
            okHttpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
            // Every request carries the login ticket, so request logging stays off.
            sRestAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://api.music-service.example")
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(new RequestInterceptor()
                    {
                        @Override
                        public void intercept(RequestFacade request)
                        {
                            request.addQueryParam("hd", Api.hd);
                            request.addQueryParam("appver", Api.appver);
                            request.addQueryParam("platform", Api.platform);
                            request.addQueryParam("channel", Api.channel);
                            // The ticket is added under the p key only when both ticket and userId
                            // are non-empty; requests made while logged out go out without it.
                            if (AccountManager.hasLogin())
                            {
                                request.addQueryParam("p", AccountManager.ticket);
                            }
                        }
                    })
                    .setConverter(new GsonConverter(gson))
                    .setClient(new OkClient(okHttpClient))
                    .build();
        }

        return sRestClient;
    }

    /**
     * Same pattern in each getter below: create the proxy once from the shared adapter, cache it
     * in its field, and return the cached one.
     */
    public HomeService getHomeService()
    {
        if (mHomeService == null)
        {
            mHomeService = sRestAdapter.create(HomeService.class);
        }
        return mHomeService;
    }

    public SongService getSongService()
    {

        if (mSongService == null)
        {
            mSongService = sRestAdapter.create(SongService.class);
        }
        return mSongService;
    }

    public AlbumService getAlbumService()
    {
        if (mAlbumService == null)
        {
            mAlbumService = sRestAdapter.create(AlbumService.class);
        }
        return mAlbumService;
    }

    public ArtistService getArtistService()
    {
        if (mArtistService == null)
        {
            mArtistService = sRestAdapter.create(ArtistService.class);
        }
        return mArtistService;
    }

    public TopicService getTopicService()
    {
        if (mTopicService == null)
        {
            mTopicService = sRestAdapter.create(TopicService.class);
        }
        return mTopicService;
    }

    public SearchService getSearchService()
    {
        if (mSearchService == null)
        {
            mSearchService = sRestAdapter.create(SearchService.class);
        }
        return mSearchService;
    }

    public CollectService getCollectService()
    {
        if (mCollectService == null)
        {
            mCollectService = sRestAdapter.create(CollectService.class);
        }
        return mCollectService;
    }

    public MessageService getMessageService()
    {
        if (mMessageService == null)
        {
            mMessageService = sRestAdapter.create(MessageService.class);
        }
        return mMessageService;
    }

    public AccountService getAccountService()
    {
        if (mAccountService == null)
        {
            mAccountService = sRestAdapter.create(AccountService.class);
        }
        return mAccountService;
    }

    public UtilsService getUtilsService()
    {
        if (mUtilsService == null)
        {
            mUtilsService = sRestAdapter.create(UtilsService.class);
        }
        return mUtilsService;
    }

}
