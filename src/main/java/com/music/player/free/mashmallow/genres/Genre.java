package com.music.player.free.mashmallow.genres;

/** A genre of the media store and how many songs it holds. */
public class Genre {

    public final long id;
    public final String name;
    public final int songCount;

    public Genre(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
