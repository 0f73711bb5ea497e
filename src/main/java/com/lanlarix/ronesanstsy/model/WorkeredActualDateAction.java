/*
 * Wraps one type string under the JSON key type, with accessors from Lombok @Data.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WorkeredActualDateAction {

    @Expose
    @SerializedName("type")
    private String type;

}
