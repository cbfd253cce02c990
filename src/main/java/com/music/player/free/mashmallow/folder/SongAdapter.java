/*
 * Binds a folder's songs to RecyclerView rows. setData stores the Song list and a parallel id
 * array, and each bind queries the media store by path to fill in the title, the artist and year
 * line, the duration and a now-playing marker. The theme preference read at construction picks the
 * marker drawable. A row click goes first to the OnMediaClickListener and then changes the
 * selection list through mutateSelection, which reports every change to the
 * OnMediaSelectedListener. A newly selected row also starts playback of the whole id array from
 * that row's position.
 */
package com.music.player.free.mashmallow.folder;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.music.player.free.mashmallow.MusicUtils;
import com.music.player.free.mashmallow.R;
import com.music.player.free.mashmallow.ThemeUtils;
import com.music.player.free.mashmallow.songs.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a folder's song rows. Each bind queries the media store for tracks whose file path
 * contains the song's path, and tracks a selection list that is reported to the listener after
 * every change.
 */
public class SongAdapter extends BaseListAdapter<SongAdapter.SongViewHolder> {
    private final OnMediaClickListener itemClickListener;
    private final FragmentActivity activity;
    private Cursor listCursor;
    private Drawable nowPlayingOverlay;
    /**
     * setData keeps mediaList and mediaIds index-aligned; selectedMedias starts from the songs
     * passed to the constructor.
     */
    private final List<Song> mediaList = new ArrayList<>();
    private final List<Song> selectedMedias = new ArrayList<>();
    private OnMediaSelectedListener mediaSelectedListener;
    private long[] mediaIds;


    /**
     * Only these columns are fetched, and onBindViewHolder finds each one by name through this
     * array's entries, so the position comments only label the array slots.
     */
    private final String[] projection
            = new String[]{
            BaseColumns._ID, // 0
            MediaStore.Audio.Media.TITLE, // 1
            MediaStore.Audio.Media.ARTIST, // 2
            MediaStore.Audio.Media.DURATION, // 3
            MediaStore.Audio.Media.YEAR, // 4
            MediaStore.Audio.Media.DATA, // 5
    };

    /**
     * One builder is reused for every bind's artist and year line and emptied before each use.
     */
    private final StringBuilder mBuilder = new StringBuilder();
    public SongAdapter(FragmentActivity activity, ArrayList<Song> selectedSongs, final OnMediaClickListener itemClickListener) {
           super(activity);
        this.itemClickListener = itemClickListener;
        this.activity = activity;


        // Theme values 0 to 5 each pick a colored marker; any other value leaves nowPlayingOverlay
        // null, so even the playing track's indicator is set to no image.
        int theme = MusicUtils.getIntPref(activity, "theme", 0);
        ThemeUtils.onActivitySetTheme(activity, theme);
        if (theme == 0) {
            nowPlayingOverlay = ContextCompat.getDrawable(activity, R.drawable.ic_action_blue);
        }
        if (theme == 1) {
            nowPlayingOverlay = ContextCompat.getDrawable(activity, R.drawable.ic_action_green);
        }
        if (theme == 2) {
            nowPlayingOverlay = ContextCompat.getDrawable(activity, R.drawable.ic_action_red);
        }
        if (theme == 3) {
            nowPlayingOverlay = ContextCompat.getDrawable(activity, R.drawable.ic_action_orange);
        }
        if (theme == 4) {
            nowPlayingOverlay = ContextCompat.getDrawable(activity, R.drawable.ic_action_brown);
        }
        if (theme == 5) {
            nowPlayingOverlay = ContextCompat.getDrawable(activity, R.drawable.ic_action_purple);
        }

        // A null or empty selectedSongs leaves the selection empty; otherwise the songs are copied
        // into the adapter's own list, so later changes to the caller's list do not reach it.
        if (selectedSongs != null && !selectedSongs.isEmpty()) {
            selectedMedias.addAll(selectedSongs);
        }
    }

