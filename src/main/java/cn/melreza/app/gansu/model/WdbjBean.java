/*
 * Wraps a page of the user's submitted cases. Each ListBean carries a description, review status,
 * creator name, certificate number and creation time, all as raw strings. chkStas stays a string,
 * so compare it against string codes rather than parsing it.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

/**
 * 我的办件（/app/manage/forward/web/queryUserPsnBizLogByPage）
 */
public class WdbjBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String bizDscr;
        /**
         * 审核状态 "-1"、"0"…"3"
         */
        private String chkStas;
        private String crterName;
        private String certno;
        private String crteTime;

        public String getBizDscr() {
            return bizDscr;
        }

        public String getChkStas() {
            return chkStas;
        }

        public String getCrterName() {
            return crterName;
        }

        public String getCertno() {
            return certno;
        }

        public String getCrteTime() {
            return crteTime;
        }
    }
}
