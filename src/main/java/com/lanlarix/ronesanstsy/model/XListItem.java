/*
 * List entry built through the builder Lombok generates, where count is a boxed Integer and stays
 * null unless it is set.
 */
package com.lanlarix.ronesanstsy.model;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class XListItem {
   private String code;
   private String icon;
   private String title;
   private String module;
   private Integer count;
}