    private void setCursor( String what) {

        // Matches every track whose DATA path contains what anywhere, sorted by DATE_ADDED
        // ascending; the result replaces listCursor and may be null, which the bind checks before
        // reading.
        listCursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA  + " LIKE ?",
                new String[]{"%" + what + "%"}, MediaStore.Audio.Media.DATE_ADDED);

    }

    /**
     * Replaces the rows and rebuilds mediaIds with one id per song in list order. The playback
     * queue in the click handler relies on mediaIds[position] matching mediaList.get(position).
     */
    public void setData(List<Song> medias) {
        mediaList.clear();
        mediaList.addAll(medias);
        List<Long> itemList = new ArrayList<Long>();
        mediaIds = new long[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            itemList.add(this.mediaList.get(i).getId());

            // Each outer pass rewrites mediaIds from index 0 with every id collected so far, so
            // three songs give passes writing 1, 2 and then 3 entries, and all slots are filled by
            // the end.
            int x = 0;
            for (Long l : itemList) {
                mediaIds[x] = l.longValue();
                x++;
            }
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, final int position) {

        View view = getInflater().inflate(R.layout.list_item_directory, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {

        final Song media = mediaList.get(position);

        final boolean isSelected = isSelected(media);
        // The file icon is hidden on every bind, because rows are recycled.
        holder.icon.setVisibility(View.GONE);

        // Every bind runs a fresh media store query for the row's file path. The loop overwrites
        // the same views for each track that matches, so a row shows the last one returned in
        // DATE_ADDED order.
        Folder folder = new Folder(media.getPath());
        setCursor(folder.getPath());
        if (listCursor != null && listCursor.getCount() > 0) {
            try {
                listCursor.moveToFirst();
                do {
                    int idx = listCursor.getColumnIndex(projection[0]);
                    long id = listCursor.getLong(idx);
                    // Exactly one of these two checks applies to each track, so the indicator
                    // always ends up either set or cleared.
                    if (id == MusicUtils.getCurrentAudioId() ) {
                        holder.indicator.setImageDrawable(nowPlayingOverlay);
                    }
                    if (id != MusicUtils.getCurrentAudioId() ) {
                        holder.indicator.setImageDrawable(null);
                    }


                    idx = listCursor.getColumnIndex(projection[1]);
                    final String line1 = listCursor.getString(idx);
                    holder.top_value.setText(line1);

                    idx = listCursor.getColumnIndex(projection[2]);
                    final String artist = listCursor.getString(idx);
                    idx = listCursor.getColumnIndex(projection[4]);
                    final String year = listCursor.getString(idx);

                    mBuilder.delete(0, mBuilder.length());
                    // A null or "<unknown>" artist becomes the localized unknown-artist string,
                    // and a real artist gets a trailing space. For example, artist "A" and year
                    // "1999" give "A    ( 1999 )", while an unknown year adds nothing.
                    if (artist != null && !artist.equals("<unknown>")) {
                        mBuilder.append(artist);
                        mBuilder.append(' ');
                    } else {
                        mBuilder.append(activity.getString(R.string.unknown_artist_name));
                    }
                    if (year != null && !year.equals("<unknown>")) {
                        mBuilder.append("   ( ");
                        mBuilder.append(year);
                        mBuilder.append(" )");

                    } else {
                        mBuilder.append("");

                    }

                    int len = mBuilder.length();
                    // The holder's buffer starts at 200 chars and is only replaced when a line is
                    // longer, so most binds reuse it without allocating.
                    if (holder.chars.length < len) {
                        holder.chars = new char[len];
                    }
                    mBuilder.getChars(0, len, holder.chars, 0);
                    holder.bottom_value.setText(holder.chars, 0, len);

                    idx = listCursor.getColumnIndex(projection[3]);
                    // A missing DURATION reads as 0.
                    String duration = convertDuration(listCursor.getLong(idx));
                    holder.duration_value.setText(duration);

                } while (listCursor.moveToNext());
            } catch (IllegalArgumentException ex) {
                // An IllegalArgumentException while reading a column ends the loop early, and the
                // row keeps whatever text was set before it.
                ex.printStackTrace();
            }
        }

        // Each bind opens its own cursor, and this closes it and clears the field before the click
        // handler is attached.
        closeQuietly();

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelected is captured at bind time. A click toggles the selection based on that
                // snapshot and only starts playback when adding a selection. playAll starts from
                // position in mediaIds.
                boolean canSelect = itemClickListener.onMediaClick(isSelected);
                // itemClickListener is consulted on every click, but its answer only matters when
                // adding: a selected row is always removed.
                if (isSelected) {
                    removeSelectedMedia(media, position);
                } else if (canSelect) {
                    addSelected(media, position);
                    MusicUtils.playAll(activity, mediaIds, position, false);
                    // Rebinding every row reruns each row's query, so every row's now-playing
                    // indicator is rechecked after playback starts.
                    notifyDataSetChanged();
                    MusicUtils.updateNowPlaying(activity);
                }
            }
        });

    }

    /**
     * Runtime exceptions from close are rethrown, and in that case listCursor keeps its old
     * reference because the null assignment is skipped.
     */
    public void closeQuietly() {
        if (listCursor != null) {
            try {
                listCursor.close();
                listCursor = null;


            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Selection is decided by equal path strings, not by object identity, so a different Song
     * instance with the same path counts as selected.
     */
    private boolean isSelected(final Song media) {
        for (Song selected : selectedMedias) {

            if (selected.getPath().equals(media.getPath())) {
                return true;
            }
        }
        return false;
    }

    private void addSelected(final Song media, final int position) {
        mutateSelection(new Runnable() {
            @Override
            public void run() {
                selectedMedias.add(media);
                notifyItemChanged(position);
            }
        });
    }

    private void removeSelectedMedia(final Song media, final int position) {
        mutateSelection(new Runnable() {
            @Override
            public void run() {
                // List.remove uses Song.equals and removes only the first match if the song was
                // added more than once.
                selectedMedias.remove(media);
                notifyItemChanged(position);
            }
        });
    }

    public void removeAllSelectedSingleClick() {
        mutateSelection(new Runnable() {
            @Override
            public void run() {
                selectedMedias.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The listener runs after every mutation and receives the live selection list, not a snapshot.
     */
    private void mutateSelection(Runnable mutation) {
        mutation.run();
        if (mediaSelectedListener != null) {
            mediaSelectedListener.onSelectionUpdate(selectedMedias);
        }
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * The adapter's own list is returned, so changes a caller makes to it change the selection
     * without notifying the listener.
     */
    public List<Song> getSelectedMedias() {
        return selectedMedias;
    }

    public void setMediaSelectedListener(final OnMediaSelectedListener mediaSelectedListener) {
        this.mediaSelectedListener = mediaSelectedListener;
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView indicator;
        public TextView top_value;
        public TextView bottom_value;
        public TextView duration_value;
        public ImageView icon;
        public char[] chars;

        public SongViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.dir_file);
            icon = v.findViewById(R.id.icon_file);
            top_value = v.findViewById(R.id.name_top);
            bottom_value = v.findViewById(R.id.name_bottom);
            indicator = v.findViewById(R.id.popup_image);
            duration_value = v.findViewById(R.id.name_duration);
            chars = new char[200];
        }
    }

    /**
     * Hours wrap at 24 and only appear when nonzero: 3,725,000 ms gives sec 3725, min 62 and hour
     * 1, which is "01:02:05", while 185,000 ms gives "03:05".
     */
    public String convertDuration(long duration) {
        long sec = duration / 1000;
        long sec_norm = sec % 60;
        long min = sec / 60;
        long min_norm = min % 60;
        long hour = (min / 60) % 24;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min_norm, sec_norm);
        } else {
            return String.format("%02d:%02d", min_norm, sec_norm);
        }
    }
}
