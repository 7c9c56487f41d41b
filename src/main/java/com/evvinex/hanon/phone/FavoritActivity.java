/*
 * Shows the favorites screen: a window with no title bar whose content frame holds a
 * FavoriteFragment, and a back handler that closes the activity.
 */
package com.evvinex.hanon.phone;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evvinex.hanon.R;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.frag.FavoriteFragment;

public class FavoritActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which is the point by which
        // Android requires window features to be set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_frame_content);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FavoriteFragment()).commit();
    }

    public void back(View view) {
        finish();
    }
}
