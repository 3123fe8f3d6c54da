/*
 * Answer of the feedback list request. The BaseBean envelope wraps a result whose list holds one
 * FeedBackListBean per submitted feedback: its image, its text, when it was created, and the reply
 * with its time. Callers reach the entries through getResult().getList().
 */
package com.dalvoro.beans;

import java.util.List;

/**
 * A page of the user's feedback, newest first; reply and reply_at stay empty until answered.
 */
public class FeedBackListResp extends BaseBean {
    private FeedBackListResult result;

    public FeedBackListResult getResult() {
        return result;
    }

    public static class FeedBackListResult {
        private List<FeedBackListBean> list;

        public List<FeedBackListBean> getList() {
            return list;
        }

        public static class FeedBackListBean {
            private String img;
            private String content;
            /**
             * Times are kept as the server's strings; nothing here parses them.
             */
            private String create_time;
            private String reply;
            private String reply_at;

            public String getImg() {
                return img;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getReply() {
                return reply;
            }

            public String getReply_at() {
                return reply_at;
            }
        }
    }
}
