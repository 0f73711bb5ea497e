/*
 * Holds one user record read from JSON by Gson, with each field bound to an upper-case key such as
 * ID or EMAIL. Lombok's @Data adds the accessors, equals, hashCode and toString.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 用户
 */
@Data
public class User {
    @Expose
    @SerializedName("ID")
    private String id;
    @Expose
    @SerializedName("CODE")
    private String code;
    @Expose
    @SerializedName("NAME")
    private String name;
    @Expose
    @SerializedName("LASTNAME")
    private String lastName;
    @Expose
    @SerializedName("EMAIL")
    private String email;
    @Expose
    @SerializedName("CELLPHONE")
    private String cellPhone;
    @Expose
    @SerializedName("PROFILENAME")
    private String profileName;
    @Expose
    @SerializedName("XCMPCODE")
    private String xcmpCode;
    @Expose
    @SerializedName("CONTRACTCODE")
    private String contractCode;
    /**
     * Kept as a String, so the PWRESETNEXTLOGIN value is stored as text and not parsed as a flag.
     */
    @Expose
    @SerializedName("PWRESETNEXTLOGIN")
    private String pwresetLogin;
}
