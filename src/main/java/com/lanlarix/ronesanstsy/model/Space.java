/*
 * Code and name pair whose name is read from the JSON key BUSINESS_NAME rather than NAME.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Space {
    @Expose
    @SerializedName("CODE")
    private String code;

    @Expose
    @SerializedName("BUSINESS_NAME")
    private String name;
}
