/*
 * Holds one resource row read from JSON, each field bound to an upper-case key by @SerializedName,
 * with accessors from Lombok @Data.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WoResource {

    @Expose
    @SerializedName("MODULE")
    public String module;

    @Expose
    @SerializedName("MODULECODE")
    public String modulecode;


    @Expose
    @SerializedName("NAME")
    public String name;

    @Expose
    @SerializedName("VARDIYA")
    public String vardiya;

}
