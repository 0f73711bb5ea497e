/*
 * Gson maps each field from the JSON key in its SerializedName, and Lombok @Data adds accessors,
 * equals, hashCode and toString. All dates, times and durations arrive as unparsed strings.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**Generalbakımlar&Generalbakım objesi
 */
@Data
public class Overhaul {
    /**
     * These three keys are lowercase while the rest are uppercase. Gson matches key names
     * case-sensitively, so the JSON must use exactly this casing.
     */
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("STATUS")
    @Expose
    public String status;
    @SerializedName("TYPE")
    @Expose
    public String type;
    @SerializedName("FULLNAME")
    @Expose
    public String fullname;
    @SerializedName("PLANNED_STARTDATE")
    @Expose
    public String plannedStartdate;
    @SerializedName("PLANNED_ENDDATE")
    @Expose
    public String plannedEnddate;
    @SerializedName("FIRST_STARTDATE")
    @Expose
    public String firstStartdate;
    @SerializedName("WO_OPEN_TIME")
    @Expose
    public String woOpentime;
    @SerializedName("PLANNED_TIME")
    @Expose
    public String plannedTime;
    @SerializedName("DURATION")
    @Expose
    public String duration;
}
