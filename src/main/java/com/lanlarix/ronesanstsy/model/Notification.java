/*
 * Notification record that Gson fills from JSON, or that callers build with the Lombok builder,
 * for example Notification.builder().title(t).moduleId(id).build(). Any field not set on the
 * builder stays null.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Notification {

    @SerializedName("TITLE")
    @Expose
    private String title;
    @SerializedName("DESCRIPTION")
    @Expose
    private String description;
    @SerializedName("MODULE")
    @Expose
    private String module;
    @SerializedName("MODULEID")
    @Expose
    private Long moduleId;
    @SerializedName("TARIH")
    @Expose
    private String tarih;
}
