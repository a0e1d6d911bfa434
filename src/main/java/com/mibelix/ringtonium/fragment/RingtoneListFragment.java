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

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.mibelix.ringtonium.IdRes;
import com.mibelix.ringtonium.LayoutRes;
import com.mibelix.ringtonium.StringRes;
import com.mibelix.ringtonium.adapter.ThumbnailListAdapter;
import com.mibelix.ringtonium.catalog.Album;
import com.mibelix.ringtonium.catalog.CatalogDatabase;
import com.mibelix.ringtonium.task.LoadCallback;
import com.mibelix.ringtonium.task.LoadDatabaseZipTask;

import java.util.ArrayList;

/**
 * Shows the album catalog from the local database, downloading the database first when it is
 * missing.
 */
public final class RingtoneListFragment extends TrackListFragment implements LoadCallback {
    ArrayList<Album> ringtones;
    private ListView listView2;
    private com.a.a.b.f imageLoader;

    /**
     * Needs a connected network. Without one, a dialog offers two choices. With one, albums load
     * directly or after the database download.
     */
    final void checkConnection() {
        NetworkInfo networkInfo = ((ConnectivityManager) getActivity().getSystemService("connectivity")).getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            // Not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.setTitle(this.getActivity().getResources().getString(StringRes.noConnectionTitle));
            builder.setMessage(this.getActivity().getResources().getString(StringRes.noConnectionMessage));
            builder.setPositiveButton(this.getActivity().getResources().getString(StringRes.noConnectionPositive), new AlbumListDialogOkListener(this));
            builder.setNegativeButton(this.getActivity().getResources().getString(StringRes.noConnectionNegative), new AlbumListDialogFinishListener(this));
            builder.create().show();
        } else {
            if (CatalogDatabase.databaseExists(this.getActivity())) {
                this.loadRingtones();
                return;
            }

            (new LoadDatabaseZipTask(this.getActivity(), this, this)).execute(new Void[0]);
        }
    }

    private void loadRingtones() {
        // Integer.MAX_VALUE as the limit loads every album.
        this.ringtones = CatalogDatabase.getInstance(getActivity()).getAlbums(Integer.MAX_VALUE);
        View header = LayoutInflater.from(getActivity()).inflate(LayoutRes.albumListHeader, null, false);
        ImageView thumbnail = (ImageView) header.findViewById(IdRes.headerImage);
        // The header shows the banner of the album ranked first
        String thumbUrl = "";
        // If several albums have rank 0, the last one wins. If none does, the empty URL is passed
        // on.
        for (Album rt : ringtones) {
            if (rt.getRank() == 0) {
                thumbUrl = rt.getBanner();
            }
        }
        ProgressBar progressBar = new ProgressBar(getActivity());
        imageLoader.a(thumbUrl, thumbnail, new AlbumListLoadingListener(this, progressBar));
        this.listView2 = (ListView) getActivity().findViewById(IdRes.albumList);
        // On older Android versions, addHeaderView must come before setAdapter or it throws.
        this.listView2.addHeaderView(header, null, true);
        this.listView2.setAdapter(new ThumbnailListAdapter(getActivity(), this.imageLoader, this.ringtones));
        this.listView2.setOnItemClickListener(new AlbumListItemClickListener(this));
        // Always true, so the upload container is always shown.
        Boolean visible = true;
        this.getActivity().findViewById(IdRes.uploadContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
        this.getActivity().findViewById(IdRes.uploadButton).setOnClickListener(new AlbumListUploadClickListener(this));
    }

    @Override
    public final void onComplete(boolean success) {
        if (success) {
            this.loadRingtones();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it looks up views through the activity,
        // and the image loader is set by then.
        this.checkConnection();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be ready before onActivityCreated, where loadRingtones uses it.
        this.imageLoader = com.a.a.b.f.a();
        if (!this.imageLoader.b()) {
            d_2 displayImageOptions = (new e_2()).a().b().a(Bitmap.Config.RGB_565).c();
            com.a.a.b.g config = (new com.a.a.b.h(getActivity())).a(displayImageOptions).a().b();
            this.imageLoader.a(config);
        }

        return inflater.inflate(LayoutRes.albumListFragment, container, false);
    }
}
