/*
 * Central screen navigation: each open method builds an explicit Intent carrying a Parcelable
 * under a fixed key, and the matching parse method reads it back on the receiving screen, so the
 * "tag" and "artist" keys must stay the same on both sides.
 */
package com.evvinex.hanon.helper;

import android.content.Context;
import android.content.Intent;

import com.evvinex.hanon.MusicianInfoActivity;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.phone.MusicianDescActivity;
import com.evvinex.hanon.phone.TagActivity;

public class Navigator {

	public static void openTag(Context activity, SongTag tag) {
		Intent i = new Intent(activity, TagActivity.class);
		i.putExtra("tag", tag);
		activity.startActivity(i);
	}

	public static SongTag parseTag(Intent intent) {
		return intent.getParcelableExtra("tag");
	}
	
	/**
	 * Starts no activity itself; it hands the song to SongHelper, whose playSong decides between
	 * opening the score at once and downloading it first.
	 */
	public static void playSong(Context activity, Song song) {
		SongHelper.setSong(song);
		SongHelper.playSong();
	}

	public static void openArtist(Context activity, Artist artist) {
		Intent i = new Intent(activity, MusicianDescActivity.class);
		i.putExtra("artist", artist);
		activity.startActivity(i);
	}

	public static Artist parseArtist(Intent intent) {
		return intent.getParcelableExtra("artist");
	}

    public static void openMusician(Context activity, Artist artist) {
        Intent intent = new Intent();
        // Tablets get the top-level MusicianInfoActivity and phones get the one in the phone
        // package; both receive the artist under the same "artist" key, which parseArtist reads.
        if(AppUtils.isTablet(activity)) {
            intent.setClass(activity, MusicianInfoActivity.class);
        } else {
            intent.setClass(activity,  com.evvinex.hanon.phone.MusicianInfoActivity.class);
        }
        intent.putExtra("artist", artist);
        activity.startActivity(intent);
    }

}
