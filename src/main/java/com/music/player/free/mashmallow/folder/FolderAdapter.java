/*
 * Shows one row per folder in a RecyclerView: setData replaces the list, and binding fills in the
 * name, the song count, the total duration, and a now-playing icon when the current audio ID is
 * one of the folder's song IDs. A row click hands the folder to the listener given to the
 * constructor. The icon colour comes from the saved theme preference, read once when the adapter
 * is created.
 */
package com.music.player.free.mashmallow.folder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.music.player.free.mashmallow.MusicUtils;
import com.music.player.free.mashmallow.R;
import com.music.player.free.mashmallow.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/** Adapter for folders. */
public class FolderAdapter extends BaseListAdapter<FolderAdapter.FolderViewHolder> {
  private final Context context;
  private final List<Folder> folders = new ArrayList<>();
  private final OnFolderClickListener folderClickListener;
  private Drawable nowPlayingOverlay;
  /**
   * Reused as the format arguments for the song-count plural string, so each bind does not
   * allocate a new array.
   */
  private final Object[] objects = new Object[1];

  /**
   * Creates new instance of {@code FolderAdapter}.
   *
   * @param context  the context.
   */
  public FolderAdapter(Context context, OnFolderClickListener folderClickListener) {
    super(context);
    this.folderClickListener = folderClickListener;
    this.context = context;
    int theme = MusicUtils.getIntPref(context, "theme", 0);
    // The cast needs an Activity as the context.
    ThemeUtils.onActivitySetTheme((Activity) context, theme);
    // Themes 0 to 5 each pick an icon colour; any other value leaves the overlay null, so no
    // now-playing icon is drawn.
    if (theme==0) {
      nowPlayingOverlay = ContextCompat.getDrawable(context, R.drawable.ic_action_blue);
    }
    if (theme==1) {
      nowPlayingOverlay = ContextCompat.getDrawable(context, R.drawable.ic_action_green);
    }
    if (theme==2) {
      nowPlayingOverlay = ContextCompat.getDrawable(context, R.drawable.ic_action_red);
    }
    if (theme==3) {
      nowPlayingOverlay = ContextCompat.getDrawable(context, R.drawable.ic_action_orange);
    }
    if (theme==4) {
      nowPlayingOverlay = ContextCompat.getDrawable(context, R.drawable.ic_action_brown);
    }
    if (theme==5) {
      nowPlayingOverlay = ContextCompat.getDrawable(context, R.drawable.ic_action_purple);
    }
  }

  /**
   * Set adapter data.
   *
   * @param data the adapter data.
   */
  public void setData(List<Folder> data) {
    // A null list keeps the current folders but still refreshes the rows.
    if (data != null) {
      folders.clear();
      folders.addAll(data);
    }
    notifyDataSetChanged();
  }
  
  @Override
  public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new FolderViewHolder(getInflater().inflate(R.layout.list_item_directory, parent, false));
  }
  
  @Override
  public void onBindViewHolder(FolderViewHolder holder, int position) {
    final Folder folder = folders.get(position);
    final String folderName = folder.getFolderName();
    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_greed_folder);
    holder.icon.setImageDrawable(drawable);
    holder.top_value.setText(folderName);
    int size = folder.getMedias().size();

    StringBuilder songCount = new StringBuilder();
    songCount.delete(0, songCount.length());
    // One song uses its own string; every other count, zero included, goes through the plural
    // resource, for example 3 gives the Nsongs form for 3.
    if (size == 1) {
      songCount.append(context.getString(R.string.onesong));
    } else {
      objects[0] = size;
      songCount.append(context.getResources().getQuantityString(R.plurals.Nsongs, size, objects));
    }
    holder.bottom_value.setText(songCount.toString());
    // Empty folders skip the duration text.
    if (folder.getMedias().size() > 0) {

      String fDuration = convertDuration(folder.getMediasDuration());
      holder.duration_value.setText(fDuration);
    }
    // Builds the folder's ID array and scans it on every bind; a match shows the overlay,
    // otherwise the icon is cleared for recycled rows.
    if(contain(folder.getMediaIds(), MusicUtils.getCurrentAudioId())){
      holder.indicator.setImageDrawable(nowPlayingOverlay);
    } else {
      holder.indicator.setImageDrawable(null);
    }

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (folderClickListener != null) {
          folderClickListener.onFolderClick(folder);
        }
      }
    });
  }
  
  @Override
  public int getItemCount() {
    return folders.size();
  }
  
  /**
   * Linear scan; an empty array returns false.
   */
  private boolean contain(long[] list, long id) {
    for (long i : list) {
      if (i == id) {
        return true;
      }
    }
    return false;
  }

  public String convertDuration(long duration) {
    // Durations are milliseconds: 3,725,000 gives 3,725 seconds, which is 5 seconds, 2 minutes and
    // 1 hour, formatted as "01:02:05".
    long seconds = duration / 1000L % 60L;
    long minutes = duration / 1000L / 60L % 60L;
    long hours = duration / 1000L / 3600L % 24L;
    if (hours > 0L) {
      return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    // Under one hour only minutes and seconds show, so 185,000 becomes "03:05".
    return String.format("%02d:%02d", minutes, seconds);
  }

  /** Holds the views of one folder row. */
  public static class FolderViewHolder extends RecyclerView.ViewHolder {
    public ImageView indicator;
    public ImageView icon;
    public TextView top_value;
    public TextView bottom_value;
    public TextView duration_value;


    /**
     * Looks the row's views up once per inflated row so that binding reuses them.
     */
    public FolderViewHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.icon_file);
      top_value = view.findViewById(R.id.name_top);
      bottom_value = view.findViewById(R.id.name_bottom);
      indicator = view.findViewById(R.id.popup_image);
      duration_value = view.findViewById(R.id.name_duration);


    }
  }
}
