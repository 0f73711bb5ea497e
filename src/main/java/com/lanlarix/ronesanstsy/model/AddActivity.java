/*
 * Carries a description and a list of file strings, which Gson writes under the keys description
 * and files[].
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class AddActivity {

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("files[]")
    private List<String> files;

}
