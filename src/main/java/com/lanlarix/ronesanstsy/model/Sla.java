/*
 * Holds an SLA entry with a duration in secs plus class, name and direction strings, and renders
 * that duration as text with the unit suffixes g, sa, dk and sn.
 */
package com.lanlarix.ronesanstsy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Sla {
    @Expose
    @SerializedName("class")
    public String classname;
    @Expose
    @SerializedName("secs")
    public int secs;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("direction")
    public String direction;

    // Short form: days alone, otherwise hours/minutes; seconds only when there are no minutes.
    public String secToStringFormat() {
        // Splits secs by integer division: 3725 gives 0 days, 1 hour, 2 minutes, 5 seconds, so
        // this returns "1 sa 2 dk " with a trailing space.
        int second = secs % 60;
        int minute = secs / 60 % 60;
        int hour = (secs / 60) / 60 % 24;
        int day = ((secs / 60) / 60) / 24;
        String text = "";
        boolean recent =true;
        boolean hourShown = false;
        // A day count blocks every later part, so 90061 seconds yields just "1 g "; zero secs
        // yields an empty string.
        if(day>0 && recent){
            text += day+" g ";
            recent=false;
        }
        if(hour>0 && recent){
            text += hour+" sa ";
            hourShown=true;
        }
        if((minute>0 ||hourShown)&& recent){
            text += minute+" dk ";
            recent=false;
        }
        if(second>0 && recent){
            text += second+" sn ";
        }

        return text;
    }
    /**
     * Lists every part from the first nonzero hour downward, so 3725 gives "1 sa 2 dk 5 sn "; days
     * do not force the rest, so 86405 gives "1 g 5 sn ".
     */
    public String secToStringFormatFull() {
        int second = secs % 60;
        int minute = secs / 60 % 60;
        int hour = (secs / 60) / 60 % 24;
        int day = ((secs / 60) / 60) / 24;
        String text = "";
        boolean recent =false;
        if(day>0){
            text += day+" g ";
        }
        if(hour>0){
            text += hour+" sa ";
            recent=true;
        }
        if(minute>0 ||recent){
            text += minute+" dk ";
            recent=true;
        }
        if(second>0 ||recent){
            text += second+" sn ";
            recent=true;
        }

        return text;
    }

}
