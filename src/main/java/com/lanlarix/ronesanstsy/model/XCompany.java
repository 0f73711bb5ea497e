/*
 * Company record read from the JSON keys CODE, NAME and FILTER, whose private fields are reached
 * through accessors generated by Lombok.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class XCompany {

    @Expose
    @SerializedName("CODE")
    private String code;

    @Expose
    @SerializedName("NAME")
    private String name;

    @Expose
    @SerializedName("FILTER")
    private String filter;

}
