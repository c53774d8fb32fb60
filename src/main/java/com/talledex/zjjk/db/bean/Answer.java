/*
 * Holds one answer option: title and value text plus two int flags, checked and iscorrect. Each is
 * read and set through plain accessors with no validation, and the ints default to 0.
 */
package com.talledex.zjjk.db.bean;

public class Answer {
	private String otitle;
	private String ovalue;
	private int checked;
	private int iscorrect;
	public int getChecked() {
		return checked;
	}
	public void setChecked(int checked) {
		this.checked = checked;
	}
	public int getIscorrect() {
		return iscorrect;
	}
	public void setIscorrect(int iscorrect) {
		this.iscorrect = iscorrect;
	}
	public String getOtitle() {
		return otitle;
	}
	public void setOtitle(String otitle) {
		this.otitle = otitle;
	}
	public String getOvalue() {
		return ovalue;
	}
	public void setOvalue(String ovalue) {
		this.ovalue = ovalue;
	}
}
