package com.music.player.free.mashmallow;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list screen that the library cards share: one row per item of the media store, its name
 * with a line under it. A tap plays the item's songs and the now-playing bar shows them.
 */
public abstract class ActivityLibrary extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String NAME = "name";
    private static final String LINE = "line";

    private final List<Long> ids = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private MusicUtils.ServiceToken mToken;

    protected abstract int getTitleId();

    /** Adds the screen's rows with addRow. */
    protected abstract void loadRows();

    /** The songs that a tap on the item plays, in order. */
    protected abstract long[] getSongs(long id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivitySetTheme(this, MusicUtils.getIntPref(this, "theme", 0));
        setContentView(R.layout.activity_library);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleId());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadRows();
        ListView list = findViewById(android.R.id.list);
        list.setEmptyView(findViewById(android.R.id.empty));
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{NAME, LINE}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(this);
        mToken = MusicUtils.bindToService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicUtils.updateNowPlaying(this);
    }

    @Override
    protected void onDestroy() {
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicUtils.playAll(this, getSongs(ids.get(position)), 0, false);
        MusicUtils.updateNowPlaying(this);
    }

    protected void addRow(long id, String name, String line) {
        Map<String, String> row = new HashMap<>();
        row.put(NAME, name);
        row.put(LINE, line);
        rows.add(row);
        ids.add(id);
    }

    /** Adds a row for each item of the cursor: its id, name and song count come first, in that order. */
    protected void addCountedRows(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            addRow(cursor.getLong(0), cursor.getString(1), songCount(cursor.getInt(2)));
        }
        cursor.close();
    }

    protected String songCount(int count) {
        return getResources().getQuantityString(R.plurals.Nsongs, count, count);
    }

    /** The first column of the query's rows, in its order; empty where the media store answers no cursor. */
    protected long[] queryIds(Uri uri, String column, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = MusicUtils.query(this, uri, new String[]{column}, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return new long[0];
        }
        long[] list = MusicUtils.readIds(cursor);
        cursor.close();
        return list;
    }
}
