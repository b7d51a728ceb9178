/*
 * Holds the apk update answer: the envelope's DataBean gives a status, the latest version name,
 * the update notes and the package address.
 */
package com.platform.dai.entity;

import com.galnelor.run.network.HttpResult;

import java.io.Serializable;

/**
 * 检查更新的返回 (apk)
 */
public class CheckUpdateInfo extends HttpResult<CheckUpdateInfo.DataBean> implements Serializable {
    /**
     * Serializable like the outer class, so the data part is serialized together with the
     * envelope.
     */
    public static class DataBean implements Serializable {
        private int status;//0 有版本信息
        private String version;//最新版本名
        private String desc;//更新说明
        private String url;//安装包下载地址

        public int getStatus() {
            return status;
        }

        public String getVersion() {
            return version;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
