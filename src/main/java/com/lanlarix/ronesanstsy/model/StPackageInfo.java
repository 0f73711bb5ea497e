/*
 * Package record of code, amount and unit code from uppercase JSON keys; amount stays a String, so
 * no numeric parsing happens here.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class StPackageInfo {
    @Expose
    @SerializedName("CODE")
    private String code;

    @Expose
    @SerializedName("AMOUNT")
    private String amount;

    @Expose
    @SerializedName("UNITCODE")
    private String unitCode;
}
