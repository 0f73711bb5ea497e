/*
 * Holds one worklog entry from JSON as six text fields bound to upper-case keys, with accessors
 * generated by Lombok.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WoWorklogs {

    @Expose
    @SerializedName("CODE")
    public String code;

    @Expose
    @SerializedName("USER")
    public String user;

    /**
     * Dates and times stay as the raw strings received, and nothing here parses them.
     */
    @Expose
    @SerializedName("STARTDATE")
    public String startDate;

    @Expose
    @SerializedName("TYPE")
    public String type;

    @Expose
    @SerializedName("TYPE_NAME")
    public String typeName;

    @Expose
    @SerializedName("TIMEWORKED")
    public String timeWorked;
}
