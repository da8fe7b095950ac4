/*
 * Exports a result set to a CSV file. The user first picks a save location. If the chosen name has
 * no dot, ".csv" is added. An existing file is replaced only after the user agrees. The chooser is
 * an AWT FileDialog or a Swing JFileChooser, depending on the OS setting.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.ExportDlg2;
import com.dralano.entrance.os.OS;
import com.dralano.reports.Report;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Static utility methods for use in various entrance panels, etc.
 */
public class PanelUtils {

	public static void exportCSV(JavaClient cli, ResultSet rs, Report report) {
		File id = selectFile(cli, "Save CSV", "entrance_data.csv");
		if (id != null) {
			// Any dot counts as an extension. "report" becomes "report.csv", but "my.data" is kept
			// as it is.
			if (id.getName().indexOf(".") == -1) {
				try {
					id = new File(id.getCanonicalPath() + ".csv");
				} catch (IOException ex) {
					System.err.println(ex);
					return;
				}
			}
			// This check also runs on the name after ".csv" was added, which may differ from the
			// file the dialog already asked about.
			if (id.exists()) {
				if (Utilities.showYesNoDialog("File Exists",
					"File \"" + id.getName() + "\" exists.  Overwrite it?", cli).isYes() == false)
					return;
			}

			try {
				ExportDlg2.exportCSVtoFile(rs, true, id, report);
			} catch (Exception ex) {
				Utilities.showMessage("Save CSV", "Unable to save CSV.", cli);
			}
		}
	}

	/**
	 * Returns the chosen file, or null if the user cancels. Only the JFileChooser branch asks
	 * about overwriting here, and a refusal also returns null.
	 */
	private static File selectFile(JavaClient cli, String title, String defaultName) {
		File id = null;
		if (cli.getOS().useAWTFileDialogs()) {
			FileDialog fd = new FileDialog(cli, title, FileDialog.SAVE);
			// Always start in user's "Documents" directory:
			fd.setDirectory(OS.getDocumentsFolder());
			fd.setFile(defaultName);
			fd.setVisible(true);
			String s = fd.getFile();
			// FileDialog returns a null name when the user cancels.
			if (s == null)
				return null;
			id = new File(fd.getDirectory(), s);
		} else {
			JFileChooser fc = new JFileChooser(OS.getDocumentsFolder());
			fc.setDialogTitle("Save");
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File f2) {
					return true;
				}

				@Override
				public String getDescription() {
					return "All Files";
				}
			};
			fc.setFileFilter(filter);
			fc.setMultiSelectionEnabled(false);
			if (fc.showSaveDialog(cli) == JFileChooser.APPROVE_OPTION) {
				id = fc.getSelectedFile();
				if (id.exists()) {
					if (Utilities.showYesNoDialog("Save", 
							"Overwrite file \"" + id.getName() + "\"?", cli).isOk()==false)
						return null;
				}
			}
		}
		return id;
	}
}
