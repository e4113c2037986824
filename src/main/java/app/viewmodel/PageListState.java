/*
 * Plain holder of a fixed index and two lists that both start empty: page numbers, and pairs of an
 * integer with a list of doubles.
 */
package app.viewmodel;

import android.util.Pair;

import java.util.ArrayList;

public class PageListState {

    public final int index;

    public ArrayList<Integer> pages;
    public ArrayList<Pair<Integer, ArrayList<Double>>> pageBounds;

    public PageListState(int index) {
        this.index = index;

        pages = new ArrayList<>();
        pageBounds = new ArrayList<>();
    }

}
