/*
 * Mutable holder filled through setters and read by whatever draws the library header. Until each
 * setter runs, bookUpdateCount is null and both counts are zero, so readers must allow for a
 * missing BookUpdateCount.
 */
package com.oblalor.manga.entity;

import com.oblalor.network.entity.BookUpdateCount;

/**
 * Header row of the library tab: subscription update counts, downloaded and transferred comic
 * counts.
 */
public class HomeLibHeaderEntity {
    private BookUpdateCount bookUpdateCount;
    /**
     * The downloaded count is a long while the transfer count is an int.
     */
    private long localCount;
    private int transferCount;

    public BookUpdateCount getBookUpdateCount() {
        return bookUpdateCount;
    }

    public void setBookUpdateCount(BookUpdateCount bookUpdateCount) {
        this.bookUpdateCount = bookUpdateCount;
    }

    public long getLocalCount() {
        return localCount;
    }

    public void setLocalCount(long localCount) {
        this.localCount = localCount;
    }

    public int getTransferCount() {
        return transferCount;
    }

    public void setTransferCount(int transferCount) {
        this.transferCount = transferCount;
    }
}
