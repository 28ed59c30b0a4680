/*
 * Builds the plain text that request and response signatures are computed over, and parses message
 * text with fastjson. Both build methods walk a fixed field-name array, turn each value into a
 * string, drop null or empty ones, join what remains as name=value with '&', and always end with
 * &key= plus the session key. For requests, the data object first goes through normalize, which
 * sorts object keys, keeps array order and turns every scalar into a string. writeJson then prints
 * that structure as compact JSON. For responses, the caller supplies the data text already
 * prepared, and it is only trimmed.
 */
package com.dorleren.baseandroiddevlibrary.security.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名文本构建器。
 * <p>
 * <b>上传（请求）签名原文约定：</b>按顺序取以下字段的 String 值，以 {@code name=value} 形式用 {@code &} 拼接，
 * 值为 null 或空串时该字段跳过；其中 {@code data} 字段经 normalize 后序列化为 JSON（规范化后为空时写为 {@code null}），
 * 最后追加 {@code &key=sessionKey}：
 * <pre>
 * appId & data & encType & nonce & signType & timestamp
 * </pre>
 * <p>
 * <b>下载（响应）签名原文约定：</b>按固定顺序拼接以下字段，{@code data} 字段取调用方传入的文本（去除首尾空白，
 * 为空或为 "null" 时跳过），其余字段取响应中的值转 String；任一字段值为 null 或空串时跳过该字段，
 * 最后追加 {@code &key=sessionKey}：
 * <pre>
 * appCode & data & encType & signType & timestamp & transType & version
 * </pre>
 * <p>
 * data 字段序列化规则：
 * <ul>
 *   <li>JSON 对象的字段按 key 升序排序，JSON 数组保持原有顺序</li>
 *   <li>简单类型值统一转 String，null 值与空串跳过</li>
 *   <li>排序后整体序列化为 JSON 字符串</li>
 * </ul>
 */
public final class SignTextBuilder {

    /** 下载响应中参与签名的字段顺序 */
    private static final String[] RESPONSE_FIELDS = {
            "appCode", "data", "encType", "signType", "timestamp", "transType", "version"
    };

    /** 上传请求中参与签名的字段（data 单独处理为排序+JSON 格式化），按字段名升序排列 */
    private static final String[] REQUEST_FIELDS = {
            "appId", "data", "encType", "nonce", "signType", "timestamp"
    };

    /**
     * Only static helpers are offered, so instances are never created.
     */
    private SignTextBuilder() {
    }

    /**
     * 构建上传（请求）签名原文：按 {@link #REQUEST_FIELDS} 顺序以 {@code name=value} 形式用 {@code &} 拼接，
     * 值为 null 或空串时跳过，最后追加 {@code &key=sessionKey}。
     * <p>
     * 简单类型字段直接转 String，data 字段经 normalize 后转 JSON 字符串。
     */
    public static String buildRequestSignText(String appId, String nonce, long timestamp,
                                              String encType, String signType,
                                              JSONObject data, String sessionKey) {
        // The TreeMap here only serves lookups by name; output order comes from REQUEST_FIELDS, so
        // a new field must be added both here and to that array.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("appId", appId);
        map.put("nonce", nonce);
        // The long is boxed to Long, which normalizeToString renders as plain decimal digits, e.g.
        // 5 becomes timestamp=5.
        map.put("timestamp", timestamp);
        map.put("encType", encType);
        map.put("signType", signType);
        map.put("data", data);

        StringBuilder sb = new StringBuilder();
        for (String fieldName : REQUEST_FIELDS) {
            Object value = map.get(fieldName);
            String strValue;
            if ("data".equals(fieldName)) {
                // A null data object is not skipped: toJsonString writes it as the non-empty text
                // null, so the output contains data=null. An object with no usable fields gives
                // {}. Example: data {"b":2,"a":"x"} yields data={"a":"x","b":"2"}.
                strValue = toJsonString(normalize(value));
            } else {
                strValue = normalizeToString(value);
            }

            if (strValue == null || strValue.length() == 0) continue;
            // The separator goes before every field except the first, so skipped fields never
            // leave a doubled or leading '&'.
            if (sb.length() > 0) sb.append('&');
            sb.append(fieldName).append('=').append(strValue);
        }

        // The key part is appended unconditionally, and a null sessionKey is written as key=null
        // by StringBuilder. Full example: appId a1, empty nonce, timestamp 5, encType E, signType
        // S, data {"b":2,"a":"x"} and key K give
        // appId=a1&data={"a":"x","b":"2"}&encType=E&signType=S&timestamp=5&key=K.
        sb.append("&key=").append(sessionKey);

        return sb.toString();
    }

    /**
     * 构建下载（响应）签名原文：按 {@link #RESPONSE_FIELDS} 顺序以 {@code name=value} 形式用 {@code &} 拼接，
     * 最后追加 {@code &key=sessionKey}。
     * <p>
     * data 字段取传入的 sortedDataText（去除首尾空白，为空或为 "null" 时跳过），其余字段取响应中的值转 String。
     * 任一字段值为 null 或空串时跳过该字段，不影响其他字段拼接。
     */
    public static String buildResponseSignText(JSONObject response, String sortedDataText, String sessionKey) {
        StringBuilder sb = new StringBuilder();
        for (String fieldName : RESPONSE_FIELDS) {
            String value;
            if ("data".equals(fieldName)) {
                // The data text is used exactly as supplied apart from trimming; unlike the
                // request side it is not normalized or re-sorted here, so the caller must pass the
                // already prepared form.
                if (sortedDataText == null) continue;
                value = sortedDataText.trim();
                if (value.length() == 0 || "null".equals(value)) continue;
            } else {
                // Response values go through the same scalar conversion as request fields, so a
                // numeric timestamp appears as its decimal digits.
                value = normalizeToString(response.get(fieldName));
            }

            if (value == null || value.length() == 0) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(fieldName).append('=').append(value);
        }

        // When every field is skipped, the result is just &key= followed by the session key, with
        // the leading '&' kept.
        sb.append("&key=").append(sessionKey);
        return sb.toString();
    }

