/*
 * Constructor-built key/value pair that stays unchanged afterwards. Callers use the key to
 * identify an option and the value as its label.
 */
package cn.melreza.app.gansu.model;

/**
 * 本地键值项（语言、证件类型等），value 为展示文字
 */
public class LocalDataBean {
    private String key;
    private String value;

    public LocalDataBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
