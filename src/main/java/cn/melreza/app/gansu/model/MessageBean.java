/*
 * Wraps a message-list response. Each ListBean is one message whose fields have only getters,
 * except type, which client code may reset after parsing. ListBean is Serializable so that a whole
 * message can be passed to another screen, so any field added to it must itself be serializable.
 */
package cn.melreza.app.gansu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表（/app/web/forward/msg/getPwWbstList、getWbstMsg）
 */
public class MessageBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 单条消息，经 Intent 传给详情页，故可序列化
     */
    public static class ListBean implements Serializable {
        private String msgId;
        private String ttl;
        private String msgCont;
        private String cont;
        /**
         * 毫秒时间戳字符串
         */
        private String sendTime;
        /**
         * 0 为未读
         */
        private int readStas;
        /**
         * 客户端设置的列表类型，1 为业务消息（默认：单列表的消息页只列业务消息，不另设）
         */
        private int type = 1;

        public String getMsgId() {
            return msgId;
        }

        public String getTtl() {
            return ttl;
        }

        public String getMsgCont() {
            return msgCont;
        }

        public String getCont() {
            return cont;
        }

        public String getSendTime() {
            return sendTime;
        }

        public int getReadStas() {
            return readStas;
        }

        public int getType() {
            return type;
        }

        /**
         * This is the only mutator. Pages that mix several lists set it after parsing; otherwise
         * the field keeps its default of 1.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
