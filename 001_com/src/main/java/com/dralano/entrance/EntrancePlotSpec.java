/*
 * Holds the script path, requested image size and substitution parameters for one plot run. Width
 * and height default to 800 by 600, and passing null to either setter restores that default.
 */
package com.dralano.entrance;

import java.util.Properties;

public class EntrancePlotSpec {
	private String scriptFilePath;
	private int width = 800;
	private int height = 600;
	private Properties parameters = new Properties();
	public void setWidth(Integer width) {
		this.width = (width == null ? 800 : width);
	}
	public int getWidth() {
		return width;
	}
	public void setHeight(Integer height) {
		this.height = (height == null ? 600 : height);
	}
	public int getHeight() {
		return height;
	}
	public void setParameters(Properties parameters) {
		this.parameters = parameters;
	}
	public Properties getParameters() {
		return parameters;
	}
	public String getScriptFilePath() {
		return scriptFilePath;
	}
	public void setScriptFilePath(String scriptFilePath) {
		this.scriptFilePath = scriptFilePath;
	}
}
