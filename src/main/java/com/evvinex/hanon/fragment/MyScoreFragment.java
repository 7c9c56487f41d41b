/*
 * Runs a personal-center screen with an option list, an account column, a play-history list with
 * multi-select delete, favorite songs and albums, a feedback form and a version check. The option
 * list makes one child of optionContentViews visible at a time. Data comes from LoadMyScoreTask,
 * which reads history from PlayHistoryDao and favorites from CollectManager off the UI thread. It
 * then either rebinds every adapter (refresh false) or only pushes new data into the song and
 * album adapters (refresh true). A full load runs each time onUserVisibleChanged reports the
 * fragment visible with a view; option clicks, tab switches and deletes ask for refresh loads.
 * Login, logout and avatar picking run in other screens, and their results come back through
 * onActivityResult and takeSuccess, which update the account column.
 */
package com.evvinex.hanon.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TResult;
import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.AlbumAdapter;
import com.evvinex.hanon.adapter.SongListAdapter;
import com.evvinex.hanon.adapter.SelectableSongAdapter;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.SimpleCallback;
import com.evvinex.hanon.api.SimpleRestCallback;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.cache.PlayHistoryDao;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.DeviceInfoProvider;
import com.evvinex.hanon.helper.PhotoPicker;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.helper.UpdateUtils;
import com.evvinex.hanon.listener.SlideHeaderScrollListener;
import com.evvinex.hanon.phone.LoginActivity;
import com.evvinex.hanon.phone.LogoutActivity;
import com.evvinex.hanon.view.HeaderGridView;
import com.evvinex.hanon.widget.AtomView;
import com.evvinex.hanon.widget.LoadingDialog;

import java.io.File;
import java.util.List;

/**
 * songAdapter and collectListener used below are inherited from CollectResultFragment, not
 * declared here.
 */
public class MyScoreFragment extends CollectResultFragment {

