package com.music.player.free.mashmallow;

/** A preset's name, and whether it is the chosen one. */
class PresetItem {

    private final String name;
    private boolean chosen;

    PresetItem(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    boolean isChosen() {
        return chosen;
    }

    void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
