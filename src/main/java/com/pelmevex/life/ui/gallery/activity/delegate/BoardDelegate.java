/*
 * Hands the tapped cell's adapter position to its implementer.
 */
package com.pelmevex.life.ui.gallery.activity.delegate;

/**
 * Told by BoardAdapter when a board cell is tapped.
 */
public interface BoardDelegate {

    void boardClick(int position);
}
