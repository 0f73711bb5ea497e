/*
 * Code and name pair read from the uppercase JSON keys CODE and NAME, built through the Lombok
 * builder.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SimpleDropdownItem {
    @Expose
    @SerializedName("CODE")
    private String code;

    @Expose
    @SerializedName("NAME")
    private String name;

    /**
     * Shows only the name wherever the item is rendered by toString; null when no name is set.
     */
    @Override
    public String toString() {
        return name;
    }
}
