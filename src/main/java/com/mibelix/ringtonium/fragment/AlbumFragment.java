/*
 * Builds the screen for one album: a header with cover art, author, name and release text,
 * followed by the album's tracks. onCreateView reads the album id from AlbumActivity, loads the
 * album and its tracks from CatalogDatabase, and stores the tracks in the inherited trackList. It
 * then wires the list view to a RingtoneListAdapter and to AlbumItemClickListener, which hands row
 * taps to the inherited playTrack.
 */
package com.mibelix.ringtonium.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.AlbumActivity;
import com.mibelix.ringtonium.adapter.RingtoneListAdapter;
import com.mibelix.ringtonium.catalog.Album;
import com.mibelix.ringtonium.catalog.CatalogDatabase;
import com.mibelix.ringtonium.utils.DurationFormatter;

public final class AlbumFragment extends TrackListFragment {

	/** The album title. */
	private String albumTitle;

	@Override
	protected final String getTitle(String title) {
		// Ignores the tag and builds a path-style title from the albums title and albumTitle;
		// onCreateView must have run first, because concat would throw on a null albumTitle.
		return getString(R.string.title_albums).concat(" / ").concat(albumTitle);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_album_tracks, parent, false);
		// AlbumListItemClickListener sets albumId to the album's pk before it adds this
		// fragment.
		int id = ((AlbumActivity) getActivity()).albumId;
		ImageLoader imageLoader = ImageLoader.getInstance();
		// This configuration step runs only when isInited() returns false.
		if (!imageLoader.isInited()) {
			// Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel
			// instead of the four of ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// ImageLoader is a process-wide singleton, so the first fragment to reach this point
			// configures it for every later caller.
			imageLoader.init(new ImageLoaderConfiguration.Builder(
					getActivity()).defaultDisplayImageOptions(options).build());
		}
		CatalogDatabase db = CatalogDatabase.getInstance(getActivity());
		// Takes the first element of the list returned for this id; an empty result would throw
		// IndexOutOfBoundsException.
		Album album = (Album) db.getAlbums(id).get(0);
		trackList = db.getTracksByAlbum(id);
		albumTitle = album.getName();
		LayoutInflater inf = LayoutInflater.from(getActivity());
		// Inflated without a parent because ListView.addHeaderView attaches it below.
		View header = inf.inflate(R.layout.album_header, null, false);
		ImageView imageView = (ImageView) header.findViewById(R.id.album_cover);
		ProgressBar progressBar = (ProgressBar) header.findViewById(R.id.album_cover_progress);

		imageLoader.displayImage(album.getCoverBig(), imageView,
						new AlbumArtLoadingListener(this, progressBar));
		

		TextView authorText = (TextView) header.findViewById(R.id.album_author);
		authorText.setText(album.getAuthor());

		TextView nameText = (TextView) header.findViewById(R.id.album_name);
		nameText.setText(album.getName());

		TextView releasedText = (TextView) header.findViewById(R.id.album_released);
		releasedText.setText(DurationFormatter.format(album.getReleased()));

		listView = (ListView) view.findViewById(R.id.album_track_list);
		// Added before setAdapter and made non-selectable; with this header, list positions run
		// one higher than trackList indices, and playTrack subtracts one to correct for this.
		listView.addHeaderView(header, null, false);
		listView.setAdapter(new RingtoneListAdapter(getActivity(), trackList,
				itemClickListener, playingIndex, this));
		// Keeps focusable widgets inside rows from taking focus, so taps on a row still reach the
		// list's item click listener.
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AlbumItemClickListener(this));

		return view;
	}
}
