/*
 * Shows one topic and the songs in it. The topic comes from the shared PhoneBundle slot, and the
 * header shows its cover, title, serial number, description, comment count and like widget.
 * onCreate builds the header, the list and an empty adapter. onPostCreate then calls loadTopic,
 * which fills the header and asks the topic service for the topic's songs; a successful reply
 * reaches the adapter through showSongs. Tapping a song hands it to SongHelper and plays it, and
 * onResume calls SongHelper.init again each time the screen returns.
 */
package com.evvinex.hanon.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.topic.model.Topic;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Logger;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.widget.ZanView;

import java.util.List;

public class ScoreSpecialActivity extends BaseActivity {

    private ListView listView;
    private Topic topic;
    private ImageView coverImage;
    private TextView titleView;
    private TextView serialNumView;
    private TextView descView;
    private View headerView;
    private TextView discussView;
    private View feetView;
    /**
     * Last song list received for the topic; the same list is given to the adapter.
     */
    private List<Song> songs;
    private ScoreAdapter adapter;
    private ZanView zanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_score_special);
        // The header and footer are inflated with no parent, so their child views are found
        // through headerView rather than through the activity.
        headerView = View.inflate(this, R.layout.phone_layout_score_special_header, null);
        feetView = View.inflate(this, R.layout.phone_layout_score_special_feet, null);
        coverImage = (ImageView) headerView.findViewById(R.id.image);
        titleView = (TextView) headerView.findViewById(R.id.title);
        serialNumView = (TextView) headerView.findViewById(R.id.serial_num);
        descView = (TextView) headerView.findViewById(R.id.des);
        discussView = (TextView) headerView.findViewById(R.id.discuss);
        listView = (ListView) findViewById(R.id.list_view);
        zanView = (ZanView) headerView.findViewById(R.id.zan_view);
        // The header is added before setAdapter is called, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the header row, so the item is read through the parent, whose
                // wrapped adapter allows for the header, rather than from the adapter directly.
                Logger.logInfo("onItemClick", position + "<==DEBUG_B==position=>");
                // A tap that AppUtils reports as a fast click is ignored, so a quick double tap
                // does not set and start the song twice.
                if (!AppUtils.isFastClick()) {
                    SongHelper.setSong((Song) parent.getItemAtPosition(position));
                    SongHelper.playSong();
                }
            }
        });
        feetView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(ScoreSpecialActivity.this, "下一专题", Toast.LENGTH_SHORT).show();
            }
        });
        // The adapter is attached empty here, and songs reach it later through showSongs.
        if (adapter == null) {
            adapter = new ScoreAdapter(this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading waits until onCreate has finished, so every header view is already bound.
        loadTopic();
    }

    private void loadTopic() {
        // ScoreSpecialListActivity puts the chosen topic here before it starts this screen; with
        // no topic the header stays blank and no songs are requested.
        topic = PhoneBundle.getTopic();
        if (topic != null) {
            //request cover image
            AppRequestQueue.getRequestQueue().load(topic.getPic())
                    .placeholder(R.drawable.album_placeholder).into(coverImage);
            titleView.setText(topic.getTitle());
            // Appending an empty string turns the count into text before it is shown.
            discussView.setText(topic.getCommentCount() + "");
            // The like widget gets its topic, label and activity here, before zan can toggle it.
            zanView.setTopic(topic);
            zanView.setTitle("赞");
            zanView.setActivity(this);
            serialNumView.setText(topic.getSerialNum());
            // The leading spaces indent the first line of the description.
            descView.setText(("        ") + topic.getDesc());
            //request songs
            RestClient.getClient().getTopicService()
                    .requestTopicSongs(topic.getId(), new RestCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            onSongsLoaded((SongModel) data);
                        }

                        // A null result is logged and dropped, and the list keeps whatever it
                        // showed before.
                        public void onSongsLoaded(SongModel result) {
                            if (result == null) {
                                Logger.logInfo("AlbumActivity.AlbumService>>onPostExecute",
                                        "<==DEBUG_A==result is null!=>");
                                return;
                            }
                            songs = result.getWrapper().getList();
                            showSongs(songs);
                        }

                        @Override
                        public void onFailure() {
                        }

                    });
        }
    }

    private void showSongs(List<Song> list) {
        // The new list replaces the adapter's data, and the notify call makes the ListView redraw
        // its rows.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    public void discuss(View v) {
        // With no topic handed over there is nothing to discuss.
        if (topic == null) {
            return;
        }
        Intent discussIntent = new Intent(this, DiscussActivity.class);
        // The discussion screen receives the topic id under the "topicId" extra.
        discussIntent.putExtra("topicId", topic.getId());
        startActivity(discussIntent);
    }

    public void zan(View v) {
        // Liking is handled entirely by ZanView, using the topic it was given in loadTopic.
        zanView.toggleZan();
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first start, after onPostCreate has already sent the song request.
        SongHelper.init(this);
    }

    /**
     * songs adapter.
     */
    private class ScoreAdapter extends BaseListAdapter<Song> {

        protected ScoreAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows follow the view holder pattern: a recycled convertView keeps its holder in its
            // tag, so the lookups happen only when a row is inflated.
            ScoreItemHolder holder;
            if (convertView == null) {
                holder = new ScoreItemHolder();
                convertView = inflater.inflate(R.layout.phone_layout_album_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_classic_title);
                holder.artistView = (TextView) convertView.findViewById(R.id.tv_classic_artist);
                convertView.setTag(holder);
            } else {
                holder = (ScoreItemHolder) convertView.getTag();
            }
            // Here position is the adapter's own index, which does not include the header row.
            Song song = this.getItem(position);
            holder.titleView.setText(song.getTitle());
            // Only the first artist is shown, and the text is cleared when there is none, so a
            // recycled row does not keep a previous song's artist.
            if (song.hasArtist()) {
                holder.artistView.setText(song.getArtists().get(0).getName());
            } else {
                holder.artistView.setText("");
            }
            return convertView;
        }

        class ScoreItemHolder {
            TextView artistView;
            TextView titleView;
        }

    }
}
