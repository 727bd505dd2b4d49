package com.quasarix.otoreport.library;

import android.view.View;

/**
 * A menu tile: its code, the levels it is hidden for (as "|XU|XUS|") and its view.
 */
public class MenuItem2 {
    private final String id;
    private final String levels;
    private final View view;

    public MenuItem2(String id, String levels, View view) {
        this.id = id;
        this.levels = levels;
        this.view = view;
    }

    public String getLevels() {
        return levels;
    }

    public View getView() {
        return view;
    }
}
