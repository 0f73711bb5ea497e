package com.lanlarix.ronesanstsy;

/**
 * Row clicks of the recycler lists: the item itself, its download button and its delete button.
 */
public interface TspClickListener {
    default void onItemClick(int position) {
    }

    default void downloadClick(int position) {
    }

    default void deleteClick(int position) {
    }
}
