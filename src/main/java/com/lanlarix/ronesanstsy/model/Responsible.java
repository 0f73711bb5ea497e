/*
 * Holds one Gson-mapped record of four string fields, code, name, responsible and resource, each
 * read from the JSON key of the same name.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Responsible {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("responsible")
    private String responsible;
    @Expose
    @SerializedName("resource")
    private String resource;
}
