// Stand-in for Play Games' Player: the one local player.
package com.google.android.gms.games;

public final class Player {
    Player() {
    }

    public String getDisplayName() {
        return "Player";
    }
}
