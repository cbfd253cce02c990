/*
 * Shows the device's songs either as folders that open into their songs or as one flat track list,
 * and reports the selection and the current title to the hosting activity. onCreate registers a
 * media-store observer, and every resume or content change cancels the running load and asks the
 * presenter to load again. The presenter answers through the show methods here.
 * RecyclerViewManager owns the adapters and the selection rules, and this fragment links its click
 * and selection callbacks to the host's listener. The host must implement
 * MediaDataInteractionListener, because onCreateView throws without it, and the selection and
 * scroll position are kept across recreation through the saved-state bundle.
 */
package com.music.player.free.mashmallow.folder;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.music.player.free.mashmallow.MusicUtils;
import com.music.player.free.mashmallow.R;
import com.music.player.free.mashmallow.songs.Song;

import java.util.ArrayList;
import java.util.List;

public class MediaDataFragment extends Fragment implements MediaDataView, MusicUtils.Defs {

    private MediaData config;
    private ContentObserver observer;
    private MediaDataPresenter presenter;
    private View mView;
    private Handler handler;
    private RecyclerView recyclerView;
    private RecyclerViewManager recyclerViewManager;
    private ProgressBar progressBar;

    private static final String STATE_KEY_RECYCLER = "key_recycler";
    private static final String STATE_KEY_SELECTED_MEDIAS = "key_selected_medias";

    private MediaDataInteractionListener interactionListener;

    /**
     * Stores the config under the class's simple name, the key getMediaPickerConfig reads back. A
     * null config leaves the bundle empty, so the fragment later shows no list and starts no load.
     */
    public static MediaDataFragment newInstance(MediaData config) {
        Bundle args = new Bundle();

        if (config != null) {
            args.putParcelable(MediaData.class.getSimpleName(), config);
        }

        MediaDataFragment fragment = new MediaDataFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the presenter before anything else, because onResume, which follows view
        // creation, calls getData on it.
        setupComponents();

        // onAttach only stores the context when it implements the listener. Without a listener,
        // every later selection and title callback would fail, so creation stops here instead.
        if (interactionListener == null) {
            throw new RuntimeException("");
        }

        MediaData config = getMediaPickerConfig();
        LayoutInflater localInflater = LayoutInflater.from(container != null ? container.getContext() : null);
        mView = localInflater.inflate(R.layout.media_picker_directory_fragment, container, false);

        setupView(mView);

        // Nothing is set up when the config is null. On first creation the selection comes from
        // the config; on restore, the saved selection and scroll state are used instead.
        if (savedInstanceState == null) {
            if (config != null) setupRecyclerView(config, config.getSelectedMedias());
        } else if (config != null) {
            setupRecyclerView(config, savedInstanceState.getParcelableArrayList(STATE_KEY_SELECTED_MEDIAS));
            // This must follow setupRecyclerView, because recyclerViewManager is only created
            // there.
            recyclerViewManager.onRestoreState(savedInstanceState.getParcelable(STATE_KEY_RECYCLER));
        }
        // Reports the starting selection at once so the host matches the list before any click;
        // with a null config there is no list and nothing to report.
        if (recyclerViewManager != null) {
            interactionListener.selectionChanged(recyclerViewManager.getSelectedMedias());
        }


        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered in onCreate and removed in onDestroy, so it spans any number
        // of view recreations.
        startContentObserver();

    }

    /**
     * Reads the config from the arguments on the first call and caches it in the field. It stays
     * null when newInstance got no config.
     */
    private MediaData getMediaPickerConfig() {
        if (config == null) {
            Bundle args = getArguments();
            if (args != null) {
                config = args.getParcelable(MediaData.class.getSimpleName());
            }
        }
        return config;
    }

    private void setupView(@NonNull View v) {
        progressBar = v.findViewById(R.id.progress_bar);
        recyclerView = v.findViewById(R.id.recyclerView_directory);
    }

