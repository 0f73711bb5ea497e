package com.lanlarix.ronesanstsy.model;

/**
 * The asset list's paging information (EntityCardListActivity declares a list of it).
 */
public class EntityListInfos {
}
