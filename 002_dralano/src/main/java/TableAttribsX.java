import com.dralano.entrance.EntranceCellRenderer;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Shows a dialog that alters the GUI and lets you change table properties.
 * </p>
 * 
 * <p>
 * <b>This is what it does:</b>
 * </p>
 * <ul>
 * <li>Shows you what you get when you restyle the tables.</li>
 * <li>Lets you choose to stay with the settings or change them back.</li>
 * <li>The classic technique for showing "Demonstrations" in Java as you must save the old settings
 * and change them back optionally.</li>
 * </ul>
 */
public class TableAttribsX implements EntranceExtension
{

	/**
	 * Applies a grey highlight to the selected table pane, then asks whether to keep it. Any
	 * answer but yes restores the saved colors and defaults.
	 */
	public void go(JavaClient client)
	{
		TablePane tPane = client.getSelectedTablePane();
		if (tPane == null) {
			Utilities.showMessage("TableAttribsX",
				"This extension requires a TablePane", client);
			return;
		}
		// Scratch table holding a copy of the current defaults, used both to restyle the pane and
		// later to restore the defaults.
		final JTable table = new JTable();
		client.copyTableSettings(table, client.getTableDefaults());

		// Save the old colors
		Color highlightColor_old = EntranceCellRenderer.highlightColor;
		// The renderer colors are static, so changing them restyles every table the renderer
		// draws; the old values are kept for the restore.
		Color normalColor_old = EntranceCellRenderer.normalColor;
		Color selectedForeground_old = EntranceCellRenderer.selectedForeground;
		Color selectedBackground_old = EntranceCellRenderer.selectedBackground;
		// Example highlight color
		EntranceCellRenderer.highlightColor = new Color(208, 208, 208); // Grey

		final JTable theTable = tPane.getJTable();
		// Settings are applied on the event thread, and the repaint picks up the new highlight.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				client.copyTableSettings(theTable, table);
				if (tPane != null) {
					tPane.getJTable().repaint();
				}
			}
		});

		if (!((Utilities.showYesNoDialog("TableAttribsX",
			"<html>Would you like to keep these changes?  (You can reset the table defaults using the Preferences Dialog)</html>",
			client)).isYes())) {
			// Copy back from the old
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					client.copyTableSettings(client.getTableDefaults(), table);
					// The colors are put back on the event thread, queued after the restyle above,
					// so the restore runs last.
					EntranceCellRenderer.highlightColor = highlightColor_old;
					EntranceCellRenderer.normalColor = normalColor_old;
					EntranceCellRenderer.selectedForeground = selectedForeground_old;
					EntranceCellRenderer.selectedBackground = selectedBackground_old;
					if (tPane != null) {
						tPane.refresh();
					}
				}
			});
		}
	}
}
