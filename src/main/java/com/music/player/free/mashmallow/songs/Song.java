/*
 * Immutable value for one audio file that can travel between Android components in a Parcel:
 * writeToParcel writes its four fields and CREATOR rebuilds them, so both sides must keep the same
 * field order.
 */
package com.music.player.free.mashmallow.songs;

import android.os.Parcel;
import android.os.Parcelable;

/** One audio file of the media store: its id, display name, path and duration in milliseconds. */
public class Song implements Parcelable {

    private final long id;
    private final String name;
    private final String path;
    private final long duration;

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes (long, string, string, long).
            // Reordering either side would swap name and path or misread the longs.
            return new Song(in.readLong(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public Song(long id, String name, String path, long duration) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
    }
}
