/*
 * Handles push broadcasts: onReceive routes two intent actions to handleReceived and handleOpened.
 * Both read a string extra as JSON, take an integer type from it, map it through PushType.fromCode
 * and branch on whether the device is a tablet. handleOpened sets the shared PushState flag before
 * it starts a song or a screen, and some of its branches clear the flag again.
 */
package com.evvinex.hanon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.b.f;

import com.evvinex.hanon.MainActivity;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.phone.AlbumActivity;
import com.evvinex.hanon.phone.MusicianActivity;
import com.evvinex.hanon.phone.MyNewsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored.
		if (action.equals(f.g)) {
			handleReceived(context, intent);
		} else if (action.equals(f.h_3)) {
			handleOpened(context, intent);
		}
	}

	private void handleReceived(Context context, Intent intent) {
		// Stays 0 if the extra is not valid JSON or lacks the type key; fromCode maps 0 to
		// TestForUnsupported, so nothing happens.
		int type = 0;
		String extra = intent
				.getStringExtra(f.x);
		Log.d("PushReceiver", "dealNotificationReceived extras:" + extra);
		try {
			JSONObject json = new JSONObject(extra);
			type = json.getInt(PushState.typeKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean tablet = AppUtils.isTablet(context);
		// Tablets do nothing for any type; only phones act, and only on Message (code 2).
		if (tablet) {
			switch (PushType.fromCode(type)) {
			default:
				break;
			}
		} else {
			switch (PushType.fromCode(type)) {
			case Message:
				AppUtils.onNewMessage();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles a tapped notification. Keys are read in order, so a missing t or id leaves it and every
	 * later field at its default; a missing title or other leaves only that field empty.
	 */
	private void handleOpened(Context context, Intent intent) {
		int type = 0;

		String id = "";
		String title = "";
		String other = "";

		String extra = intent
				.getStringExtra(f.x);
		Log.d("PushReceiver", "dealNotificationOpened extras:" + extra);
		try {
			JSONObject json = new JSONObject(extra);
			type = json.getInt(PushState.typeKey);
			id = json.getString(PushState.idKey);
			title = json.optString(PushState.titleKey);
			other = json.optString(PushState.otherKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set before dispatch; the default and Artist branches clear it, so it stays set only for
		// the screens that read it.
		PushState.markOpened();

		boolean tablet = AppUtils.isTablet(context);
		if (tablet) {
			switch (PushType.fromCode(type)) {
			// The song is built from the payload alone, with other used as its music XML;
			// SongHelper gets the context before the song and before restart.
			case Song:
				Song song = new Song();
				song.setId(id);
				song.setTitle(title);
				song.setMusicXml(other);
				SongHelper.setContext(context);
				SongHelper.setSong(song);
				SongHelper.restart();
				break;

			case Category:
				// Reuses the incoming intent, so its original extras travel with the added ones;
				// tablets get this main screen and phones the one in the phone package, both on
				// tab 1.
				intent.setClass(context, MainActivity.class);
				intent.putExtra("tab", 1);
				intent.putExtra(PushState.idKey, id);
				intent.putExtra(PushState.otherKey, other);
				// setFlags replaces any flags the intent already had; NEW_TASK is required when an
				// activity is started from a non-activity context such as the one a receiver gets.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case Artist:
				intent.setClass(context, MusicianActivity.class);
				intent.putExtra(PushState.idKey, id);
				intent.putExtra(PushState.otherKey, other);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				PushState.clearOpened();
				break;
			// On tablets Album and Message also land here, so a payload with t 5 clears the flag
			// and opens nothing.
			default:
				PushState.clearOpened();
				break;
			}
		} else {
			switch (PushType.fromCode(type)) {
			case Song:
				Song song = new Song();
				song.setId(id);
				song.setTitle(title);
				song.setMusicXml(other);
				SongHelper.setContext(context);
				SongHelper.setSong(song);
				SongHelper.restart();
				break;
			case Category:
				intent.setClass(context, com.evvinex.hanon.phone.MainActivity.class);
				intent.putExtra("tab", 1);
				intent.putExtra(PushState.idKey, id);
				intent.putExtra(PushState.otherKey, other);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case Artist:
				intent.setClass(context, MusicianActivity.class);
				intent.putExtra(PushState.idKey, id);
				intent.putExtra(PushState.otherKey, other);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				PushState.clearOpened();
				break;
			// Only phones open albums, on tab 3, and this is the only branch that passes the title
			// along.
			case Album:
				intent.setClass(context, AlbumActivity.class);
				intent.putExtra("tab", 3);
				intent.putExtra(PushState.idKey, id);
				intent.putExtra(PushState.titleKey, title);
				intent.putExtra(PushState.otherKey, other);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case Message:
				// No id, title or other is added here; the screen sees only what the reused intent
				// already carried.
				intent.setClass(context, MyNewsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			default:
				PushState.clearOpened();
				break;
			}
		}
	}
}
