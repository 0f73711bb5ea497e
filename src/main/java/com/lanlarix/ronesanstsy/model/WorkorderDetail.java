/*
 * Holds one work order's details as read from JSON by Gson. Each @SerializedName gives the
 * upper-case JSON key for a field, and the nested lists carry resources, materials, services,
 * efforts, related items and notes. Lombok's @Data generates accessors, equals, hashCode and
 * toString over all fields, so the private km date fields are reached through those accessors.
 * getCastedName derives a shortened display label from cfgName.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * The generated equals covers every field, including the lists, so two details compare equal only
 * if all their nested entries are equal too.
 */
@Data
public class WorkorderDetail {

    /**
     * Only the id is numeric; the other scalar values, dates and times included, stay as raw
     * strings, so callers must do any parsing or formatting.
     */
    @SerializedName("ID")
    @Expose
    public Integer id;

    @SerializedName("CODE")
    @Expose
    public String code;

    @SerializedName("MODULE")
    @Expose
    public String module;

    @SerializedName("SPACE_CODE")
    @Expose
    public String spaceCode;

    @SerializedName("SPACE_NAME")
    @Expose
    public String spaceName;

    @SerializedName("CFG_CODE")
    @Expose
    public String cfgCode;
    @SerializedName("CFG_NAME")
    @Expose
    public String cfgName;

    @SerializedName("IUSER")
    @Expose
    public String iuser;
    @SerializedName("DESCRIPTION")
    @Expose
    public String description;


    @SerializedName("STATUS")
    @Expose
    public String status;

    @SerializedName("STATUSNAME")
    @Expose
    public String statusname;

    @SerializedName("IDATE")
    @Expose
    public String idate;

    @SerializedName("RESPONSIBLE")
    @Expose
    public String responsible;

    @SerializedName("PLANNED_STARTDATE")
    @Expose
    public String planned_startdate;

    @SerializedName("PLANNED_ENDDATE")
    @Expose
    public String planned_enddate;

    @SerializedName("PLANNED_TIME")
    @Expose
    public String planned_time;

    @SerializedName("PRIORITY")
    @Expose
    public String priority;

    @SerializedName("ACTUAL_STARTDATE")
    @Expose
    public String actual_startdate;

    @SerializedName("ACTUAL_ENDDATE")
    @Expose
    public String actual_enddate;

    @SerializedName("ACTUAL_TIME")
    @Expose
    public String actual_time;

    @SerializedName("PERMISSIONNEED")
    @Expose
    public String permissionneed;

    @SerializedName("CLOSENEED")
    @Expose
    public String closeneed;

    @SerializedName("WORKSAFETYNEED")
    @Expose
    public String worksafetyneed;

    @SerializedName("ENFECTIONRISK")
    @Expose
    public String enfectionrisk;

    @SerializedName("DOWNTIME")
    @Expose
    public String downtime;

    @SerializedName("BEFOREKM")
    @Expose
    public String beforekm;

    @SerializedName("AFTERKM")
    @Expose
    public String afterkm;

    @SerializedName("CONTRACTNAME")
    @Expose
    public String contractName;

    @SerializedName("CONTRACTCODE")
    @Expose
    public String contractCode;

    @SerializedName("ASG_GROUPCODE")
    @Expose
    public String asgGroupCode;

    /**
     * These two fields are private, unlike their neighbours, so they are read and written only
     * through the Lombok accessors getKmStartDate/getKmEndDte and their setters.
     */
    @SerializedName("KM_STARTDATE")
    @Expose
    private String kmStartDate;

    @SerializedName("KM_ENDDATE")
    @Expose
    private String kmEndDte;

    @SerializedName("ASG_SOURCEMODULE")
    @Expose
    public String asgSourceModule;

    @SerializedName("RESOURCES")
    @Expose
    public List<WoResource> resources;

    @SerializedName("MATERIALS")
    @Expose
    public List<WoMaterials> materials;

    @SerializedName("SERVICES")
    @Expose
    public List<WoServices> services;

    @SerializedName("EFFORTS")
    @Expose
    public List<WoWorklogs> efforts;

    @SerializedName("RELATEDS")
    @Expose
    public List<WoRelated> relateds;

    @SerializedName("NOTES")
    @Expose
    public List<Notes> notes;

    public List<IssueActivity> activities;

    public List<IssueAttachment> attachments;

    public List<IssueAttachment> documents;

    /**
     * Returns "" for null, and cfgName unchanged up to 26 characters. Longer names become their
     * first 25 characters plus "...": a 30-character name yields 28 characters, while a
     * 26-character name stays as is.
     */
    public String getCastedName() {

        if (cfgName != null && !cfgName.isEmpty() && cfgName.length() > 26)
            return cfgName.substring(0, 25) + "...";
        else if (cfgName == null) return "";
        else
            return cfgName;
    }
}
