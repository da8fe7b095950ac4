/*
 * Turns a path name or File into a cotta TFile and reads it through TFileData.
 */
package com.dralano.api.data;

import java.io.File;

import net.sf.cotta.TFileFactory;

public class CSVData extends TFileData {
    public CSVData(String fileName, boolean readColumnNames) {
        super(new TFileFactory().file(fileName), readColumnNames);
    }

	public CSVData(File file, boolean readColumnNames) {
		super(TFileFactory.file(file), readColumnNames);
	}
}
