/*
 * Holds the server's update flags for two subscription groups, each an UpdateBean whose is_update
 * value can be read and overwritten through setIs_update.
 */
package com.oblalor.network.entity;

/** Whether subscribed comics got new chapters, for all-ages and adult subscriptions. */
public class BookUpdateCount {
    private UpdateBean all_ages_user;
    private UpdateBean adults_ages_user;

    public UpdateBean getAll_ages_user() {
        return all_ages_user;
    }

    public UpdateBean getAdults_ages_user() {
        return adults_ages_user;
    }

    public static class UpdateBean {
        private int is_update;

        public int getIs_update() {
            return is_update;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }
    }
}
