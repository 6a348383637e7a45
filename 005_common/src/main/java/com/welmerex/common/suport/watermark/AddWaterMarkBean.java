/*
 * Holds the settings for one watermark request: the target file and its extension, an image or
 * text to add, and position, alpha, coordinate and radian values. It only stores these values and
 * does no parsing or checking, so the code that reads the bean does both.
 */
package com.welmerex.common.suport.watermark;

public class AddWaterMarkBean {

	/**
	 * Typed as Object, so a caller may pass any kind of value, and the code that reads it must
	 * cast it. addingImg works the same way.
	 */
	private Object destFile;
	private String destfileExt;
	private Object addingImg;
	private String addingtext;
	private String position;
	/**
	 * Alpha, the two coordinates and the radian are all kept as strings, so the code that reads
	 * them must convert each one and deal with null or text that isn't valid.
	 */
	private String alpha;
	private String coordinateX;
	private String coordinateY;
	private String radian;
	public Object getDestFile() {
		return destFile;
	}
	public void setDestFile(Object destFile) {
		this.destFile = destFile;
	}
	
	public String getDestfileExt() {
		return destfileExt;
	}
	public void setDestfileExt(String destfileExt) {
		this.destfileExt = destfileExt;
	}
	public Object getAddingImg() {
		return addingImg;
	}
	public void setAddingImg(Object addingImg) {
		this.addingImg = addingImg;
	}
	public String getAddingtext() {
		return addingtext;
	}
	public void setAddingtext(String addingtext) {
		this.addingtext = addingtext;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getAlpha() {
		return alpha;
	}
	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}
	public String getCoordinateX() {
		return coordinateX;
	}
	public void setCoordinateX(String coordinateX) {
		this.coordinateX = coordinateX;
	}
	public String getCoordinateY() {
		return coordinateY;
	}
	public void setCoordinateY(String coordinateY) {
		this.coordinateY = coordinateY;
	}
	
	public String getRadian() {
		return radian;
	}
	public void setRadian(String radian) {
		this.radian = radian;
	}
	
	
	
}
