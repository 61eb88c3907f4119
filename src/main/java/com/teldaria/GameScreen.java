package com.teldaria;

import org.json.JSONArray;

/**
 * A screen that runs the game. The Wing helpers send their replies to its JS through callJs.
 */
public interface GameScreen {
    void callJs(String name, JSONArray args);
}
