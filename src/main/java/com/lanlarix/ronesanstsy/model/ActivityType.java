/*
 * Holds one activity-type record as Gson reads and writes it, binding uppercase JSON keys to
 * camel-case fields through @SerializedName. Lombok's @Builder gives a builder for creating
 * records in code, and @Data generates the getters, setters, equals, hashCode and toString.
 * Serializable lets instances travel through Java serialization.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class ActivityType implements Serializable {

    @Expose
    @SerializedName("ACTIVITYID")
    private String id;
    @Expose
    @SerializedName("CODE")
    private String code;
    @Expose
    @SerializedName("NAME")
    private String name;
    @Expose
    @SerializedName("MANDATORY")
    private Boolean mandatory;
    @Expose
    @SerializedName("CHECKLIST")
    private Boolean checklist;
    @Expose
    @SerializedName("FILEATTACH")
    private Boolean fileAttach;
    @Expose
    @SerializedName("ADDITIONALTIME")
    private String additionalTime;
    @Expose
    @SerializedName("URL")
    private String url;
    @Expose
    @SerializedName("DESCRIPTION")
    private String description;
    @Expose
    @SerializedName("ASSIGNEECC_TYPE")
    private String assigneeccType;
    @Expose
    @SerializedName("ASSIGNEECC_ORG")
    private String assigneeccOrg;
    @Expose
    @SerializedName("ASSIGNEECC_USER")
    private String assigneeccUser;
    @Expose
    @SerializedName("NOCHECKLIST")
    private Boolean noCheckList;
    @Expose
    @SerializedName("STATUS")
    private String status;
    @Expose
    @SerializedName("ASGGROUP")
    private String asgGroup;
    @Expose
    @SerializedName("ASGGROUPNAME")
    private String asgGroupName;
    @Expose
    @SerializedName("STATUSNAME")
    private String statusName;
    @Expose
    @SerializedName("MIN_DESC_LENGTH")
    private Integer minDescLength;
    @Expose
    @SerializedName("MOBILE_PHOTO")
    private Boolean mobilePhoto;
    @Expose
    @SerializedName("BARCODE_SPACE")
    private Boolean spaceBarcode;
    @Expose
    @SerializedName("BARCODE_CFG")
    private Boolean cfgBarcode;
    @Expose
    @SerializedName("ADDITIONALTIME_INPUT")
    private Boolean additionalInput;

}
