/*
 * Wraps a paged news list. Each ListBean is one article with read-only getters and is
 * Serializable, so an article can travel whole to a detail screen. rlsTime is a primitive long, so
 * a missing value reads as 0 rather than null.
 */
package cn.melreza.app.gansu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表（/iep/web/cms/cmscont/selectContBySearchPage）
 */
public class NewsBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 单条资讯，经 Intent 传给详情页，故可序列化
     */
    public static class ListBean implements Serializable {
        private String ttl;
        /**
         * 发布时间，毫秒
         */
        private long rlsTime;
        private String cont;
        private String preciseTime;
        private String contSouc;
        private String jumpUrl;

        public String getTtl() {
            return ttl;
        }

        public long getRlsTime() {
            return rlsTime;
        }

        public String getCont() {
            return cont;
        }

        public String getPreciseTime() {
            return preciseTime;
        }

        public String getContSouc() {
            return contSouc;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