    private final String logTag = "MyScoreFragment";
    private final int initialTab = 4;
    /**
     * The checks run in a fixed order: empty fields, then fast-click suppression, then email
     * format, then email length, and only then the network call, so a rejected form never reaches
     * the server.
     */
    private View.OnClickListener feedbackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String feedbackContent = feedbackContentEdit.getText().toString();
            String feedbackEmail = feedbackEmailEdit.getText().toString();
            if (TextUtils.isEmpty(feedbackContent) || TextUtils.isEmpty(feedbackEmail)) {
                Toast.makeText(context, R.string.feedback_not_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppUtils.isFastClick()) {
                return;
            }
            // 判断email的合法性
            if (!AppUtils.isValidEmail(feedbackEmail)) {
                Toast.makeText(context, R.string.feedback_email_illegal, Toast.LENGTH_SHORT).show();
                return;
            } else {// email长度限制
                int emailLength = feedbackEmail.length();
                // A 32-character address passes and a 33-character one is rejected with a toast.
                if (emailLength > 32) {
                    Toast.makeText(context, R.string.feedback_email_length_check, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The dialog is built before the network check but shown only when connected, so an
            // offline tap shows just the network tip.
            final LoadingDialog submittingDialog = new LoadingDialog(getActivity(), getResources().getString(R.string.submitting));
            if (AppUtils.isNetworkConnected(context)) {
                submittingDialog.show();
                String deviceInfo = DeviceInfoProvider.getDeviceInfo(context);
                RestClient.getClient().getUtilsService()
                        .feedback(feedbackContent + "(" + deviceInfo + ")", feedbackEmail, new SimpleRestCallback() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(context, R.string.thanks_for_feedback, Toast.LENGTH_SHORT).show();
                                // Fields are cleared only on success; onFailure only closes the
                                // dialog, so the typed text stays for another attempt.
                                feedbackContentEdit.setText("");
                                feedbackEmailEdit.setText("");
                                submittingDialog.dismiss();
                            }

                            @Override
                            public void onFailure() {
                                submittingDialog.dismiss();
                            }
                        });
            } else {
                AppUtils.showNetworkTip(context);
            }
        }
    };
    private AtomView atomSwitcher;
    private ListView playHistoryListView;
    private ListView favoriteListView;
    private HeaderGridView favoriteGridView;
    private View songAndAlbumHeaderView;
    private View historyHeaderView;
    private ListView optionListView;
    private ViewGroup optionContentViews;
    private ViewStub favoriteEmptyView;
    private ViewStub playHistoryEmptyView;
    private EditText feedbackContentEdit;
    private EditText feedbackEmailEdit;
    private SelectableSongAdapter historyAdapter;
    private PlayHistoryDao playHistoryManager;
    /**
     * Serves the edit, cancel and delete buttons wired in initActionButtons; each branch ends by
     * setting the edit mode that matches the buttons shown.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit:
                    setEditMode(true);
                    break;
                case R.id.cancel:
                    setEditMode(false);
                    break;
                case R.id.delete:
                    // Walks from the last index down so that removing a row does not shift rows
                    // still to be checked. With rows 1 and 3 selected out of five, row 3 goes
                    // first and row 1 keeps its index; a forward walk would move the old row 3 to
                    // index 2 after removing row 1.
                    for (int i = historyAdapter.getCount() - 1; i >= 0; i--) {
                        if (historyAdapter.isSelected(i)) {
                            Song removed = historyAdapter.removeSong(i);
                            // Each removal is mirrored in the play-history store by song id, so
                            // the row does not come back on the next load.
                            playHistoryManager.deletePlay(removed.getId());
                        }
                    }
                    setEditMode(false);
                    // The refresh load leaves the history adapter's data alone, so the rows
                    // removed above stay removed in the list.
                    loadData(true);
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView avatarView;
    private TextView accountName;
    private TextView latestVersionView;
    private TextView editButton;
    private TextView cancelButton;
    private TextView deleteButton;
    private Context context;
    private ArrayAdapter<String> optionAdapter;
    private AlbumAdapter albumAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w(logTag, "MyScoreFragment: onCreate!");
        super.onCreate(savedInstanceState);

        // The host activity serves as the Context for adapters, toasts and listeners for the
        // fragment's whole life.
        context = getActivity();

        playHistoryManager = new PlayHistoryDao(context);

        String[] options = getResources().getStringArray(R.array.personal_center_options);
        // Each option string fills the R.id.option text view inside layout_option_list_item.
        optionAdapter = new ArrayAdapter<>(context, R.layout.layout_option_list_item, R.id.option, options);

        historyAdapter = new SelectableSongAdapter(context);

        songAdapter = new SongListAdapter(context);

        albumAdapter = new AlbumAdapter(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.w(logTag, "MyScoreFragment: onActivityCreated!");
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.w(logTag, "MyScoreFragment: onCreateView!");
        View fragmentView = inflater.inflate(R.layout.fragment_my_score, container, false);

        optionListView = (ListView) fragmentView.findViewById(R.id.option_listview);
        playHistoryListView = (ListView) fragmentView.findViewById(R.id.play_history_listview);
        favoriteListView = (ListView) fragmentView.findViewById(R.id.favorite_listview);
        favoriteGridView = (HeaderGridView) fragmentView.findViewById(R.id.favorite_gridview);
        optionContentViews = (ViewGroup) fragmentView.findViewById(R.id.option_content_views);
        atomSwitcher = (AtomView) fragmentView.findViewById(R.id.atom_switcher);
        historyHeaderView = fragmentView.findViewById(R.id.auto_hide_header_view_history);
        playHistoryEmptyView = (ViewStub) fragmentView.findViewById(R.id.stub_play_history_empty_view);
        songAndAlbumHeaderView = fragmentView.findViewById(R.id.auto_hide_header_view_song_and_album);
        favoriteEmptyView = (ViewStub) fragmentView.findViewById(R.id.stub_favorite_empty_view);
        feedbackContentEdit = (EditText) fragmentView.findViewById(R.id.feedback_content);
        feedbackEmailEdit = (EditText) fragmentView.findViewById(R.id.feedback_email);

        // version code
        ((TextView) fragmentView.findViewById(R.id.app_version)).setText(String.valueOf(AppUtils.getAppVersion(context)));

        latestVersionView = (TextView) fragmentView.findViewById(R.id.latest_version);

        // account
        View accountView = fragmentView.findViewById(R.id.option_views);
        avatarView = (ImageView) accountView.findViewById(R.id.account_avatar);
        // A logged-in user gets the avatar picker, whose result arrives in takeSuccess; otherwise
        // the tap opens login like the header does.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.hasLogin()) {
                    PhotoPicker.showAvatarDialog(MyScoreFragment.this);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Request code 2 is paired in onActivityResult with result code 3 to refresh
                    // the account column after login.
                    startActivityForResult(intent, 2);
                }
            }
        });
        accountName = (TextView) accountView.findViewById(R.id.account_name);
        accountView.findViewById(R.id.option_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.hasLogin()) {
                    Intent intent = new Intent(getActivity(), LogoutActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Request code 4 is paired with result code 5 to refresh the account column
                    // after leaving the logout screen.
                    startActivityForResult(intent, 4);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 2);
                }
            }
        });
        LinearLayout.LayoutParams accountParams = (LinearLayout.LayoutParams) accountView.getLayoutParams();
        // The account column takes 18% of the screen width, so on a 1080 px wide screen it becomes
        // (int) 194.4 = 194 px.
        accountParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.18f);
        accountView.setLayoutParams(accountParams);
        // feedback
        View feedback = fragmentView.findViewById(R.id.feedback_button);
        feedback.setOnClickListener(feedbackClickListener);
        // check version
        View checkVersionView = fragmentView.findViewById(R.id.check_latest_version_view);
        checkVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statuses 0, 1 and 3 change anything; any other status leaves the label and
                // screen as they were.
                UpdateUtils.checkUpdateWithListener(context, new com.umeng.update.d_2() {
                    @Override
                    public void a(int updateStatus, com.umeng.update.f updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                latestVersionView.setText(R.string.latest_version_availale);
                                // For status 0 the label changes and updateInfo is passed on to
                                // the update library together with the context.
                                com.umeng.update.c_2.a(context, updateInfo);
                                break;
                            case 1: // has no update
                            case 3:
                                latestVersionView.setText(R.string.no_latest_version);
                                Toast.makeText(context, R.string.no_latest_version, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });

        // 适配上面的顶条,防止挡住下面的列表内容
        float headerHeight = context.getResources().getDimensionPixelSize(R.dimen.auto_hide_header_view_height);
        // The header is added with isSelectable false, so it cannot be clicked, but it still takes
        // list position 0 and shifts every song row down by one.
        TextView paddingView = new TextView(context);
        paddingView.setHeight((int) headerHeight);
        playHistoryListView.addHeaderView(paddingView, null, false);

        // 绑定
        playHistoryListView.setOnScrollListener(new SlideHeaderScrollListener().bindView(historyHeaderView));
        {
            // One listener instance serves both favorites views, so scrolling either one slides
            // the same songAndAlbumHeaderView.
            SlideHeaderScrollListener scrollListener = new SlideHeaderScrollListener().bindView(songAndAlbumHeaderView);

            // A fresh TextView is made for each list because a view can have only one parent.
            paddingView = new TextView(context);
            paddingView.setHeight((int) headerHeight);
            favoriteListView.addHeaderView(paddingView, null, false);
            favoriteListView.setOnScrollListener(scrollListener);

            paddingView = new TextView(context);
            paddingView.setHeight((int) headerHeight);
            favoriteGridView.addHeaderView(paddingView, null, false);
            favoriteGridView.setOnScrollListener(scrollListener);
        }

        // initActionButtons must run before any setEditMode call elsewhere, since setEditMode uses
        // the three button fields it fills.
        initActionButtons(fragmentView);

        setItemListeners();

        return fragmentView;
    }

    @Override
    public void onResume() {
        Log.w(logTag, "MyScoreFragment: onResume:" + getView());
        super.onResume();

        AnalyticsUtils.onPageStart(logTag);

        // Rereads the account on every resume, so changes made in other screens show up when this
        // one returns.
        updateAccountView();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.w(logTag, "MyScoreFragment: onPause");

        AnalyticsUtils.onPageEnd(logTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.w(logTag, "MyScoreFragment: onDestroy");

        // Hands the update helper a null listener on destroy, in place of the one the
        // version-check click installs.
        UpdateUtils.checkUpdateWithListener(context, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.w(logTag, "MyScoreFragment: onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Runs here because optionContentViews exists only after onCreateView has returned.
        adjustContentWidth();
    }

    @Override
    public void onDestroyView() {
        Log.w(logTag, "MyScoreFragment: onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(logTag, "MyScoreFragment: onActivityResult:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Other request and result pairs, such as a cancelled login, leave the account column
        // untouched.
        if ((requestCode == 2 && resultCode == 3)
                || (requestCode == 4 && resultCode == 5)) {
            updateAccountView();
        }
    }

    /**
     * No account gives the default avatar and the login prompt; an account with an empty avatar
     * URL gives the default avatar with the username; otherwise the avatar is loaded from its URL.
     */
    private void updateAccountView() {
        Account account = AccountManager.accessAccount();
        if (account == null) {
            avatarView.setImageResource(R.drawable.ic_default_account);
            accountName.setText(R.string.login_and_register);
        } else {
            String avatarUrl = account.getAvatar();
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageResource(R.drawable.ic_default_account);
            } else {
                AppRequestQueue.getRequestQueue().load(avatarUrl).into(avatarView);
            }
            accountName.setText(account.getUsername());
        }
    }

    /**
     * 按屏幕宽度调整右侧各子选项内容的宽度
     */
    private void adjustContentWidth() {
        // The 0.82 is the share left beside the 18% account column, and content takes 85% of that;
        // a 1080 px screen gives (int) (1080 × 0.82 × 0.85) = (int) 752.76 = 752 px.
        int rightWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.82f * 0.85f);
        // Starts at index 2, so the first two children keep the width from the layout.
        for (int i = 2; i < optionContentViews.getChildCount(); i++) {
            View contentView = optionContentViews.getChildAt(i);
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.width = rightWidth;
            contentView.setLayoutParams(contentParams);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean visible, Bundle params) {
        super.onUserVisibleChanged(visible, params);
        Log.w(logTag, "MyScoreFragment: MyScoreFragment: setActualVisibleToUserHint:" + getView() + " isActualVisible[" + visible + "]");

        // Skips the work when the view is gone or the fragment is hidden, since every step below
        // touches views.
        if (getView() != null && visible) {
            AppUtils.hideKeyboard(getActivity());
            setEditMode(false);
            // A non-refresh load rebinds all adapters and reselects the first option.
            loadData(false);
            updateAccountView();
        }
    }

    private void loadData(boolean refresh) {
        new LoadMyScoreTask().execute(refresh);
    }

    private void initActionButtons(View fragmentView) {
        editButton = (TextView) fragmentView.findViewById(R.id.edit);
        cancelButton = (TextView) fragmentView.findViewById(R.id.cancel);
        deleteButton = (TextView) fragmentView.findViewById(R.id.delete);

        editButton.setOnClickListener(actionClickListener);
        cancelButton.setOnClickListener(actionClickListener);
        deleteButton.setOnClickListener(actionClickListener);

        // The screen starts in browse mode, showing only the edit button.
        setEditMode(false);
    }

    private void setItemListeners() {
        // 监听itemClick方式的显示隐藏
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 显示子选项内容
                showOptionContent(position);

                // 刷新相应的子选项内容
                loadData(true);
            }
        });
        playHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (historyAdapter.isEditMode()) {
                    // The padding header sits at list position 0, so the adapter index is one less
                    // than the list position.
                    historyAdapter.toggleSelection(position - 1);
                } else {
                    if (!AppUtils.isFastClick()) {
                        // 设置当前song
                        SongHelper.setSong((Song) parent.getItemAtPosition(position));
                        SongHelper.setFragment(MyScoreFragment.this);

                        // 直接播放
                        SongHelper.playSong();
                    }
                }
            }
        });
        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtils.isFastClick()) {
                    // 设置当前song
                    SongHelper.setSong((Song) parent.getItemAtPosition(position));
                    SongHelper.setFragment(MyScoreFragment.this);

                    // 直接播放
                    SongHelper.playSong();
                }
            }
        });
        favoriteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtils.isFastClick()) {
                    Album album = (Album) parent.getItemAtPosition(position);
                    // Album taps are passed to collectListener when one is set; with no listener
                    // the tap does nothing.
                    if (collectListener != null) {
                        collectListener.onAlbumSelected(album, null);
                    }
                }
            }
        });
        atomSwitcher.setOnAtomChangeListener(new AtomView.OnAtomChangeListener() {
            @Override
            public void onAtomChanged(int position) {
                showTab(position);
            }
        });
    }

    protected void showTab(int tab) {
        // Tab 0 shows the song list and tab 1 the album grid; any other value hides both.
        favoriteListView.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        favoriteGridView.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);

        // 总是刷新数据
        loadData(true);
    }

    private void showOptionContent(int position) {
        for (int i = 0; i < optionContentViews.getChildCount(); i++) {
            View contentView = optionContentViews.getChildAt(i);
            // Option position i shows child i of optionContentViews and hides every other child,
            // so the option order must match the child order.
            contentView.setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        AppUtils.hideKeyboard(getActivity());
    }

    private void setEditMode(boolean editing) {
        // The adapter's edit mode decides whether history taps toggle selection or play the song,
        // and the buttons switch to match.
        historyAdapter.setEditMode(editing);
        if (editing) {
            editButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first picked image is used, through its compressed file path.
        Log.w(logTag, "MyScoreFragment: takeSuccess!!!path:" + result.getImages().get(0).getCompressPath());
        Glide.with(this).load(new File(result.getImages().get(0).getCompressPath())).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Exception e, @Nullable Drawable errorDrawable) {
                Log.w(logTag, "MyScoreFragment: onLoadFailed!!!!!");
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                Log.w(logTag, "MyScoreFragment: onResourceReady!!!!!");

                // The avatar view changes only after the upload succeeds. A failed upload keeps
                // the old image and shows a toast. The activity is taken now: the upload may end
                // after the fragment has left it.
                final Activity activity = getActivity();
                AccountManager.updateAvatar(resource, new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        // Both callbacks post to the UI thread so the view and toast work happens
                        // there whatever thread the callback runs on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the same bitmap that was uploaded, so no second load from
                                // the server is needed.
                                avatarView.setImageDrawable(new BitmapDrawable(activity.getResources(), resource));
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getResources().getString(R.string.fail_upload_avatar), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Fields are filled in doInBackground and read in onPostExecute, which run in that order, so
     * they need no extra guarding.
     */
    class LoadMyScoreTask extends AsyncTask<Boolean, Integer, Boolean> {

        List<Song> historySongs;
        List<Song> favoriteSongs;
        List<Album> favoriteAlbums;

        @Override
        protected Boolean doInBackground(Boolean... params) { // 在后台执行的操作
            // do query
            historySongs = playHistoryManager.getPlayHistory();
            favoriteSongs = CollectManager.queryAllFavoritedSong();
            favoriteAlbums = CollectManager.queryAllFavoriteAlbum();
            // The refresh flag passes straight through to onPostExecute to pick which path to
            // take.
            return params[0];
        }

        @Override
        protected void onPostExecute(Boolean refresh) { // 当任务完成后执行的操作
            super.onPostExecute(refresh);
            // 更新自定义的view
            // 调在UI线程中的方法主要用于对View的刷新
            if (AppUtils.isEmpty(historySongs)) {
                historyHeaderView.setVisibility(View.GONE);
                // A ViewStub still has a parent only before its first inflate; after that,
                // setVisibility on the stub is applied to the inflated view.
                if (playHistoryEmptyView.getParent() != null) {
                    playHistoryEmptyView.inflate();
                } else {
                    playHistoryEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                historyHeaderView.setVisibility(View.VISIBLE);
                playHistoryEmptyView.setVisibility(View.GONE);
            }
            // The empty view shows only when both songs and albums are empty; one album alone is
            // enough to show the tabs' header.
            if (AppUtils.isEmpty(favoriteSongs) && AppUtils.isEmpty(favoriteAlbums)) {
                songAndAlbumHeaderView.setVisibility(View.GONE);
                if (favoriteEmptyView.getParent() != null) {
                    favoriteEmptyView.inflate();
                } else {
                    favoriteEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                songAndAlbumHeaderView.setVisibility(View.VISIBLE);
                favoriteEmptyView.setVisibility(View.GONE);
            }

            // A refresh only swaps data in the two favorites adapters; history data and the option
            // list stay as they are.
            if (refresh) {
                songAdapter.setData(favoriteSongs);
                songAdapter.notifyDataSetChanged();

                albumAdapter.setData(favoriteAlbums);
                albumAdapter.notifyDataSetChanged();
            } else {
                optionListView.setAdapter(optionAdapter);
                optionListView.setItemChecked(0, true);
                // The programmatic click runs the option listener, which shows pane 0 and starts a
                // refresh load, so each full load is followed by a second, refresh load.
                optionListView.performItemClick(optionListView.getSelectedView(), 0, 0);

                // The history adapter gets new data only on this path, from a full load.
                historyAdapter.setData(historySongs);
                playHistoryListView.setAdapter(historyAdapter);

                songAdapter.setData(favoriteSongs);
                favoriteListView.setAdapter(songAdapter);

                albumAdapter.setData(favoriteAlbums);
                favoriteGridView.setAdapter(albumAdapter);

            }
        }
    }
}
