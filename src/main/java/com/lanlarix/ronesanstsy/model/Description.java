/*
 * Wraps a single description string under the lowercase JSON key description.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Description{

    @SerializedName("description")
    @Expose
    private String description;

}
