/*
 * Empty class with no fields or methods, so it only declares a type.
 */
package com.talledex.zjjk.db.bean;

public class PagerBean {
}
