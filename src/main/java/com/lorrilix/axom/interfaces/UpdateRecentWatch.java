package com.lorrilix.axom.interfaces;

/**
 * Told by the recently watched list adapter when an entry was removed, so the screen reloads.
 */
public interface UpdateRecentWatch {

    void updateUI();
}