    /**
     * Creates a fresh manager over the RecyclerView that was just inflated. A song tap asks the
     * manager whether the change is allowed. A folder tap swaps the list to that folder's songs.
     * Each selection update refreshes the title and pushes the whole selection to the host.
     */
    private void setupRecyclerView(MediaData config, ArrayList<Song> selectedMedias) {
        FragmentActivity activity = requireActivity();
        this.recyclerViewManager = new RecyclerViewManager(activity, recyclerView, config);
        this.recyclerViewManager.setupAdapters(selectedMedias, new OnMediaClickListener() {
            @Override
            public boolean onMediaClick(boolean isSelected) {
                return recyclerViewManager.selectMedias(isSelected);
            }
        }, new OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder folder) {
                setMediaAdapter(folder.getMedias());
            }
        });

        recyclerViewManager.setMediaSelectedListener(new OnMediaSelectedListener() {
            @Override
            public void onSelectionUpdate(List<Song> medias) {
                updateTitle();
                interactionListener.selectionChanged(recyclerViewManager.getSelectedMedias());
            }
        });
    }

    private void setupComponents() {
        this.presenter = new MediaDataPresenter(
                new DefaultMediaFileLoader(requireActivity())
        );
        // Attaching lets the presenter's posted callbacks reach this fragment; onDestroy detaches
        // it again.
        this.presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume as well as on observer changes, so media changed while the app
        // was away are picked up.
        getData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With a null config no manager exists, so nothing is saved; on restore the selection then
        // comes back as null.
        if (recyclerViewManager == null) {
            return;
        }
        outState.putParcelable(STATE_KEY_RECYCLER, recyclerViewManager.getRecyclerState());
        // putParcelableArrayList takes an ArrayList, so the List returned by the manager is cast
        // to one.
        outState.putParcelableArrayList(STATE_KEY_SELECTED_MEDIAS, (ArrayList<? extends Parcelable>)
                recyclerViewManager.getSelectedMedias()
        );
    }

    /**
     * Both setters rely on the manager from setupRecyclerView. They are reached after a load or a
     * folder tap, and getData starts a load only with a non-null config, which is the same
     * condition that creates the manager.
     */
    void setMediaAdapter(List<Song> songs){
        recyclerViewManager.setSongAdapter(songs);
        updateTitle();
    }

    void setFolderAdapter(List<Folder> folders){
        recyclerViewManager.setFolderAdapter(folders);
        updateTitle();
    }

    private void updateTitle(){
        interactionListener.setTitle(recyclerViewManager.getTitle());
    }

    /**
     * Calls abortLoad before each new request, so an observer change during a load hands the
     * loader a stop before the next start.
     */
    private void getData() {
        presenter.abortLoad();
        MediaData config = getMediaPickerConfig();
        if (config != null) {
            presenter.loadMedias(config);
        }
    }


    private void startContentObserver() {
        if (this.handler == null) {
            // A Handler built without a Looper binds to the calling thread's looper, here the main
            // thread of onCreate, so onChange and the reload run there.
            this.handler = new Handler();
        }
        this.observer = new ContentObserver(this.handler) {
            @Override
            public void onChange(boolean selfChange) {
                getData();
            }
        };
        FragmentActivity activity = requireActivity();
        // With notifyForDescendants set to false, only changes reported on this collection URI or
        // its ancestors trigger a reload, not changes on per-item descendant URIs.
        activity.getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                false,
                this.observer);
    }

    @Override
    public void onDestroy() {
        // Aborts and detaches first, so loader results still queued on the presenter's handler are
        // dropped. It then stops content notifications and clears this handler's pending messages.
        super.onDestroy();
        if (presenter != null) {
            presenter.abortLoad();
            presenter.detachView();
        }
        if (observer != null) {
            FragmentActivity activity = requireActivity();
            activity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Returns true when the manager stepped back from a folder's songs to the folder list, which
     * tells the host to stay open; the title is then switched to the folder title.
     */
    public boolean handleBack() {
        if (recyclerViewManager != null && recyclerViewManager.handleBack()) {
            updateTitle();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the field null, and onCreateView
        // then rejects it.
        if (context instanceof MediaDataInteractionListener) {
            interactionListener = (MediaDataInteractionListener) context;
        }
    }

    /**
     * Packs the songs under EXTRA_SELECTED_MEDIAS and hands the intent to the host; the cast needs
     * the list to be an ArrayList.
     */
    @Override
    public void finishPickMedias(List<Song> medias) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(
                MediaConstants.EXTRA_SELECTED_MEDIAS,
                (ArrayList<? extends Parcelable>) medias
        );
        interactionListener.finishGetMedias(intent);
    }

    /**
     * In folder mode the folder list is shown and the songs are ignored; otherwise the flat song
     * list is shown. Right after this call the presenter shows the list or the empty state.
     */
    @Override
    public void showFetchCompleted(@NonNull List<Song> medias, List<Folder> folders) {
        MediaData config = getMediaPickerConfig();
        if (config != null && config.isFolderMode()) {
            setFolderAdapter(folders);
        } else {
            setMediaAdapter(medias);
        }
    }

    @Override
    public void showError(Throwable error) {
        // Only a NullPointerException gets the specific message. Every other error falls back to
        // the generic text, and both views are hidden afterwards.
        String errorMessage = (error instanceof NullPointerException ?
                "Medias do not exist"
                : "Unknown Error");
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        showEmpty();
    }

    /**
     * The spinner and the list are never visible together: true shows only the spinner, and false
     * shows only the list.
     */
    @Override
    public void showLoading(boolean active) {
        progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(active ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Hides the spinner as well as the list, so a finished load with no results leaves neither
        // visible.
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }
}
