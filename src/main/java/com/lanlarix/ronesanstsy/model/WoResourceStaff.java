/*
 * Plain holder for three text values with hand-written getters and setters and no JSON
 * annotations, so any mapping uses the field names as they stand.
 */
package com.lanlarix.ronesanstsy.model;

public class WoResourceStaff {
    /**
     * The fields are public, so callers can read and write them without the accessors.
     */
    public String resource;
    public String responsibile;
    public String turnofwork;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResponsibile() {
        return responsibile;
    }

    public void setResponsibile(String responsibile) {
        this.responsibile = responsibile;
    }

    public String getTurnofwork() {
        return turnofwork;
    }

    public void setTurnofwork(String turnofwork) {
        this.turnofwork = turnofwork;
    }
}
