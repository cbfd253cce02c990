/*
 * Shows the main-screen sections as cards in a RecyclerView, each with a Glide-loaded, tinted icon
 * and a name. Clicking a card scrolls the list to it and opens an activity chosen by adapter
 * position, so the item list must keep the section order. ViewHolder also offers showText and
 * hideText, which grow the icon and reveal its label or undo that. The RecyclerView is captured in
 * onAttachedToRecyclerView and used by the click handler.
 */
package com.music.player.free.mashmallow;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

class MainScreenAdapter extends RecyclerView.Adapter<MainScreenAdapter.ViewHolder> {

  private final List<MainScreenItem> data;
  private final ActivityMain activityMain;
  /**
   * Null until the adapter is attached to a RecyclerView; onClick scrolls it.
   */
  private RecyclerView parentRecycler;

  MainScreenAdapter(ActivityMain activityMain, List<MainScreenItem> data) {
    this.activityMain = activityMain;
    this.data = data;
  }

  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    parentRecycler = recyclerView;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_card, parent, false));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    // The tint color is resolved on each bind and handed to TintOnLoad, which applies it only once
    // the image has loaded.
    int iconTintColor =
        ContextCompat.getColor(holder.itemView.getContext(), R.color.iconTintColor);
    MainScreenItem mainScreenItem = data.get(position);
    Glide.with(holder.itemView.getContext())
        .load(mainScreenItem.getIcon())
        .listener(new TintOnLoad(holder.imageView, iconTintColor))
        .into(holder.imageView);
    holder.textView.setText(mainScreenItem.getName());
  }


  @Override public int getItemCount() {
    return data.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView imageView;
    private final TextView textView;

    ViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.item_image);
      textView = itemView.findViewById(R.id.item_name);
      // Only the view with id container gets the click listener, not the whole item view.
      itemView.findViewById(R.id.container).setOnClickListener(this);
    }

    void showText() {
      // The scale fills the parent's height minus the label. With a parent of 200, a label of 40
      // and an image of 100 px, yDiff is 160 and the scale is 1.6.
      float yDiff = ((View) imageView.getParent()).getHeight() - textView.getHeight();
      float scale = yDiff / imageView.getHeight();
      imageView.setPivotX(imageView.getWidth() * 0.5f);
      // A pivot at the top center keeps the top edge fixed, so the icon grows downward and evenly
      // to both sides.
      imageView.setPivotY(0f);
      // The label appears and the icon turns black only after the scale animation ends.
      imageView.animate().scaleX(scale).withEndAction(new Runnable() {
        @Override public void run() {
          textView.setVisibility(View.VISIBLE);
          imageView.setColorFilter(Color.BLACK);
        }
      }).scaleY(scale).setDuration(200).start();
    }

    void hideText() {
      // Undoes showText by restoring the normal tint, hiding the label and scaling back to 1.
      imageView.setColorFilter(
          ContextCompat.getColor(imageView.getContext(), R.color.iconTintColor));
      textView.setVisibility(View.INVISIBLE);
      imageView.animate().scaleX(1).scaleY(1).setDuration(200).start();
    }

    @Override public void onClick(View view) {
      parentRecycler.smoothScrollToPosition(getAdapterPosition());
      // Positions 0 to 5 map to artists, albums, tracks, genres, playlists and folders, and any
      // other position starts nothing. Each intent carries an empty Uri with a type string.
      // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and removes the
      // activities above it. overridePendingTransition(0, 0) turns off the transition animation.
      switch (getAdapterPosition()) {
        case 0:
          Intent artistIntent = new Intent(view.getContext(), ActivityArtists.class);
          artistIntent.setDataAndType(Uri.EMPTY, "artist");
          artistIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          view.getContext().startActivity(artistIntent);
          activityMain.overridePendingTransition(0, 0);
          break;
        case 1:
          Intent albumIntent = new Intent(view.getContext(), ActivityAlbums.class);
          albumIntent.setDataAndType(Uri.EMPTY, "album");
          albumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          view.getContext().startActivity(albumIntent);
          activityMain.overridePendingTransition(0, 0);
          break;
        case 2:
          Intent trackIntent = new Intent(view.getContext(), ActivityTracks.class);
          trackIntent.setDataAndType(Uri.EMPTY, "track");
          trackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          view.getContext().startActivity(trackIntent);
          activityMain.overridePendingTransition(0, 0);
          break;
        case 3:
          Intent genreIntent = new Intent(view.getContext(), ActivityGenres.class);
          genreIntent.setDataAndType(Uri.EMPTY, "vnd.android.cursor.dir/genre");
          genreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          view.getContext().startActivity(genreIntent);
          activityMain.overridePendingTransition(0, 0);
          break;
        case 4:
          Intent playlistIntent = new Intent(view.getContext(), ActivityPlaylists.class);
          playlistIntent.setDataAndType(Uri.EMPTY, "vnd.android.cursor.dir/playlist");
          playlistIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          view.getContext().startActivity(playlistIntent);
          activityMain.overridePendingTransition(0, 0);
          break;
        case 5:
          Intent folderIntent = new Intent(view.getContext(), ActivityDirectory.class);
          folderIntent.setDataAndType(Uri.EMPTY, "vnd.android.cursor.dir/audio");
          folderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          view.getContext().startActivity(folderIntent);
          activityMain.overridePendingTransition(0, 0);
          break;
      }
    }
  }

  /**
   * Glide request listener that tints the target ImageView once the drawable is ready.
   */
  private static class TintOnLoad implements RequestListener<Integer, GlideDrawable> {

    private final ImageView imageView;
    private final int tintColor;

    TintOnLoad(ImageView imageView, int tintColor) {
      this.imageView = imageView;
      this.tintColor = tintColor;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
      imageView.setColorFilter(tintColor);
      // Returning false lets Glide go on to set the drawable into the ImageView itself.
      return false;
    }

    @Override
    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target,
                               boolean isFirstResource) {
      // Returning false leaves failure handling to Glide, and no tint is applied.
      return false;
    }
  }
}
