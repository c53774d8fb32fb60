/*
 * Fixed product identity; getName appends a slash, giving "weightForMobile/".
 */
package com.talledex.zjjk;

public class ProductInfo {
	
	final private static String ID = "28";
	final private static String NAME = "weightForMobile";
	final private static Products product = Products.WEIGHTFORMOBILE;
	
	public static Products getProduct(){
		return product;
	}

	public static String getId() {
		return ID;
	}

	public static String getName() {
		return NAME+"/";
	}

}
