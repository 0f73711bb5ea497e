/*
 * Wraps a server reply parsed by Gson, which carries a result code, a token, a message, a list of
 * T records and paging counts. isSuccess checks for code 200 and isResponseFailed checks for 406.
 * createFailResponse builds a reply locally.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 基础返回类型
 */
@Data
public class WDResponse<T> {
    @Expose
    @SerializedName("resultCode")
    private Integer resultCode;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("result")
    private String result;
    @Expose
    @SerializedName("records")
    private List<T> records;
    @Expose
    @SerializedName("msg")
    private String message;
    @Expose
    @SerializedName("count")
    private Integer count;
    @Expose
    @SerializedName("totalCount")
    private Integer totalCount;
    @Expose
    @SerializedName("code")
    private String code;

    private static final Integer RESULTCODE_SUCCESS=200;
    private final static Integer RESULTCODE_RESPONSE_FAILED=406;

    /**
     * 是否响应正常，响应正常时状态码为200
     */
    public boolean isSuccess(){
        // Null is checked first. equals compares the Integer values, while == could compare two
        // distinct boxed 200 objects and fail.
        return this.resultCode!=null&&this.resultCode.equals(RESULTCODE_SUCCESS);
    }

    /**
     * 创建一个失败的响应
     * @param resultCode 响应代码
     * @param responseMsg 响应消息
     */
    public static <T> WDResponse<T> createFailResponse(Integer resultCode, String responseMsg,Class<T> clazz){
        WDResponse<T> response = new WDResponse<T>();
        // Records, token and counts stay null, so isSuccess is true only if the given code is 200.
        response.setMessage(responseMsg);
        response.setResultCode(resultCode);
        return response;
    }

    /**
     * 是否响应失败，通常发生在响应错误的时候响应状态码为406
     */
    public boolean isResponseFailed(){
        return this.resultCode!=null&&this.resultCode.equals(RESULTCODE_RESPONSE_FAILED);
    }

}
