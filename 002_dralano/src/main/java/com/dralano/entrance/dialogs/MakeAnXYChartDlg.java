/*
 * Builds a PLOT XYCHART script from the selected table by reusing the line-chart dialog's panels,
 * with the X axis switched to numeric min, max, increment and format settings. A column list holds
 * one entry of type X, plus marker or line entries that are plotted against it. Entries come from
 * the table's selected columns in initColumnList, or from the two add buttons, which each open an
 * AddAColumnDlg. prepareSQL then turns the list, the axis fields and the legend and gridline
 * controls into a WITH block, followed by a SELECT of the same columns in list order. It returns
 * null when no entry has type X.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Palette;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import javax.swing.DefaultListModel;

public class MakeAnXYChartDlg extends MakeALineDlg
{
	public MakeAnXYChartDlg(JavaClient theClient)
	{
		super(theClient);
		// The table name is cut to 20 characters so that a long name does not widen the title bar.
		setTitle("XY Chart  - \""  + Utilities.shorten(tPane.getTableName(),20) + "\"");
		initAxesPanel(true);
		// The X axis starts on automatic scaling, but the manual fields already hold 0 to 10 in
		// steps of 2 with a "#.##" format, so switching to manual has a range ready.
		getXminText().setText("0");
		getXmaxText().setText("10");
		getXincrementText().setText("2");
		getXformatText().setText("#.##");
		getXAutoRadio().setSelected(true);
		getXManualRadio().setSelected(false);
		// An XY chart takes numeric X values, so the X value panel is shown and the bar and X
		// label panels are hidden.
		getBarPropertiesPanel().setVisible(false);
		getXAxisValuePanel().setVisible(true);
		getXAxisLabelPanel().setVisible(false);
		getTopButton().setText("Add an X column...");
		getSecondButton().setText("Add a Y column...");
	}
	protected void initPalette()
	{
		changePalette(Palette.getBrightPalette(false));
	}
	protected void doTopButton()
	{
		AddAColumnDlg d = new AddAColumnDlg(getClient(),tPane,"Add X Column");
    	d.setVisible(true);
		
		if (d.isOk())
		{
			// Only the first selection becomes the X column, and it gets no color, unlike the
			// markers added by the second button.
			String selections[] = d.getSelections();
			((DefaultListModel)getColumnList().getModel()).addElement(new Column(selections[0],"X","","","","",""));
		}
		// This runs even when the dialog was cancelled: it reselects the last entry and refreshes
		// OK.
		int n = ((DefaultListModel)getColumnList().getModel()).getSize();
		if (n > 0)
			getColumnList().setSelectedIndex(n - 1);
		updateOk();
	}
	protected void doSecondButton()
	{
		AddAColumnDlg d = new AddAColumnDlg(getClient(),tPane,"Add Y Column");
    	d.setVisible(true);
		if (d.isOk())
		{
			String selections[] = d.getSelections();
			// Each chosen column becomes a small filled marker with the next unused default color,
			// so several Y columns can be added in one pass.
			for(int i = 0; i < selections.length; i++)
			{
				((DefaultListModel)getColumnList().getModel()).addElement(
										new Column(selections[i],"MARKER",
									getUnusedDefaultColor(),
									"","","SMALL","FILLED"));
			}
			int n = ((DefaultListModel)getColumnList().getModel()).getSize();
			if (n > 0)
				getColumnList().setSelectedIndex(n - 1);
			updateOk();
		}
	}
	public void initColumnList(TablePane tPane, String []columns)
	{
		int c[]		 = tPane.getJTable().getSelectedColumns(); // selected columns
		
		// With table columns {2,4,5} selected, columns[2] becomes the black X entry and columns[4]
		// and columns[5] become markers. With no selection the list starts empty and nothing is
		// selected.
		DefaultListModel dlm = new DefaultListModel();
		getColumnList().setModel(dlm);
		
		// first selected column as an "X"
		if (c.length > 0) 
				dlm.addElement(new Column(columns[c[0]],"X","BLACK","","","",""));

		// others are Markers
		for(int i = 1; i < c.length; i++)
		{
			dlm.addElement(new Column(columns[c[i]],
								"MARKER",
								getUnusedDefaultColor(),
								"","",
								"SMALL",
								"FILLED"));
		}
		if (c.length > 0)
			getColumnList().setSelectedIndex(0);
	}
	public void initTypeCombo()
	{
		String []types =
		{
			"X",
			"MARKER",
			"MARKER AND LINE",
			"LINE", 
			"DATA LABELS",
			"SKIP",
			"COLOR OVERRIDE",
			"SIZE OVERRIDE"
		};
		Utilities.initCombo(getTypeCombo(),types);
		getTypeCombo().setEnabled(true);
		getTypeCombo().setSelectedIndex(1); // MARKER
	}
	protected String getDefaultType()
	{
		return "MARKER";
	}
	public String prepareSQL()
	{
		boolean sawX = false;
		StringBuffer buff = new StringBuffer();
		if (getClient().useUse())
			buff.append("USE " + tPane.getDatabaseName() + ";\n");
		buff.append("PLOT XYCHART\n");
			buff.append("    ");
			int n = getColumnList().getModel().getSize();
			// The list is copied in order so that the SELECT below names the columns in the same
			// order as their plot specs.
			Column []columns = new Column[n];
			for(int i = 0; i < n; i++)
			{
				if (i > 0)
					buff.append(",");
				Column c = (Column)(getColumnList().getModel().getElementAt(i));
				buff.append(c.toPlotScript());
				if (c.type.equals("X"))
					sawX = true;
				columns[i] = c;
			}
				// The check runs only after every spec has been appended. A null result tells the
				// caller that there is nothing to draw.
				if (sawX == false)
				{
					Utilities.showMessage("XY Chart","You must specify an X column before drawing.",client);
					return null;
				}
			buff.append("\n");
			buff.append("\n  WITH\n");
			buff.append("    FONT \"sanserif\" plain 13\n");
		appendTextPlotScript(buff);
		if (getLegendCheck().isSelected())
			buff.append("    LEGEND\n");
			
		// grid lines
		if (getVerticalRadio().isSelected())
			buff.append("    VERTICAL GRIDLINES\n");
		else if (getHorizontalRadio().isSelected())
			buff.append("    HORIZONTAL GRIDLINES\n");
		else if (getBothRadio().isSelected())
			buff.append("    GRIDLINES\n");

		// X axis manual scale 
		if (getXManualRadio().isSelected() )
		{
			// The field texts are copied as typed: min 0, max 10 and increment 2 give "SCALE X  0
			// 10 2".
			buff.append("    SCALE X ");
			buff.append(" " + getXminText().getText() + " " +
							  getXmaxText().getText() + " " + getXincrementText().getText() + "\n");
		}
		// X axis decimal format
		if (getXformatCheck().isSelected() )
				buff.append("    FORMAT X decimal \"" + getXformatText().getText() + "\"\n");

		// Y axis manual scale 
		if (getYmanualRadio().isSelected() )
		{
			buff.append("    SCALE Y ");
			buff.append(" " + getMinText().getText() + " " +
							  getMaxText().getText() + " " + getIncrementText().getText() + "\n");
		}
		// Y axis decimal format
		if ( getFormatCheck().isSelected() )
				buff.append("    FORMAT Y decimal \"" + getFormatText().getText() + "\"\n");

		
		// Now the SELECT...
		buff.append("SELECT\n    ");
		if (columns.length > 0)
		{
			for(int i = 0; i < columns.length; i++)
			{
				if (i > 0)
					buff.append(", ");
				// Each name is wrapped in backticks, so a column called "unit price" is sent as
				// `unit price`.
				buff.append("`" + columns[i].name + "`");
			}
		}
		buff.append("\n");
		// The FROM
		buff.append("  FROM " + tPane.getTableName()); 
		buff.append("\n  ");
		// The WHERE
		buff.append(getWhereText().getText() + "\n");
		buff.append("  ");
		// and the ORDER BY
		buff.append(getOrderText().getText()); 
		buff.append(";");
		// The result has the form "PLOT XYCHART", then the column specs, then "WITH" and its
		// options, then "SELECT `x`, `y` FROM table", then the WHERE text and the ORDER text,
		// ending with a semicolon.
		return buff.toString();
	}
}
