/*
 * Loads a list of artists through RestClient into a grid adapter and opens the tapped artist
 * through Navigator. Loading starts only in the loadData(boolean, Bundle) overload, which
 * BaseFragment's no-argument loadData does not call, so the host must call it. This class and
 * MusicianListFragment both send their responses to the shared artistCallback, which hands the
 * adapter the wrapper's list.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.artist.model.ArtistModel;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.Navigator;
import com.evvinex.hanon.phone.base.BaseFragment;

/**
 * Grid of the hot musicians above MusicianActivity's category buttons. A tap opens the
 * musician's page. The host starts the load with loadData once the fragment is attached.
 */
public class MusicianFragment extends BaseFragment {

    private GridView grid;
    private ArtistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phone_fragment_musician, null);
        grid = (GridView) rootView.findViewById(R.id.grid);
        // The adapter uses the activity set in onAttach and is attached here, so the grid is ready
        // before setupListeners or any load.
        adapter = new ArtistAdapter(activity);
        grid.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void setupListeners() {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads from the adapter, so the cast holds for every cell.
                Navigator.openMusician(activity, (Artist) parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * The bundle may hold an ArtistType value under "type"; without one all hot musicians come.
     */
    public void loadData(boolean override, Bundle extras) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without "type" asks for type 0
        // just as a null bundle does.
        int type = extras == null ? 0 : extras.getInt("type");
        RestClient.getClient().getArtistService().requestArtistsByHot(type, artistCallback);
    }

    /**
     * Protected so MusicianListFragment routes its type request through it too; each success gives
     * the adapter the list from the new response.
     */
    protected final RestCallback<ArtistModel> artistCallback = new RestCallback<ArtistModel>() {
        @Override
        public void onSuccess(ArtistModel model) {
            adapter.setData(model.getWrapper().getList());
            adapter.notifyDataSetChanged();
        }

        // A failed request leaves the grid as it was.
        @Override
        public void onFailure() {
        }
    };

    private static class ArtistAdapter extends BaseListAdapter<Artist> {

        public ArtistAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ArtistViewHolder viewHolder;
            if (convertView == null) {
                // Inflated against the parent without attaching it, so the grid's layout params
                // apply; the holder is stored as the tag so a reused cell skips findViewById.
                convertView = inflater.inflate(R.layout.phone_layout_tag_grid_item, parent, false);
                viewHolder = new ArtistViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ArtistViewHolder) convertView.getTag();
            }
            Artist artist = getItem(position);
            viewHolder.titleView.setText(artist.getName());
            // The placeholder shows until the picture arrives, and loading into a reused view
            // replaces that view's earlier request.
            AppRequestQueue.getRequestQueue().load(artist.pic).placeholder(R.drawable.default_avatar)
                    .into(viewHolder.imageView);
            return convertView;
        }
    }

    private static class ArtistViewHolder {
        ImageView imageView;
        TextView titleView;

        ArtistViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }
}
