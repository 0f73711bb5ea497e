/*
 * Holds one activity entry of an issue, read by Gson from upper-case JSON keys into an Integer id
 * and string fields, with Lombok @Data supplying accessors, equals, hashCode and toString.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class IssueActivity {
    @Expose
    @SerializedName("ID")
    public Integer id;

    @Expose
    @SerializedName("NAME")
    public String name;

    @Expose
    @SerializedName("IDATE")
    public String idate;

    @Expose
    @SerializedName("DESCRIPTION")
    public String description;

    @Expose
    @SerializedName("IUSER")
    public String iuser;

    @Expose
    @SerializedName("IUSERNAME")
    public String iusername;

    @Expose
    @SerializedName("LOCATIONCODE")
    public String locationcode;

    /**
     * This is kept as received text, with no conversion to a number here.
     */
    @Expose
    @SerializedName("ADDITIONALTIME")
    public String additionaltime;
}
