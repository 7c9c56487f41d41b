/*
 * A search screen with a home page of saved history and hot keywords, and a result page where
 * typeView switches between a song list and an album grid. Submitting a query, tapping a keyword,
 * or scrolling to the bottom of the song list all call search(), which sends a song request and an
 * album request and saves the keyword to history on a background thread. The two callbacks append
 * each reply to the songs and albums lists, which live from onCreate on and so outlast view
 * recreation. Song paging is driven by footerView's page counter, while albumPage records the page
 * of the latest album request. onUserVisibleChanged acts only once the view exists, then resets to
 * the home page, applies any pending push query and loads hot keywords.
 */
package com.evvinex.hanon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.AlbumAdapter;
import com.evvinex.hanon.adapter.SongListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.api.search.SearchService;
import com.evvinex.hanon.api.search.model.HotKeyword;
import com.evvinex.hanon.api.search.model.KeywordModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.cache.SearchHistoryDao;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.listener.LoadMoreScrollListener;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.widget.AtomView;
import com.evvinex.hanon.widget.LoadMoreView;
import com.evvinex.hanon.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchFragment extends CollectResultFragment {

    private static final String TAG = "SearchFragment";
    private final static int VIEW_EMPTY = 0;
    private final static int VIEW_HISTORY = 1;
    /**
     * VIEW_HOME and VIEW_RESULT are child indices in contentView, so the first child must be the
     * home page and the second the result page for showPage to work.
     */
    private static final int VIEW_HOME = 0;
    private static final int VIEW_RESULT = 1;
    private static final int TYPE_ALBUM = 3;
    /**
     * The number of items asked for in each song and album request.
     */
    private static final int PAGE_SIZE = 20;

    private Context context;
    private FrameLayout contentView;
    private SearchView searchView;
    private TextView cancelButton;
    private ListView historyListView;
    private ListView hotListView;
    private ListView songListView;
    private GridView albumGridView;

    private AtomView typeView;
    private LoadMoreView footerView;
    private TextView emptyTextView;
    private TextView requestScoreView;

    private SearchService searchService;
    private List<Song> songs;
    private List<Album> albums;
    private AlbumAdapter albumAdapter;
    private LoadingDialog loadingDialog;
    private SearchHistoryDao searchHistory;
    /**
     * The page passed to the latest search(); albumCallback uses it to decide whether to replace
     * or extend the album list.
     */
    private int albumPage;

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            footerView.clear();
            search(query, footerView.getCurrentPage());
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to SearchView's default handling, so typing
            // alone never starts a search.
            return false;
        }
    };

    private AdapterView.OnItemClickListener keywordClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both the history and hot lists are built from maps keyed "keyword", so one listener
            // can read either.
            Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
            String keyword = map.get("keyword");
            // Passing false means setQuery does not fire onQueryTextSubmit, so the explicit search
            // below is the only request for this tap.
            searchView.setQuery(keyword, false);
            footerView.clear();
            search(keyword, footerView.getCurrentPage());
        }
    };

    private AtomView.OnAtomChangeListener atomChangeListener = new AtomView.OnAtomChangeListener() {

        @Override
        public void onAtomChanged(int position) {
            showResultView(position);
        }
    };

    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener() {

        @Override
        public void onReachBottom() {
            // This guard stops a second request while one is pending and stops all requests once
            // the last page has arrived.
            if (!footerView.isLoadedAll() && !footerView.isLoading()) {
                footerView.showLoading();
                search(searchView.getQuery().toString(), footerView.getCurrentPage());
            }
        }
    };

    private RestCallback<SongModel> songCallback = new RestCallback<SongModel>() {

        @Override
        public void onSuccess(SongModel model) {
            loadingDialog.dismiss();
            // A reply that arrives after the view has gone fills nothing.
            if (getView() == null)
                return;
            WrapperModel<Song> wrapper = model.getWrapper();
            if (wrapper != null && wrapper.getList() != null) {
                List<Song> newList = wrapper.getList();
                // When the server reports no further page, the footer is marked loaded, which
                // skips the page increment below and blocks later scroll loads.
                if (!wrapper.isHasNext())
                    footerView.showLoaded();

                // Page 0 means a fresh query, so results from the previous query are dropped
                // before the new ones are added.
                if (footerView.getCurrentPage() == 0)
                    songs.clear();

                songs.addAll(newList);
                songAdapter.setData(songs);
                if (footerView.getCurrentPage() == 0) {
                    songListView.setAdapter(songAdapter);
                    String text = getResources().getString(R.string.search_result_type_song_count);
                    Object nextCursor = wrapper.getNextCursor();
                    // The next-cursor value fills the count in the song tab label, and 0 is shown
                    // when it is null.
                    Object tot = nextCursor == null ? 0 : nextCursor;
                    typeView.setStartText(String.format(text, tot));
                } else {
                    songAdapter.notifyDataSetChanged();
                }
                // For example, after page 0 arrives with more to come, the footer goes idle and
                // its page becomes 1, so the next scroll requests page 1, which search() sends as
                // page 2.
                if (!footerView.isLoadedAll()) {
                    footerView.setIdle();
                    footerView.incrementPage();
                }
                showPage(VIEW_RESULT);
                showEmptyState();
                showHistory();
            } else {
                // A reply without a list resets the footer so a later scroll can retry the same
                // page.
                footerView.setIdle();
                Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
            footerView.setIdle();
            Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
        }

    };

    private RestCallback<AlbumModel> albumCallback = new RestCallback<AlbumModel>() {

        @Override
        public void onSuccess(AlbumModel model) {
            loadingDialog.dismiss();
            // A reply that arrives after the view has gone fills nothing.
            if (getView() == null)
                return;
            WrapperModel<Album> wrapper = model.getWrapper();
            if (wrapper != null && wrapper.getList() != null) {
                List<Album> newList = wrapper.getList();
                // The page is the one search() requested, whichever reply comes first.
                if (albumPage == 0)
                    albums.clear();
                albums.addAll(newList);
                albumAdapter.setData(albums);
                // A fresh album search sets the adapter and the tab label, while a later page only
                // refreshes the grid.
                if (albumPage == 0) {
                    albumGridView.setAdapter(albumAdapter);
                    String text = getResources().getString(R.string.search_result_type_album_count);
                    Object nextCursor = wrapper.getNextCursor();
                    Object tot = nextCursor == null ? 0 : nextCursor;
                    typeView.setEndText(String.format(text, tot));
                } else {
                    albumAdapter.notifyDataSetChanged();
                }
                // Unlike the song reply, the album reply leaves the footer and the visible page
                // unchanged.
                showEmptyState();
            } else {
                Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
            Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w(TAG, "SearchFragment: onCreate");
        super.onCreate(savedInstanceState);
        // The activity serves as context for the adapters, the history store and the dialog, all
        // of which are created once here before any view exists.
        context = getActivity();
        songs = new ArrayList<Song>();
        albums = new ArrayList<Album>();
        songAdapter = new SongListAdapter(context);
        albumAdapter = new AlbumAdapter(context);
        searchHistory = new SearchHistoryDao(context);
        searchService = RestClient.getClient().getSearchService();
        loadingDialog = new LoadingDialog(context, context.getResources().getString(R.string.loading));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.w(TAG, "SearchFragment: onActivityCreated!");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.w(TAG, "SearchFragment: onCreateView");
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        searchView = (SearchView) root.findViewById(R.id.search_view);
        cancelButton = (TextView) root.findViewById(R.id.search_cancel);

        contentView = (FrameLayout) root.findViewById(R.id.search_content_view);
        songListView = (ListView) root.findViewById(R.id.search_result_listview);
        albumGridView = (GridView) root.findViewById(R.id.search_result_gridview);
        typeView = (AtomView) root.findViewById(R.id.search_result_type_view);
        emptyTextView = (TextView) root.findViewById(R.id.empty_text_view);
        requestScoreView = (TextView) root.findViewById(R.id.request_score_view);
        songListView.setEmptyView(root.findViewById(R.id.empty));
        historyListView = (ListView) root.findViewById(R.id.search_history_listview);
        historyListView.setEmptyView(root.findViewById(R.id.history_empty_view));
        hotListView = (ListView) root.findViewById(R.id.search_hot_listview);

        // Each view gets its own footer, since a view can sit in one list only. It is added before
        // any adapter is set, which older ListView versions require. false makes it non-selectable.
        footerView = new LoadMoreView(context);
        songListView.addFooterView(footerView, null, false);
        // Loading more is triggered only from the song list; the album grid has no scroll
        // listener.
        songListView.setOnScrollListener(scrollListener);

        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // isFastClick filters out repeated taps, so one tap starts one playback.
                if (!AppUtils.isFastClick()) {
                    searchView.clearFocus();
                    // playSong takes no arguments, so the song and this fragment must be stored in
                    // SongHelper first.
                    SongHelper.setSong((Song) adapterView.getItemAtPosition(position));
                    SongHelper.setFragment(SearchFragment.this);
                    SongHelper.playSong();
                }
            }
        });

        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!AppUtils.isFastClick()) {
                    Album album = (Album) adapterView.getItemAtPosition(position);
                    // An album is forwarded only when a listener is attached; the bundle passes
                    // the tap position as both categoryId and atomType.
                    if (album != null && collectListener != null) {
                        Bundle extra = new Bundle();
                        extra.putInt("page", TYPE_ALBUM);
                        extra.putInt("categoryId", position);
                        extra.putInt("atomType", position);
                        collectListener.onAlbumSelected(album, extra);
                    }
                }
            }
        });

        searchView.setOnQueryTextListener(queryTextListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning home also clears the query, since showPage resets it for VIEW_HOME.
                showPage(VIEW_HOME);
            }
        });

        typeView.setOnAtomChangeListener(atomChangeListener);
        historyListView.setOnItemClickListener(keywordClickListener);
        hotListView.setOnItemClickListener(keywordClickListener);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.w(TAG, "SearchFragment: onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        showPage(VIEW_HOME);
        showHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "SearchFragment: onDestroy");
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "SearchFragment: onDestroyView");
        super.onDestroyView();
        // The loading dialog is dismissed with the view so it never stays on screen after the view
        // is gone.
        loadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        Log.w(TAG, "SearchFragment: onResume");
        super.onResume();
        // The page start and end calls are paired through onResume and onPause, using TAG as the
        // page name.
        AnalyticsUtils.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        Log.w(TAG, "SearchFragment: onPause");
        super.onPause();
        AnalyticsUtils.onPageEnd(TAG);
    }

    /**
     * might be called before onCreateView
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser, Bundle extra) {
        Log.w(TAG, "SearchFragment: setActualVisibleToUserHint");
        super.onUserVisibleChanged(isVisibleToUser, extra);
        // Without a view, the fields bound in onCreateView are still null, so nothing is done
        // until the view exists.
        if (getView() != null && isVisibleToUser) {
            showPage(VIEW_HOME);
            // applyPushQuery runs after showPage has cleared the query, so a pending push query is
            // not wiped out.
            applyPushQuery(extra);
            searchView.requestFocus(View.FOCUS_UP, null);
            if (AppUtils.isNetworkAvailable(context)) {
                searchService.requestHotKeywords(new RestCallback<KeywordModel>() {
                    @Override
                    public void onSuccess(KeywordModel model) {
                        // A reply missing either its wrapper or its list counts as a failure and
                        // only shows a toast.
                        List<HotKeyword> list = model.getWrapper() == null ? null : model.getWrapper().getList();
                        if (list == null) {
                            Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            List<Map<String, String>> adapterList = new ArrayList<>();
                            for (HotKeyword keyword : list) {
                                Map<String, String> map = new HashMap<>();
                                map.put("keyword", keyword.getKeyword());
                                adapterList.add(map);
                            }
                            // The hot list uses the same map shape and row layout as the history
                            // list, so keywordClickListener serves both.
                            SimpleAdapter adapter = new SimpleAdapter(context, adapterList, R.layout.layout_simple_text,
                                    new String[]{"keyword"}, new int[]{R.id.text});
                            hotListView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            } else {
                AppUtils.showNetworkError(context);
            }
        }
    }

    private void applyPushQuery(final Bundle extra) {
        // The pending push is cleared once its query is scheduled, so it runs only once and not on
        // every later visit.
        if (PushState.isOpened()) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Submitting with true fires onQueryTextSubmit, so a pushed query follows the
                    // same path as a typed one; its text comes from the "other" extra.
                    searchView.setQuery(extra.getString("other"), true);
                }
            }, 200);
            PushState.clearOpened();
        }
    }

    private void showEmptyState() {
        // The message and tip are rebuilt whenever either list is empty after a reply.
        if (AppUtils.isEmpty(songs) || AppUtils.isEmpty(albums)) {
            String keyword = searchView.getQuery().toString();
            String result = String.format(getResources().getString(R.string.search_result_empty), keyword);
            // Only the first match of the keyword in the formatted message is coloured red.
            int start = result.indexOf(keyword);
            int end = start + keyword.length();
            emptyTextView.setText(AppUtils.colorText(result, getResources().getColor(R.color.app_red), start, end));

            String hereWord = getResources().getString(R.string.index_here_word);
            String text = getResources().getString(R.string.request_score_tips);
            int startS = text.indexOf(hereWord);
            int endS = startS + hereWord.length();
            SpannableString ss = AppUtils.colorText(text, getResources().getColor(R.color.app_blue), startS, endS);
            requestScoreView.setText(ss);
            Linkify.addLinks(requestScoreView, Linkify.WEB_URLS);
            // hereWord is compiled as a regular expression, so its characters are read as regex
            // syntax; each match is linked using the scheme below.
            Pattern pattern = Pattern.compile(hereWord);
            String scheme = "http://requests.example/req?from=android";
            Linkify.addLinks(requestScoreView, pattern, scheme);
        }
    }

    private void showPage(int index) {
        int count = contentView.getChildCount();
        // Exactly one child, the one at index, is shown and every other child is set to GONE.
        for (int i = 0; i < count; i++) {
            if (i == index) {
                contentView.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                contentView.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // The cancel button takes up space while hidden, so the search bar keeps its width on both
        // pages.
        cancelButton.setVisibility(index == VIEW_RESULT ? View.VISIBLE : View.INVISIBLE);
        if (searchView != null && index == VIEW_HOME)
            searchView.setQuery("", false);
        // Every page switch resets the type view to its first item, the song tab.
        typeView.clickItem(0);
        AppUtils.hideKeyboard(getActivity());
    }

    private void showResultView(int type) {
        // Type 0 shows the songs and type 1 the albums; any other value hides both.
        songListView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        albumGridView.setVisibility(1 == type ? View.VISIBLE : View.GONE);
    }

    private void search(String text, int page) {
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNetworkError(context);
        } else {
            // The blocking dialog appears only for a fresh search; later pages show progress in
            // the footer.
            if (page == 0)
                loadingDialog.show();
            albumPage = page;
            // Each request uses page + 1, so footer page 0 asks the service for page 1.
            searchService.searchSong(text, page + 1, PAGE_SIZE, songCallback);
            searchService.searchAlbum(text, page + 1, PAGE_SIZE, albumCallback);
            // History is saved on every call, including each load-more request for the same text.
            saveHistory(text);
        }
    }

    private void saveHistory(final String keyword) {
        // Each save runs on a new thread so the history store is not touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A stored keyword is updated rather than inserted a second time.
                if (searchHistory.containsKeyword(keyword))
                    searchHistory.updateKeyword(keyword);
                else
                    searchHistory.insertKeyword(keyword);
            }
        }).start();
    }

    private void showHistory() {
        // At most ten history keywords are shown, in the order getHotKeywords returns them.
        final int TOP = 10;
        List<Map<String, String>> histories = new ArrayList<>();
        List<HotKeyword> items = searchHistory.getHotKeywords(TOP);
        for (HotKeyword keyword : items) {
            Map<String, String> map = new HashMap<>();
            map.put("keyword", keyword.getKeyword());
            histories.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, histories, R.layout.layout_simple_text,
                new String[]{"keyword"}, new int[]{R.id.text});
        // A new adapter is built on every call, so the list always reflects what the store returns
        // at that moment.
        historyListView.setAdapter(adapter);
    }
}
