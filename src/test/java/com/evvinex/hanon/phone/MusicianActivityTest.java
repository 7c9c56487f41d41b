package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.artist.model.Artist;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Musicians: the hot grid, a category's list under its title, and a tap opening the musician.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicianActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void categoryListOpensTheMusician() throws Exception {
        MusicianActivity hot = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        Calls.await(() -> ((GridView) hot.findViewById(R.id.grid)).getCount() > 0);
        assertEquals(11, ((GridView) hot.findViewById(R.id.grid)).getCount());

        hot.classical(null);
        Intent list = shadowOf(hot).getNextStartedActivity();
        MusicianListActivity category = Robolectric.buildActivity(MusicianListActivity.class, list).setup().get();
        GridView grid = (GridView) category.findViewById(R.id.grid);
        Calls.await(() -> grid.getCount() > 0);
        assertEquals(hot.getString(R.string.phone_musician_classical),
                ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals(3, grid.getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent info = shadowOf(category).getNextStartedActivity();
        assertEquals(MusicianInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(((Artist) grid.getItemAtPosition(1)).getName(),
                ((Artist) info.getParcelableExtra("artist")).getName());
    }
}
