/*
 * Holds the timeline/share answer: an HttpResult envelope whose DataBean pairs a list of earned
 * achievements with one share address. Each AcheBean carries only an icon and a title, both
 * strings.
 */
package com.platform.dai.entity;

import com.galnelor.run.network.HttpResult;

import java.util.List;

/**
 * 朋友圈分享的成就信息 (timeline/share)
 */
public class TimeLineShareInfo extends HttpResult<TimeLineShareInfo.DataBean> {
    public static class DataBean {
        /**
         * Null until set, not an empty list, so a reader has to check it before walking the list.
         */
        private List<AcheBean> ache;//已获得的成就
        private String url;//分享地址

        public List<AcheBean> getAche() {
            return ache;
        }

        public String getUrl() {
            return url;
        }

        public void setAche(List<AcheBean> ache) {
            this.ache = ache;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * 成就图标和名称
         */
        public static class AcheBean {
            /**
             * Both strings stay null until set.
             */
            private String ache_icon;
            private String ache_title;

            public String getAche_icon() {
                return ache_icon;
            }

            public String getAche_title() {
                return ache_title;
            }

            public void setAche_icon(String ache_icon) {
                this.ache_icon = ache_icon;
            }

            public void setAche_title(String ache_title) {
                this.ache_title = ache_title;
            }
        }
    }
}
