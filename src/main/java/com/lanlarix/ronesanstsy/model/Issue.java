/*
 * Holds one issue record that Gson fills from upper-case JSON keys, with nested SLA entries in
 * slas. Lombok @Data adds accessors, equals, hashCode and toString. Two helpers shorten long texts
 * for display, and static formatters turn a count of seconds into a day, hour and minute string.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Issue {
    @Expose
    @SerializedName("ID")
    public Integer id;

    @Expose
    @SerializedName("CODE")
    public String code;

    @Expose
    @SerializedName("RELATEDCODE")
    public String relatedcode;

    @Expose
    @SerializedName("TITLE")
    public String title;

    @Expose
    @SerializedName("SUMDESC1")
    public String sumdesc1;

    @Expose
    @SerializedName("CAT1")
    public String cat1;

    @Expose
    @SerializedName("STATUSNAME")
    public String statusname;

    @Expose
    @SerializedName("IDATE")
    public String idate;

    @Expose
    @SerializedName("PLANNEDDATE")
    public String planneddate;

    @Expose
    @SerializedName("PLANNEDDESC")
    public String planneddesc;

    /**
     * The keys and field names are crossed here: LOCNAME goes into location, LOCATION into loc,
     * and LOCTREE into locName.
     */
    @Expose
    @SerializedName("LOCNAME")
    public String location;

    @Expose
    @SerializedName("LOCATION")
    public String loc;

    @Expose
    @SerializedName("LOCTREE")
    public String locName;

    @Expose
    @SerializedName("DESCRIPTION")
    public String description;

    @Expose
    @SerializedName("SLACODE")
    public String slacode;

    @Expose
    @SerializedName("HYS")
    public String hys;

    @Expose
    @SerializedName("HDS")
    public String hds;

    @Expose
    @SerializedName("CONTACTCODE")
    public String contactcode;

    @Expose
    @SerializedName("CONTACTNAME")
    public String contactname;

    @Expose
    @SerializedName("ASSIGNMENTGROUP")
    public String asggroup;

    @Expose
    @SerializedName("ASSIGNMENTGROUPNAME")
    public String asggroupname;

    @Expose
    @SerializedName("ASSIGNEECONTACTCODE")
    public String assigneecontactcode;

    @Expose
    @SerializedName("ASSIGNEENAME")
    public String assigneecontactname;

    @Expose
    @SerializedName("ANI")
    public String ani;

    @Expose
    @SerializedName("CMDB")
    public String cfg;

    @Expose
    @SerializedName("SPACE_NAME")
    public String spacename;

    @Expose
    @SerializedName("CONTRACT_NAME")
    public String contractname;

    @Expose
    @SerializedName("SLA")
    public List<Sla> slas;

    public List<IssueActivity> activities;

    public List<IssueAttachment> attachments;

    public String getCastedDesc() {
        if (this.description == null) {
            return "";
        }

        // A text over 100 characters keeps its first 99 and gains "...", 102 in all; one of
        // exactly 100 comes back whole.
        if (this.description.length() > 100) {
            return this.description.substring(0, 99) + "...";
        }

        return this.description;
    }

    public String getCastedCat1() {
        if (this.cat1 == null) {
            return "";
        }

        // This uses the same cut with a limit of 26, so a 30-character category becomes its first
        // 25 characters plus "...".
        if (this.cat1.length() > 26) {
            return this.cat1.substring(0, 25) + "...";
        }

        return this.cat1;
    }

    /**
     * Leftover seconds are never shown, so input below 60, or negative input, gives an empty
     * string. For 90061, min is 1501, hour 25 and day 1, and after the remainders this gives "1 g
     * 1 sa 1 dk " with a trailing space.
     */
    public static String secToStringFormat(int seconds) {
        int mod, min;
        mod = seconds % 60;         // modulo
        min = seconds / 60;         // dk
        int hour = min / 60;        // sa
        int day = hour / 24;        // gun
        min = min % 60;
        hour = hour % 24;

        String result = "";
        boolean is_found = false;
        if(day > 0) {
            result += day + " g ";
        }
        if(hour > 0) {
            result += hour + " sa ";
            is_found = true;
        }
        // Minutes appear when nonzero or when an hour part was written, so 3600 gives "1 sa 0 dk
        // ", while 86400 gives only "1 g ".
        if(min > 0 || is_found) {
            result += min + " dk ";
        }
        return result;
    }

    /**
     * Any text that Integer.parseInt rejects, null included, is swallowed and yields an empty
     * string.
     */
    public static String secToStringFormat(String seconds) {
        String rv = "";
        try {
            rv = secToStringFormat(Integer.parseInt(seconds));
        } catch(Exception e) {}

        return rv;
    }
}
