/*
 * Carries the search-bar words response: on top of what BaseBean holds, a result list of WordBean,
 * each with an id, a title and a mark, all exposed only through getters.
 */
package com.dalvoro.beans;

import java.util.List;

/**
 * Search-bar words; each word names a video by its id.
 */
public class WordsResp extends BaseBean {
    private List<WordBean> result;

    public List<WordBean> getResult() {
        return result;
    }

    public static class WordBean {
        private int id;
        private String title;
        private String mark;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMark() {
            return mark;
        }
    }
}
