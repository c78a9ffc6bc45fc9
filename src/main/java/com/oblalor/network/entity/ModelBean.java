package com.oblalor.network.entity;

import java.util.List;

/**
 * A home-feed module (server JSON): type 0 head pager, 1 single picture, 2 pic1, 3 pic2, 4 pic3,
 * 5 horizontal; a title in two languages and its picture entries.
 */
public class ModelBean {
    private int type;
    private TextBean title;
    private List<SchemeBean> schemes;

    public int getType() {
        return type;
    }

    public TextBean getTitle() {
        return title;
    }

    public List<SchemeBean> getSchemes() {
        return schemes;
    }

    /** A picture entry: images, texts in two languages, and what a tap opens. */
    public static class SchemeBean {
        private String img1;
        private String img2;
        private String scheme;
        private long comic_id;
        private TextBean title;
        private TextBean introduction;

        public String getImg1() {
            return img1;
        }

        public String getImg2() {
            return img2;
        }

        public String getScheme() {
            return scheme;
        }

        /** The comic a tap opens; 0 when the scheme is a search instead. */
        public long getComic_id() {
            return comic_id;
        }

        public TextBean getTitle() {
            return title;
        }

        public TextBean getIntroduction() {
            return introduction;
        }
    }

    public static class TextBean {
        private String en;
        private String zh;

        public String getEn() {
            return en;
        }

        public String getZh() {
            return zh;
        }
    }
}
