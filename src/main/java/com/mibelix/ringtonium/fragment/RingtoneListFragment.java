/*
 * Shows the album list once the device is online and the catalog database is on disk. onCreateView
 * prepares the shared image loader, then onActivityCreated runs checkConnection. When offline it
 * asks the user through a dialog; when online it either loads albums from the existing database or
 * starts LoadDatabaseZipTask, whose result arrives in onComplete. loadAlbums fills the activity's
 * list with a banner header, a thumbnail adapter and listeners.
 */
package com.mibelix.ringtonium.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.adapter.ThumbnailListAdapter;
import com.mibelix.ringtonium.catalog.Album;
import com.mibelix.ringtonium.catalog.CatalogDatabase;
import com.mibelix.ringtonium.task.LoadCallback;
import com.mibelix.ringtonium.task.LoadDatabaseZipTask;

import java.util.ArrayList;

public final class RingtoneListFragment extends TrackListFragment implements LoadCallback {
    ArrayList<Album> albums;
    private ListView albumListView;
    private ImageLoader imageLoader;

    final void checkConnection() {
        NetworkInfo networkInfo = ((ConnectivityManager) getActivity().getSystemService("connectivity")).getActiveNetworkInfo();
        // Online only when an active network exists and is both available and connected; a null
        // NetworkInfo counts as offline.
        boolean isConnected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setCancelable(false);
            builder.setTitle(this.getActivity().getResources().getString(R.string.noConnectionTitle));
            builder.setMessage(this.getActivity().getResources().getString(R.string.noConnectionMessage));
            builder.setPositiveButton(this.getActivity().getResources().getString(R.string.noConnectionPositive), new AlbumListDialogOkListener(this));
            builder.setNegativeButton(this.getActivity().getResources().getString(R.string.noConnectionNegative), new AlbumListDialogFinishListener(this));
            builder.create().show();
        } else {
            // An existing database loads at once and the return skips the task below; otherwise
            // loading resumes in onComplete after the task finishes.
            if (CatalogDatabase.databaseExists(this.getActivity())) {
                this.loadAlbums();
                return;
            }

            (new LoadDatabaseZipTask(this.getActivity(), this, this)).execute(new Void[0]);
        }
    }

    private void loadAlbums() {
        this.albums = CatalogDatabase.getInstance(getActivity()).getAlbums(Integer.MAX_VALUE);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.albumListHeader, null, false);
        ImageView thumbnail = (ImageView) header.findViewById(R.id.headerImage);
        // The header shows the banner of the album ranked first
        String thumbUrl = "";
        // Scans every album: if several have rank 0 the last one wins, and if none does thumbUrl
        // keeps its initial value.
        for (Album rt : albums) {
            if (rt.getRank() == 0) {
                thumbUrl = rt.getBanner();
            }
        }
        ProgressBar progressBar = new ProgressBar(getActivity());
        imageLoader.displayImage(thumbUrl, thumbnail, new AlbumListLoadingListener(this, progressBar));
        this.albumListView = (ListView) getActivity().findViewById(R.id.albumList);
        // The header takes list position 0, so rows reported to the click listener are offset by
        // one; older Android versions also require adding it before setAdapter.
        this.albumListView.addHeaderView(header, null, true);
        this.albumListView.setAdapter(new ThumbnailListAdapter(getActivity(), this.imageLoader, this.albums));
        this.albumListView.setOnItemClickListener(new AlbumListItemClickListener(this));
        Boolean visible = true;
        this.getActivity().findViewById(R.id.uploadContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
        this.getActivity().findViewById(R.id.uploadButton).setOnClickListener(new AlbumListUploadClickListener(this));
    }

    /**
     * A failed load closes the host activity rather than leaving an empty list.
     */
    @Override
    public final void onComplete(boolean success) {
        if (success) {
            this.loadAlbums();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because loadAlbums looks up views through the activity, which needs the
        // fragment's view already attached.
        this.checkConnection();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be ready before onActivityCreated, where loadAlbums uses it.
        this.imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so only the first fragment configures it.
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
        if (!this.imageLoader.isInited()) {
            DisplayImageOptions displayImageOptions = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(getActivity())).defaultDisplayImageOptions(displayImageOptions).build();
            this.imageLoader.init(config);
        }

        return inflater.inflate(R.layout.albumListFragment, container, false);
    }
}
