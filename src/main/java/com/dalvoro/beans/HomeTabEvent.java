/*
 * Event carrying a tab index; the Companion supplies the indices so that senders and receivers use
 * the same numbers.
 */
package com.dalvoro.beans;

/**
 * Asks MainActivity to switch to a tab.
 */
public class HomeTabEvent {
    public static final Companion Companion = new Companion();
    private final int tab;

    public HomeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    /**
     * Exposes the tab ids as getters: 0 home, 1 rank, 2 cate, 3 share, 4 mine.
     */
    public static final class Companion {
        private Companion() {
        }

        public int getTAB_HOME() {
            return 0;
        }

        public int getTAB_RANK() {
            return 1;
        }

        public int getTAB_CATE() {
            return 2;
        }

        public int getTAB_SHARE() {
            return 3;
        }

        public int getTAB_MINE() {
            return 4;
        }
    }
}