    /**
     * 规范化 data 节点为"排序后的 Map/List/String"结构，便于统一序列化。
     * <ul>
     *   <li>对象：所有字段递归 normalize，null 值跳过，返回 TreeMap（key 升序）</li>
     *   <li>数组：元素递归 normalize，null 值跳过，返回 List</li>
     *   <li>原始值：统一转 String，空串视为 null</li>
     * </ul>
     */
    private static Object normalize(Object value) {
        // Returning null lets each caller drop the entry, so null values and empty strings
        // disappear at every depth, while an empty object or array survives as {} or [].
        if (value == null) return null;

        if (value instanceof String) {
            String s = (String) value;
            return s.length() == 0 ? null : s;
        }

        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            TreeMap<String, Object> sorted = new TreeMap<>();
            for (String key : obj.keySet()) {
                Object nv = normalize(obj.get(key));
                // A nested object whose fields were all dropped still yields an empty TreeMap,
                // which is non-null and so is kept.
                if (nv != null) sorted.put(key, nv);
            }
            return sorted;
        }

        if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (Object item : arr) {
                Object nv = normalize(item);
                if (nv != null) list.add(nv);
            }
            return list;
        }

        // Any other type, including a Map or List that is not a fastjson JSONObject or JSONArray,
        // ends up as its string form here, so numbers and booleans appear in the JSON as quoted
        // strings.
        String s = normalizeToString(value);
        return (s == null || s.length() == 0) ? null : s;
    }

    /** 将原始类型值转为 String */
    static String normalizeToString(Object value) {
        if (value == null) return null;
        if (value instanceof String) return (String) value;
        if (value instanceof Boolean || value instanceof Byte || value instanceof Short
                || value instanceof Integer || value instanceof Long) {
            return String.valueOf(value);
        }
        // Java's own formatting is used, so 1.0 stays 1.0 and very large or small doubles use
        // exponent form such as 1.0E7.
        if (value instanceof Double) return Double.toString((double) value);
        if (value instanceof Float) return Float.toString((float) value);
        if (value instanceof BigDecimal) return bigDecimalToString((BigDecimal) value);
        return String.valueOf(value);
    }

    /**
     * 整数值输出整数文本（超出 long 范围时按 BigInteger 输出），带小数的值按 double 输出。
     */
    private static String bigDecimalToString(BigDecimal bd) {
        // Stripping zeros gives integral values a scale of zero or below. For example, 100.00
        // becomes 1E+2 with scale -2 and prints as 100, while 2.50 becomes 2.5 with scale 1 and
        // prints through double as 2.5.
        BigDecimal x = bd.stripTrailingZeros();
        if (x.scale() <= 0) {
            try {
                return Long.toString(x.longValueExact());
            } catch (ArithmeticException e) {
                // This branch is reached only for integral values outside the long range;
                // BigInteger prints every digit without an exponent.
                return x.toBigInteger().toString();
            }
        }
        // Converting through double matches how Double values are printed, but digits beyond
        // double precision are lost.
        return Double.toString(bd.doubleValue());
    }

    /** 将已规范化的对象（Map/List/String）序列化为标准 JSON 字符串 */
    static String toJsonString(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(value, sb);
        return sb.toString();
    }

    private static void writeJson(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("null");
            return;
        }
        // Copying into a TreeMap re-sorts keys even if a caller passes an unsorted Map; the keys
        // must be mutually comparable, which holds for the String keys that normalize produces.
        if (value instanceof Map) {
            // 按 key 升序输出
            @SuppressWarnings("unchecked")
            Map<Object, Object> map = new TreeMap<>((Map<Object, Object>) value);
            sb.append('{');
            boolean first = true;
            for (Map.Entry<Object, Object> e : map.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                // Keys are turned into text and sent through the String overload, so they get the
                // same quoting and escaping as values.
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
            return;
        }
        // Lists keep their element order. Anything that is neither a Map nor a List is cast to
        // String and must be one, which normalize guarantees.
        if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) sb.append(',');
                first = false;
                writeJson(item, sb);
            }
            sb.append(']');
            return;
        }
        // 其余视为字符串值
        writeJson((String) value, sb);
    }

    /**
     * Emits a quoted JSON string. Backslash, quote and the five named control characters get short
     * escapes, and other characters below 0x20 get a backslash-u escape with four lowercase hex
     * digits. Everything else, including '/' and non-ASCII text, is copied unchanged.
     */
    private static void writeJson(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        // For example, character 0x01 becomes a backslash, the letter u and 0001;
                        // the exact form matters because a different escape would change the
                        // signed text.
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** fastjson：解析电文为 JSONObject */
    public static JSONObject parse(String jsonText) {
        // Thin wrapper so callers can parse a received message into the JSONObject that
        // buildResponseSignText reads fields from.
        return JSON.parseObject(jsonText);
    }
}
