/*
 * Builder-style container for one request's inputs. add and addUrlPart return this, so calls
 * chain, and build returns the same object. Form fields keep their insertion order through
 * LinkedHashMap, which also fixes the order in which transmitParams writes them.
 */
package library.http;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 一次请求的参数：表单字段（按加入顺序）、拼在接口地址后的路径段、额外请求头、额外参与签名的字段和
 * 指定的 token。HaloHttpClient / HaloRequestManager 据此建请求：GET 时字段进查询串，其他方法时进表单体。
 * 随响应 bean 一起保留（BaseHaloBean.requestParamsEntity），所以可序列化。
 */
public class HLRequestParamsEntity implements Serializable {
    /**
     * This field is public, so callers can write to it directly and bypass the null filter in add.
     */
    public Map<String, String> paramsMap = new LinkedHashMap<>();
    private Map<String, String> paramsHead = new LinkedHashMap<>();
    private Map<String, String> paramsNeedSignMap = new LinkedHashMap<>();
    /**
     * Collects "/part" segments in call order. It stays empty until addUrlPart is called, and
     * getUrlPart then returns "".
     */
    private StringBuilder urlPart = new StringBuilder();
    private String token;

    /**
     * 值为 null 的字段不发送。
     */
    public HLRequestParamsEntity add(String key, String value) {
        if (value != null) {
            paramsMap.put(key, value);
        }
        return this;
    }

    /**
     * 在地址后追加一段 "/part"。
     */
    public HLRequestParamsEntity addUrlPart(String part) {
        // No escaping or slash trimming is done: addUrlPart("a/b") appends "/a/b", which becomes
        // two path segments.
        urlPart.append('/').append(part);
        return this;
    }

    /**
     * 在地址后追加一段 "/value"；name 只说明这一段是什么（如 "id"），不进地址。
     * 例如 addUrlPart("id", "12").addUrlPart("menu") 得到 "/12/menu"。
     */
    public HLRequestParamsEntity addUrlPart(String name, String value) {
        return addUrlPart(value);
    }

    public HLRequestParamsEntity build() {
        return this;
    }

    public String getUrlPart() {
        return urlPart.toString();
    }

    public Map<String, String> getParamsHead() {
        return paramsHead;
    }

    public Map<String, String> getParamsNeedSignMap() {
        return paramsNeedSignMap;
    }

    public String getToken() {
        return token;
    }

    /**
     * 表单字段按加入顺序组成的 FormBody（签名与 GET 查询串都从它取编码后的名和值）。
     */
    public RequestBody transmitParams() {
        // A new body is built on every call, so fields added after one call appear in the body
        // from the next call.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
