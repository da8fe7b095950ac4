/*
 * Holds the inputs for one plot run: the script file, a page size defaulting to 800x600 (also when
 * null is set), and Properties substituted into the script. produce writes a non-fit chart's page
 * size back into it, so the spec changes during a run.
 */
package com.dralano.entrance;

import java.util.Properties;

import net.sf.cotta.TFile;

public class EntrancePlotSpec {
    private TFile scriptFile;
    private int width = 800;
    private int height = 600;
    private Properties parameters = new Properties();

    public void setScript(TFile scriptFile) {
        this.scriptFile = scriptFile;
    }

    public TFile getScriptFile() {
        return scriptFile;
    }

    public void setWidth(Integer width) {
        this.width = width == null ? 800 : width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height == null ? 600 : height;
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
}
