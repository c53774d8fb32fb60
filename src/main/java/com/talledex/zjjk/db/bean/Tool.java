/*
 * Mutable record of one tool: id, title, category, price, buy time, how it was obtained, image
 * name and description, all set and read through plain accessors with no checks.
 */
package com.talledex.zjjk.db.bean;

/**
 * 商店/背包里的道具 (sceneTools)
 */
public class Tool {
	private int id;
	private String title;
	// 类别 1工具 2运动 3饮食 4其他
	private int type;
	// 价格(金币)
	private int price;
	/**
	 * No unit is set here; it stays 0 until setBuyTime is called.
	 */
	private long buyTime;
	// 0未拥有 1过关奖励 2购买 3VIP赠送
	private int buyType;
	// assets中的图片名
	private String image;
	// 说明
	private String profile;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(long buyTime) {
		this.buyTime = buyTime;
	}

	/**
	 * buyType has a setter but no getter, so this class gives no way to read it back.
	 */
	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}
}
