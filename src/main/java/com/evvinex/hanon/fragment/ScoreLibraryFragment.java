/*
 * Shows the song tags fetched from the server in a grid, with a loading dialog open while the
 * request runs. The request starts in onViewCreated; on success the tags go into a new
 * SongTagAdapter on the grid, and on failure a toast is shown. The dialog is closed on success, on
 * failure and again in onDestroyView. Tapping a tag opens TagDetailActivity with that tag as an
 * extra.
 */
package com.evvinex.hanon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.TagDetailActivity;
import com.evvinex.hanon.adapter.SongListAdapter;
import com.evvinex.hanon.adapter.SongTagAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.api.song.model.SongTagsModel;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.widget.LoadingDialog;

import java.util.List;

public class ScoreLibraryFragment extends CollectResultFragment implements AdapterView.OnItemClickListener {

    private final String logTag = "ScoreLibraryFragment";
    private final int initialPage = 1;
    private final int pageSize = 20;
    private Context context;
    private LoadingDialog loadingDialog;

    private GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w(logTag, "ScoreLibraryFragment: onCreate");
        super.onCreate(savedInstanceState);

        context = getActivity();

        songAdapter = new SongListAdapter(context);

        // Built once in onCreate and reused, so each new view's request shows the same dialog.
        loadingDialog = new LoadingDialog(context, context.getResources().getString(R.string.loading));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.w(logTag, "ScoreLibraryFragment: onActivityCreated!");
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.w(logTag, "ScoreLibraryFragment: onCreateView");
        View fragmentView = inflater.inflate(R.layout.fragment_score_library, container, false);

        gridView = (GridView) fragmentView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.w(logTag, "ScoreLibraryFragment: onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // The dialog is shown before the request so that it covers the whole wait for the reply.
        loadingDialog.show();
        RestClient.getClient().getSongService().requestSongTags(new RestCallback<SongTagsModel>() {
            @Override
            public void onSuccess(SongTagsModel response) {
                showSongTags(response);
            }

            public void showSongTags(SongTagsModel songTagsModel) {
                // A reply that arrives after the view has gone fills nothing.
                if (getView() == null)
                    return;
                // The adapter is rebuilt on each reply rather than reused, so the grid always
                // shows the latest list.
                List<SongTag> songTags = songTagsModel.getWrapper().getList();
                SongTagAdapter songTagAdapter = new SongTagAdapter(context);
                songTagAdapter.setData(songTags);
                gridView.setAdapter(songTagAdapter);
                // Dismissed only after the adapter is set, so the dialog stays up until the tags
                // are on screen.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure() {
                Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        Log.w(logTag, "ScoreLibraryFragment: onResume");
        super.onResume();

        AnalyticsUtils.onPageStart(logTag);

    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsUtils.onPageEnd(logTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.w(logTag, "ScoreLibraryFragment: onDestroy");
    }

    @Override
    public void onDestroyView() {
        Log.w(logTag, "ScoreLibraryFragment: onDestroyView");
        super.onDestroyView();
        // Closing here covers a view that goes away while the request is still running.
        loadingDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SongTag songTag = (SongTag) parent.getItemAtPosition(position);
        Intent intent = new Intent(context, TagDetailActivity.class);
        // The tag travels under the "songTag" key, which the opened activity must read with the
        // same key; putExtra needs SongTag to be Serializable or Parcelable.
        intent.putExtra("songTag", songTag);
        startActivity(intent);
    }
}
