/*
 * Read-only holder for three settings blocks that share one shape. Each block is a ConfigBean with
 * an integer code, an integer version and an image URL string. The class has getters only, so its
 * values are set from outside these methods.
 */
package com.oblalor.network.entity;

/** The server's start-up settings (ApiResult data of GET settings). */
public class SettingEntity {
    private ConfigBean get_img_url;
    private ConfigBean in_review;
    private ConfigBean open;

    public ConfigBean getGet_img_url() {
        return get_img_url;
    }

    public ConfigBean getIn_review() {
        return in_review;
    }

    public ConfigBean getOpen() {
        return open;
    }

    /**
     * One shape serves all three blocks. The outer get_img_url field is a whole ConfigBean, while
     * this inner one is a plain string.
     */
    public static class ConfigBean {
        private int code;
        private int version;
        private String get_img_url;

        public int getCode() {
            return code;
        }

        public int getVersion() {
            return version;
        }

        public String getGet_img_url() {
            return get_img_url;
        }
    }
}
