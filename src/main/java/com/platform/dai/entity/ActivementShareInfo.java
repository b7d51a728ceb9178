/*
 * Holds the achievement/share answer: an HttpResult envelope whose data part, DataBean, keeps the
 * achievement's icon, name, description, date and share address, all as strings. The date stays
 * text and is not parsed here.
 */
package com.platform.dai.entity;

import com.galnelor.run.network.HttpResult;

/**
 * 成就分享信息 (achievement/share)
 */
public class ActivementShareInfo extends HttpResult<ActivementShareInfo.DataBean> {
    /**
     * Every field starts null and stays null until it is set, so readers have to allow null.
     */
    public static class DataBean {
        private String ache_icon;//成就图标
        private String ache_name;//成就名称
        private String ache_desc;//成就描述
        private String ache_date;//获得日期 yyyy-MM-dd
        private String url;//分享地址

        public String getAche_icon() {
            return ache_icon;
        }

        public String getAche_name() {
            return ache_name;
        }

        public String getAche_desc() {
            return ache_desc;
        }

        public String getAche_date() {
            return ache_date;
        }

        public String getUrl() {
            return url;
        }

        public void setAche_icon(String ache_icon) {
            this.ache_icon = ache_icon;
        }

        public void setAche_name(String ache_name) {
            this.ache_name = ache_name;
        }

        public void setAche_desc(String ache_desc) {
            this.ache_desc = ache_desc;
        }

        public void setAche_date(String ache_date) {
            this.ache_date = ache_date;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
