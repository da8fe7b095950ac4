package com.dralano.entrance;

import com.dralano.api.data.Data;
import com.dralano.api.data.ResultSetData;
import com.dralano.charts.BarChart;
import com.dralano.charts.Chart;
import com.dralano.charts.ChartEvent;
import com.dralano.charts.ChartSelectionListener;
import com.dralano.charts.CorrelationChart;
import com.dralano.charts.DateTimeYChart;
import com.dralano.charts.EarthChart;
import com.dralano.charts.LineChart;
import com.dralano.charts.RotatedBarChart;
import com.dralano.charts.ScatterChart;
import com.dralano.entrance.dialogs.BoxLocationDlg;
import com.dralano.entrance.dialogs.KMLDialog;
import com.dralano.entrance.dialogs.MakeABarChartDlg2;
import com.dralano.entrance.dialogs.MakeALineChartDlg2;
import com.dralano.entrance.dialogs.MakeAnXYChartDlg2;
import com.dralano.entrance.dialogs.SaveHTMLAndImagesDlg;
import com.dralano.entrance.os.OS;
import com.dralano.reports.Report;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

/**
 * A ChartPanel is a panel with a chart drawn in it.  This chart should not be confused with the Chart 
 * class, which represents a chart, rather than a component of the GUI.
 */
public class ChartPanel extends EntrancePanel implements ChartSelectionListener
	{
	private static final boolean debug = false;
	private static final boolean trace = false;
	private int plotStart;
	protected final QueryPane queryPane;
	protected Chart chart;
	protected String query = "";
	protected String plotScript = "";
	private RubberBand rubberBand;
	
	// Color of the brush used to "paint" data points.
	private String brushColorString = "red";
	
	// Integer number assigned when created.
	protected int id;
	protected static int nextId = 0;
	private AbstractAction panLeft, panRight, panUp, panDown;
	private AbstractAction zoomOut;
	
	private Action clearAction = new AbstractAction("Clear the color overrides")
		{
		@Override
		public void actionPerformed(ActionEvent ae)
			{
			// Clears the override column in the table, then re-runs the selected query pane and
			// repaints so the cleared colors show.
			clearColorOverrides();
			
			QueryPane qp = getClient().getSelectedQueryPane();
			
			if (qp != null)
				{
				Connection c = getClient().getConnectionWithPrompting();
				
				if (c != null)
					qp.execute(c);
				}
				
			repaint();
			}
		};
	
	private ArrayList<ChartSelectionListener> selectionListeners =
			new ArrayList<ChartSelectionListener>();
	
	public ChartPanel(QueryPane qp, int plotStart)
		{
		this.plotStart = plotStart;
		// Ids start at 1, one for each panel constructed.
		id = ++nextId;
		queryPane = qp;
		
		// Without a query pane the panel gets no actions, mouse listeners or selection listener.
		// getClient() goes through queryPane, so it cannot be used either.
		if (qp == null)
			return;
			
		setBackground(Color.white);
		setOpaque(false);
		
		panLeft = new AbstractAction("Pan left")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				panLeft();
			}
		};
		
		panRight = new AbstractAction("Pan right")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				panRight();
			}
		};
		
		panUp = new AbstractAction("Pan up")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				panUp();
			}
		};
		
		panDown = new AbstractAction("Pan down")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				panDown();
			}
		};
		
		zoomOut = new AbstractAction("Zoom out")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				zoomOut();
			}
		};
		
		// Do the rubber banding on top of everything
		rubberBand = new RubberBand();
		// RubberBand leaves popup-trigger, meta and control releases to the listener below when no
		// box is showing.
		addMouseListener(rubberBand);

		addMouseMotionListener(rubberBand);
		
		addMouseListener(new MouseAdapter()
			{
			@Override
			public void mouseReleased(MouseEvent me)
				{
				// isMetaDown is also true for the right button, so right-clicks and control-clicks
				// open this menu on release, even where isPopupTrigger fires only on press.
				if (me.isPopupTrigger() || me.isMetaDown() || me.isControlDown())
					{
					JPopupMenu pFrame = constructControlClickPopup();
					showPopup(pFrame, me.getComponent(), me.getX(), me.getY());
					}
				}
			});

		// The panel handles its own selection events, turning a finished drag into the chart-type
		// popup.
		addSelectionListener(this);

		// paint draws nothing until setChart supplies a chart.
		chart = null;
		}
	/**
	 * Edit the chart associated with this panel.
	 */
	private void editChart()
		{
		// Only bar, line and scatter charts have an edit dialog; other types do nothing.
		if (getChart() instanceof BarChart)
			{
			MakeABarChartDlg2 dlg = new MakeABarChartDlg2(getClient(), true);
			dlg.editChart(getThis());
			dlg.setVisible(true);
			}
		else if (getChart() instanceof LineChart)
			{
			MakeALineChartDlg2 dlg = new MakeALineChartDlg2(getClient(), true);
			dlg.editChart(getThis());
			dlg.setVisible(true);
			}
		else if (getChart() instanceof ScatterChart)
			{
			MakeAnXYChartDlg2 dlg = new MakeAnXYChartDlg2(getClient(), true);
			dlg.editChart(getThis());
			dlg.setVisible(true);
			}
		}

	/**
	 * Build a popup menu for a control-click on the chart.
	 * 
	 * @return the popup menu.
	 */
	private JPopupMenu constructControlClickPopup()
		{
		final ChartPanel cp = this;
		
		JPopupMenu pFrame = new JPopupMenu();

		// A null event makes "Zoom in" zoom to the middle of the frame.
		addZoomingPicks(pFrame, null);
		
		addPanningPicks(pFrame);
		
		// The chart must already be set; this menu dereferences it.
		if (chart.supportsPainting())
			{
			pFrame.add(clearAction);
			pFrame.addSeparator();
			}
			
		pFrame.add(new AbstractAction("Save as HTML...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				SaveHTMLAndImagesDlg dlg = new SaveHTMLAndImagesDlg(getClient());
				dlg.setVisible(true);
				}
			});
		
		pFrame.addSeparator();
		
		pFrame.add(new AbstractAction("Save chart as PNG...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				File file = selectFile("Save PNG");

				if (file == null)
					return;
					
				// If file has no suffix, add one.
				if (file.getName().indexOf(".") == -1)
					{
					try
						{
						file = new File(file.getCanonicalPath() + ".PNG");
						}
					catch (IOException e)
						{
						System.err.println(e);
						return;
						}
					}
					
				// Ask to overwrite if necessary.
				if (file.exists())
					if (!Utilities.showYesNoDialog("File Exists",
									"File \"" + file.getName()
									+ "\" exists.  Overwrite it?", getClient())
									.isYes())
						{
						return;
						}
						
				// Saved at the chart's page size, not the panel's current size.
				saveAsPNG(file, false, getChart().getPageWidth(), getChart().getPageHeight());
				}
			});
			
		pFrame.add(new AbstractAction("Save chart as JPEG...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				File file = selectFile("Save JPEG");

				if (file == null)
					return;
				
				// If file has no suffix, add one.
				if (file.getName().indexOf(".") == -1)
					{
					try
						{
						file = new File(file.getCanonicalPath() + ".JPG");
						}
					catch (IOException e)
						{
						System.err.println(e);
						return;
						}
					}
					
				// Ask to overwrite if necessary.
				if (file.exists())
					if (!Utilities.showYesNoDialog("File Exists",
									"File \"" + file.getName()
									+ "\" exists.  Overwrite it?", getClient())
									.isYes())
						{
						return;
						}
						
				saveAsJPEG(file, getChart().getPageWidth(), getChart().getPageHeight());
				}
			});			
			
		return pFrame;
		}

	/**
	 * Zoom out on the chart.
	 */
	private void zoomOut()
		{
		getChart().zoomOut();
		getRubberBand().setRubberBanding(false);
		updateUI();
		}
	
	/**
	 * Zoom into the chart.  If the ChartEvent is empty, select a box centered
	 * on the center of the chart.
	 * 
	 * @param be The ChartEvent.
	 */
	private void zoomIn(ChartEvent be)
		{
		if (be == null)
			{
			// With no box, zoom to the middle third: a frame from 100 to 400 gives dx 100 and a
			// range of 200 to 300.
			int dy = (getChart().getFrameBottom() - getChart().getFrameTop()) / 3;
			int dx = (getChart().getFrameRight() - getChart().getFrameX()) / 3;
			
			// A line chart narrows only x. Y inclusion is switched off for this call, the full
			// frame height is passed, and the old setting is restored afterwards.
			if (chart instanceof LineChart)
				{
				boolean oldSetting = chart.isYIncludedInZoom();
				chart.setYIncludedInZoom(false);	
				chart.zoomIn(chart.getFrameLeft() + dx, chart.getFrameRight() - dx,
								chart.getFrameBottom(),
								chart.getFrameTop());
				chart.setYIncludedInZoom(oldSetting);					
				}
			else
				chart.zoomIn(getChart().getFrameX() + dx,
								getChart().getFrameRight() - dx,
								getChart().getFrameBottom() - dy,
								getChart().getFrameTop() + dy);
			}
		else
			getChart().zoomIn(be.getX0(), be.getX1(), be.getY0(), be.getY1());
		
		getRubberBand().setRubberBanding(false);
		repaint();
		}
	
	
	
	/**
	 * Show a text display of the information in a rubber band selection on
	 * a chart.
	 * 
	 * @param be The event which defines the selection.
	 */
	private void selectThese(ChartEvent be)
		{
		// The box is passed as left when it starts beyond x 500; the dialog is created with the
		// opposite flag.
		doTextDisplayDlg(deriveBoxedQuery(getQuery(),
									be.getX0(), be.getY0(),
									be.getX1(), be.getY1()),
									be.getX0() > 500, true);	
		}
	
	/**
	 * Pan right.
	 */
	public void panRight()
		{
		// Only a pan that the chart reports as done clears the box and repaints.
		if (chart.panRight())
			{
			getRubberBand().setRubberBanding(false);
			repaint();
			}
		}
	
	/**
	 * Pan left.
	 */
	public void panLeft()
		{
		if (chart.panLeft())
			{
			getRubberBand().setRubberBanding(false);
			repaint();
			}
		}
	
	/**
	 * Pan up.
	 */
	public void panUp()
		{
		if (chart.panUp())
			{
			getRubberBand().setRubberBanding(false);
			repaint();
			}
		}

	/**
	 * Pan down.
	 */
	public void panDown()
		{
		if (chart.panDown())
			{
			getRubberBand().setRubberBanding(false);
			repaint();
			}
		}
	
	/**
	 * Select a file to save a chart to as PNG or JPEG.
	 * 
	 * @param dialogTitle
	 * @return The selected file.
	 */
	private File selectFile(String dialogTitle)
		{
		File selected = null;
		
		if (getClient().getOS().useAWTFileDialogs())
			{
			FileDialog fileDialog = new FileDialog(getClient(),
								dialogTitle, FileDialog.SAVE);
			fileDialog.setDirectory(OS.getDocumentsFolder());
			fileDialog.setVisible(true);
			String fileName = fileDialog.getFile();

			// A null file name means the dialog was cancelled.
			if (fileName == null)
				return null;
				
			selected = new File(fileDialog.getDirectory(),
									fileDialog.getFile());
			}
		else
			{
			JFileChooser chooser = new JFileChooser(OS.getDocumentsFolder());
			
			chooser.setDialogTitle("Save Chart");
			
			FileFilter genericFilter = new FileFilter()
				{
				@Override
				public boolean accept(File f)
					{
					return true;
					}
					
				@Override
				public String getDescription()
					{
					return "All Files";
					}
				};
				
			chooser.setFileFilter(genericFilter);			
			chooser.setMultiSelectionEnabled(false);
			
			int returnVal = chooser.showSaveDialog(getClient());
			
			if (returnVal == JFileChooser.APPROVE_OPTION)
				{
				selected = chooser.getSelectedFile();
				
				// Only the Swing chooser asks about overwriting here.
				if (selected.exists())
					{
					if (!Utilities.showYesNoDialog("Save Chart",
										"Overwrite file \"" + selected.getName() + "\"?",
										getClient()).isOk())
						return null;
					}					
				}
			else
				return null;
			}
			
		return selected;
		}
	
	/**
	 * Save the chart in the ChartPanel as a PNG.
	 * 
	 * @param file The destination file.
	 */
	public void saveAsPNG(File file)
		{
		// -1 for both width and height leaves the size unspecified.
		saveAsPNG(file, false, -1, -1);
		}
	
	/**
	 * Save the chart in the ChartPanel as a PNG.
	 * 
	 * @param file The destination file.
	 * @param nTransparent If true, make the background color transparent.
	 * @param width Width of image, or -1 for unspecified.
	 * @param height Height of image, or -1 for unspecified. 
	 */
	public void saveAsPNG(File file, boolean nTransparent, int width, int height)
		{
		chart.saveAsPNG(file, nTransparent, width, height);
		}

	/**
	 * Save the chart in the ChartPanel as a JPEG.
	 * 
	 * @param file The destination file.
	 * @param width Width of image, or -1 for unspecified.
	 * @param height Height of image, or -1 for unspecified. 
	 */
	public void saveAsJPEG(File file, int width, int height)
		{
		chart.saveAsJPEG(file, width, height);
		}	
		
	/**
	 * Swing paint method for the ChartPanel
	 * 
	 * @param g Graphics object for the display.
	 */
	@Override
	public void paint(Graphics g)
		{
		if (chart == null)
			return;
		
		if (chart != null)
			chart.draw(g);
			
		RubberBand rb = getRubberBand();

		if (rb != null && rb.rubberBanding)
			{
			// The box is redrawn after the chart on every repaint, because drawing the chart
			// covers the box the mouse handlers drew directly.
			g.setXORMode(Color.white);
			g.setColor(Color.black);
			xorRect(g, rb.upperLeftX, rb.upperLeftY, rb.oldW, rb.oldH);
			}
		}
	
	/**
	 * Print the chart to a page.
	 * 
	 * @param g2d Used when printing.
	 * @param y Location in page at which to start printing.
	 * @param printWidth 
	 * @param pageWidth
	 */
	@Override
	public int printPanel(Graphics2D g2d, int y, int printWidth, int pageWidth)
		{
		int ret = 0;
		
		if (chart != null)
			{
			// The chart's print Y is shifted by the page position only for this print.
			int oldYOffset = chart.getPrintPageY();
			chart.setPrintPageY(y + chart.getPrintPageY());		
			
			chart.print(g2d);
			
			// Make sure we don't permanently move the yOffset.
			chart.setPrintPageY(oldYOffset);
			
			// Returns the y just below the chart: y 100, print Y 20 and height 300 give 420.
			// Without a chart the result is 0.
			ret = y + chart.getPrintPageY() + chart.getPrintPageHeight();
			}

		return ret;
		}
	
	/**
	 * Get the coordinates of the rubber band (the cursor box that is
	 * displayed in the chart panel).
	 * 
	 * @return A Rectangle which represents the rubber band box, or
	 * an empty Rectangle if rubber banding is not active.
	 */
	public Rectangle getRubberBandBox()
		{
		RubberBand rb = getRubberBand();
		
		if (rb != null && rb.rubberBanding)
			{
			// Width and height are the raw drag deltas and may be negative.
			return new Rectangle(rb.upperLeftX, rb.upperLeftY, rb.oldW, rb.oldH);
			}

		return new Rectangle();
		}
	
	/**
	 * Derive a query which should allow us to recreate the information in the
	 * "box" which is rubber banded on a ChartPanel.
	 *
	 * @param query  The current SELECT statement in the QueryPane
	 * @param x0, y0, x1, y1  Coordinates of the box in the chart.
	 * @return The derived query, or an empty string if none can be derived.
	 */
	public String deriveBoxedQuery(String query, int x0, int y0, int x1, int y1)
		{
		// Check to see if there is more than one bar series WITHOUT overlapping.  
		// That isn't (easily) possible to recreate in a query.
		if (getChart() instanceof LineChart ||
						getChart() instanceof RotatedBarChart)
			{
			// Bar columns count only when bars are not overlapped (overlap 1). The second such
			// column stops the derivation.
			int noBars = 0;
			
			for (int i = 0; i < getChart().getData().getColumnCount(); ++i)
				if (chart.getColumnType(i) == Chart.ColumnType.BAR &&
							chart.getBarOverlap() != 1 &&
							++noBars > 1)
					{
					Utilities.showMessage("",
							 "Can't do \"Select these\" in a chart containing"
							+ " more than one BAR series,"
							+ "unless the bars are overlapped."
							+ "  Use \"BAROVERLAP 1\".", getClient());
					// The empty result makes doTextDisplayDlg show "No points in the box."
					return "";					
					}
			}
		
		Deriver d = Deriver.createDeriver();

		if (d == null)
			{
			return "";
			}

		// The first matching type wins, so the order matters if one of these types extends
		// another. Any other type yields an empty query.
		if (getChart() instanceof LineChart)
			return d.lineBoxedQuery(getChart(), query, x0, y0, x1, y1);
		else if (getChart() instanceof ScatterChart)
			return d.xyBoxedQuery(getChart(), query, x0, y0, x1, y1);
		else if (getChart() instanceof RotatedBarChart)
			return d.rotatedBarBoxedQuery(getChart(), query, x0, y0, x1, y1);
		else if (getChart() instanceof DateTimeYChart)
			return d.datetimeYBoxedQuery(getChart(), query, x0, y0, x1, y1);
		else
			return "";
		}
	
	/**
	 * Wraps the query's select * form as a derived table and keeps rows whose x lies strictly
	 * between x0 and x1 and where at least one drawn y column lies strictly between y0 and y1.
	 * The corners are data values, not pixels.
	 */
	public String deriveXYBoxedQuery(String query, double x0_, double y0_,
									 double x1_, double y1_)
		{
		double swap;

		// Anything after the first ';' is dropped so the query can be nested as a subquery.
		int i = query.indexOf(";");
		if (i != -1)
			{
			query = query.substring(0, i);
			}
		String superSelectQuery = convertToQueryStar(query);

		double x0 = x0_;
		double y0 = y0_;
		double x1 = x1_;
		double y1 = y1_;

		// The rubber band can be dragged in any direction, so the corners are ordered before
		// building the bounds.
		if (x0 > x1)
			{
			swap = x0;
			x0 = x1;
			x1 = swap;
			}
		if (y0 > y1)
			{
			swap = y0;
			y0 = y1;
			y1 = swap;
			}

		int xColumn = getChart().getXColumnInScatter();
		String xName = getChart().getData().getColumnName(xColumn);
		int[] cols = getChart().getDrawnColumns();

		// the names of the columns that we are drawing:
		String[] ys = new String[getChart().getData().getColumnCount()];

		for (int i2 = 0; i2 < cols.length; i2++)
			{
			ys[i2] = getChart().getData().getColumnName(cols[i2]);
			}

		String where = "    where (" + apostrophe(xName) + " > "
				+ Double.toString(x0) + " and " + apostrophe(xName) + "  < "
				+ Double.toString(x1) + ") and ( \n";
		for (int i2 = 0; i2 < cols.length; i2++)
			{
			if (i2 > 0)
				{
				where += " or ";
				}

			where += "        (" + apostrophe(ys[i2]) + " > "
					+ Double.toString(y0) + " and " + apostrophe(ys[i2]) + " < "
					+ Double.toString(y1) + ") \n";
			}
		where += "    )";
		return "select * from\n   (" + superSelectQuery
				+ ") as dtTemporary\n   " + where + ";";
		}

	/**
	 * Replaces the select list with "*" and keeps the original text from the FROM keyword onward,
	 * case preserved. With no "from" or no "select" the query is returned as is.
	 */
	private String convertToQueryStar(String query)
		{
		String blanked = SQLUtils.blankOutQuoted(query.toLowerCase());
		int fromIndex = SQLUtils.getFROMIndex(query);
		if (fromIndex == -1)
			{
			return query;
			}
		if (blanked.indexOf("select") == -1)
			{
			return query;
			}
		return "select * " + query.substring(fromIndex);
		}
	
	private String escapeSingleQuotes(String s)
		{
			StringBuffer buf = new StringBuffer();
			
			for (int i = 0; i < s.length(); ++i)
				{
				// Prefixes each single quote with a backslash, so it's becomes it\'s, for use
				// inside a single-quoted label.
				if (s.charAt(i) == '\'')
					buf.append("\\");
				
				buf.append(s.charAt(i));
				}
			return buf.toString();
		}
	
	/**
	 * Paint the items in the ChartEvent with a color specified in
	 * the brushColorString variable. 
	 * 
	 * @param be
	 */
	private void paintDataInChart(ChartEvent be)
		{
		QueryPane qp = getClient().getSelectedQueryPane();
		// Paints with the color the last pick stored, then regenerates the selected query pane if
		// there is one.
		getChart().paintData(brushColorString, getQuery(), be.getX0(), be.getY0(), be.getX1(), be.getY1());
		
		if (qp != null)
			qp.regenerate();
		}
 /**
	 * Pop up a menu with a listing of the actions that a user can take at a particular
	 * location on the chart.
	 */
	@Override
	public void selectionChange(ChartEvent be)
		{
		// Other chart types, such as a plain bar chart, get no popup, only a message on stderr.
		if (getChart() instanceof LineChart)
			doLineChartPopup(be);
		else if (getChart() instanceof EarthChart)
			doEarthChartPopup(be);
		else if (getChart() instanceof ScatterChart)
			doScatterChartPopup(be);
		else if (getChart() instanceof CorrelationChart)
			doCorrelationChartPopup(be);
		else if (getChart() instanceof RotatedBarChart)
			doRotatedBarChartPopup(be);
		else
			System.err.println("selectionChange():  unrecognized type?");
		}

	/**
	 * Clear the color overrides in the table from which this chart was
	 * created.
	 */
	private void clearColorOverrides()
		{
		Connection c = null;
		Statement stmt = null;
		
		try
			{
			// We need two pieces of information:
			// the table name and the color override column name.
			ResultSetMetaData m = ((ResultSetData)
									((ResultSetData) getChart().getData())).getResultSet().getMetaData();
			int colOverride = getChart().getColorOverride();

			// Metadata columns are 1-based and the override index is 0-based, so override 2 is
			// JDBC column 3.
			String colName = m.getColumnName(colOverride + 1);
			String tableName = m.getTableName(colOverride + 1);

			c = getClient().getConnectionWithPrompting();
			if (c != null)
				{
				stmt = c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, 
									ResultSet.CONCUR_UPDATABLE);
				stmt.executeUpdate("update " + tableName + " set " + colName + "=\"\";");
				
				// The reload uses the statement behind the chart's current result set, not the
				// connection opened here, which the finally block closes.
				Statement s2 = ((ResultSetData) chart.getData()).getResultSet().getStatement();
				chart.setData(new ResultSetData(s2.executeQuery(getQuery())));
				}
			}
		catch (Exception e)
			{
			Utilities.showExceptionMessage(e, getClient());
			}
		finally
			{
			Utilities.closeThem(c, stmt);
			}
		}
	
	/**
	 * Show a popup for a linechart when the box is right-clicked.
	 * 
	 * @param be The ChartEvent which identifies the box that was right-clicked.
	 */
	private void doLineChartPopup(final ChartEvent be)
		{
		JPopupMenu pFrame = new JPopupMenu();

		if (getClient().isIDE())
			{
			}
		
		addZoomingPicks(pFrame, be);
		
		addPaintPicks(pFrame, be);
		
		pFrame.addSeparator();

		if (getClient().isIDE())
			{
			Action selAction = new AbstractAction("Select these")
				{
				@Override
				public void actionPerformed(ActionEvent ae)
					{
					doTextDisplayDlg(deriveBoxedQuery(getQuery(), be.getX0(), be.getY0(),
											be.getX1(), be.getY1()),
											be.getX0() > 500, true);
					}
				};
			pFrame.add(selAction);
			// "Select these" is enabled only when the chart can map screen positions back to data.
			selAction.setEnabled(getChart().supportsReverseMapping());

			pFrame.addSeparator();
			}

		pFrame.add(new AbstractAction("Keep the box")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				}
			});
		
		pFrame.add(new AbstractAction("Get box info...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				(new BoxLocationDlg(getClient())).setVisible(true);
				}
			});

		Point p = be.getMouseEvent().getPoint();

		showPopup(pFrame, be.getMouseEvent().getComponent(), (int) p.getX(),
						(int) p.getY());
		}
	
	protected void showPopup(JPopupMenu popup, Component component, int x, int y)
		{
		// The popup is recorded on the client while it is open and cleared when it closes or is
		// cancelled.
		getClient().setCurrentPopup(popup);
		
		popup.addPopupMenuListener(new PopupMenuListener()
			{
			public void popupMenuWillBecomeVisible(PopupMenuEvent pme)
				{
				}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent pme)
				{
				getClient().setCurrentPopup(null);
				}

			public void popupMenuCanceled(PopupMenuEvent pme)
				{
				getClient().setCurrentPopup(null);
				}
			});
			
		popup.show(component, x, y);
		}
	
	/**
	 * Show a text display dialog with the results of the passed-in query
	 * (mostly for displaying the "box").
	 */
	private boolean doTextDisplayDlg(String s, boolean left, boolean ignoreNoData)
		{
		boolean ret = false;
		
		TextDisplayDlg tdd = getClient().getTextDisplayDlg();

		// An empty query means nothing could be derived. In that case the shared dialog is created
		// if needed and always shown.
		if (s.length() == 0)
			{
			if (tdd == null)
				{
				tdd = new TextDisplayDlg(getClient(), !left);
				getClient().setTextDisplayDlg(tdd);
				}

			if (tdd != null)
				{
				tdd.setText("No points in the box.");
				tdd.invalidate();
				tdd.setVisible(true);
				}
			
			return false;
			}
			
		Connection con = getClient().getConnectionWithPrompting();
		Statement stmt = null;
		ResultSet rs = null;

		if (con != null)
			{
			try
				{
				stmt = con.createStatement();
				rs = stmt.executeQuery(s);
				Report report = new Report();
				report.setRS(rs);
				// ret reports whether the query returned at least one row.
				ret = rs.first();
				
				// Create this dialog on demand, when necessary.
				if ((rs.first() || ignoreNoData) && tdd == null)
					{
					tdd = new TextDisplayDlg(getClient(), !left);
					getClient().setTextDisplayDlg(tdd);
					}

				if (tdd != null)
					{
					tdd.setText(report.generateText(false));
					tdd.invalidate();
					tdd.setVisible(true);
					}
				}
			catch (Exception e)
				{
				// Any failure, in the query or the report, ends in the same message and a false
				// result.
				Utilities.showMessage("",
									"Sorry, unable to derive the necessary"
									+ " query.  Please simplify your SELECT statement.", getClient());
				}
			finally
				{
				Utilities.closeThem(con, stmt, rs);
				}
			}
			
			return ret;
		}
	
	/**
	 * Show a popup for a rotated bar chart when the box is right-clicked.
	 * 
	 * @param be The ChartEvent which identifies the box that was right-clicked.
	 */
	private void doRotatedBarChartPopup(final ChartEvent be)
		{
		JPopupMenu pFrame = new JPopupMenu();

		addZoomingPicks(pFrame, be);
		
		addPaintPicks(pFrame, be);
		
		pFrame.addSeparator();


		if (getClient().isIDE())
			{
			AbstractAction selAction = new AbstractAction("Select these")
				{
				@Override
				public void actionPerformed(ActionEvent ae)
					{
					selectThese(be);
					}
				};
			
			pFrame.add(selAction);	
			pFrame.addSeparator();
			}

		pFrame.add(new AbstractAction("Keep the box")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				}
			});
		
		pFrame.add(new AbstractAction("Get box info...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				(new BoxLocationDlg(getClient())).setVisible(true);
				}
			});

		Point p = be.getMouseEvent().getPoint();

		showPopup(pFrame, be.getMouseEvent().getComponent(), (int) p.getX(),
						(int) p.getY());
		}

	protected void addZoomingPicks(JPopupMenu pFrame, final ChartEvent be)
		{
		if (getChart().supportsZooming())
			{
			pFrame.add(new AbstractAction("Zoom in")
				{
				@Override
				public void actionPerformed(ActionEvent ae)
					{
					zoomIn(be);
					}
				});
		
			pFrame.add(zoomOut);
			// The shared zoomOut action is re-enabled each time a menu is built, and only while
			// the chart is zoomed. The pan actions work the same way.
			zoomOut.setEnabled(getChart().isZoomed());
			
			pFrame.addSeparator();
			}
		}

	protected void addPanningPicks(JPopupMenu pFrame)
		{
		if (getChart().supportsPanning())
			{
			pFrame.add(panLeft);
			panLeft.setEnabled(getChart().isZoomed());
					
			pFrame.add(panRight);
			panRight.setEnabled(getChart().isZoomed());
			}
			
		if (getChart().supportsVerticalPanning())
			{
			pFrame.add(panUp);
			panUp.setEnabled(getChart().isZoomed());
			
			pFrame.add(panDown);
			panDown.setEnabled(getChart().isZoomed());	
			}

		// A separator follows only if at least one pan group was added.
		if (getChart().supportsVerticalPanning() || getChart().supportsPanning())
			pFrame.addSeparator();
		}
	

	protected void addPaintPicks(JPopupMenu pFrame, final ChartEvent be)
		{
		JMenu paintPopup = new JMenu("Color these");
		
		AbstractAction doRed = new AbstractAction("red")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				brushColorString = "red";
				paintDataInChart(be);
				}
			};
		// All color picks and the clear item are disabled together when the data cannot be
		// painted. Each pick stores its color before painting.
		doRed.setEnabled(isChartPaintable());
		paintPopup.add(doRed);

		AbstractAction doBlue = new AbstractAction("blue")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				brushColorString = "blue";
				paintDataInChart(be);
				}
			};
		doBlue.setEnabled(isChartPaintable());
		paintPopup.add(doBlue);
		
		AbstractAction doGreen = new AbstractAction("green")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				brushColorString = "green";
				paintDataInChart(be);
				}
			};
		doGreen.setEnabled(isChartPaintable());
		paintPopup.add(doGreen);
		
		AbstractAction doYellow = new AbstractAction("yellow")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				brushColorString = "yellow";
				paintDataInChart(be);
				}
			};
		doYellow.setEnabled(isChartPaintable());
		paintPopup.add(doYellow);
		paintPopup.addSeparator();

		AbstractAction doBlack = new AbstractAction("black")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				brushColorString = "black";
				paintDataInChart(be);
				}
			};
		doBlack.setEnabled(isChartPaintable());
		paintPopup.add(doBlack);

		AbstractAction doWhite = new AbstractAction("white")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				brushColorString = "white";
				paintDataInChart(be);
				}
			};
		doWhite.setEnabled(isChartPaintable());
		paintPopup.add(doWhite);
		
		paintPopup.setEnabled(isChartPaintable());	
		pFrame.add(paintPopup);
		
		pFrame.add(clearAction);
		clearAction.setEnabled(isChartPaintable());
		}
	
	/**
	 * Show a popup for a correlation chart when the box is right-clicked.
	 * 
	 * @param be The ChartEvent which identifies the box that was right-clicked.
	 */
	private void doCorrelationChartPopup(final ChartEvent be)
		{
		// Correlation charts get a menu only in IDE mode, and it has no zooming.
		if (!getClient().isIDE())
			return;
		
		JPopupMenu pFrame = new JPopupMenu();

		pFrame.addSeparator();

		addPaintPicks(pFrame, be);
		
		pFrame.add(new AbstractAction("Keep the box")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				}
			});
		
		pFrame.add(new AbstractAction("Get box info...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				(new BoxLocationDlg(getClient())).setVisible(true);
				}
			});
		
		Point p = be.getMouseEvent().getPoint();

		showPopup(pFrame, be.getMouseEvent().getComponent(), (int) p.getX(),
						(int) p.getY());
		}
	
	/**
	 * Show a popup for an EarthChart when the box is right-clicked.
	 * 
	 * @param be The ChartEvent which identifies the box that was right-clicked.
	 */
	private void doEarthChartPopup(final ChartEvent be)
		{
		if (!getClient().isIDE())
			return;

		// The boxed panel is set as soon as the menu opens, before any pick.
		getClient().setBoxedPanel(this);
			
		JPopupMenu pFrame = new JPopupMenu();

		addZoomingPicks(pFrame, be);
		
		addPaintPicks(pFrame, be);
		
		pFrame.addSeparator();


		if (getClient().isIDE())
			{
			pFrame.add(new AbstractAction("Select these")
				{
				@Override
				public void actionPerformed(ActionEvent ae)
					{
					selectThese(be);
					}
				});
			}

		pFrame.add(new AbstractAction("Save these as CSV...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				
				Deriver d = Deriver.createDeriver();
				String query = d.xyBoxedQuery(getChart(),
							getQuery(),
							be.getX0(), be.getY0(),
							be.getX1(), be.getY1());

				Connection con = getClient().getConnectionWithPrompting();
				Statement stmt = null;
				ResultSet rs = null;
				
				try
					{
					stmt = con.createStatement();
					rs = stmt.executeQuery(query);
					
					PanelUtils.exportCSV(getClient(), rs, null);
					}
				catch (Exception e)
					{
					Utilities.showMessage(e.getClass().getName(), e.getMessage(), null);
					}
				finally
					{
					Utilities.closeThem(con, stmt, rs);
					}	
				}
			});
		
		pFrame.add(new AbstractAction("Save these as KML...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				
				Deriver d = Deriver.createDeriver();
				String query = d.xyBoxedQuery(getChart(),
							getQuery(),
							be.getX0(), be.getY0(),
							be.getX1(), be.getY1());

				Connection con = getClient().getConnectionWithPrompting();
				Statement stmt = null;
				ResultSet rs = null;
				
				try
					{
					stmt = con.createStatement();
					rs = stmt.executeQuery(query);
					
					KMLDialog dlg = new KMLDialog(getClient(), rs, getChart().getLabelColumn(), getChart().getColorOverride());

					dlg.setVisible(true);
					}
				catch (Exception e)
					{
					Utilities.showMessage(e.getClass().getName(), e.getMessage(), null);
					}
				finally
					{
					Utilities.closeThem(con, stmt, rs);
					}	
				}
			});
		
		pFrame.addSeparator();
		pFrame.add(new AbstractAction("Keep the box")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				
				}
			});
		
		pFrame.add(new AbstractAction("Show the box limits ...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				(new BoxLocationDlg(getClient())).setVisible(true);
				}
			});
		
		Point p = be.getMouseEvent().getPoint();

		showPopup(pFrame, be.getMouseEvent().getComponent(), (int) p.getX(),
						(int) p.getY());
		}
	
	/**
	 * Show a popup for a scatter chart when the box is right-clicked.
	 * 
	 * @param be The ChartEvent which identifies the box that was right-clicked.
	 */
	private void doScatterChartPopup(final ChartEvent be)
		{
		// The boxed panel is set as soon as the menu opens, before any pick.
		getClient().setBoxedPanel(getThis());

		JPopupMenu pFrame = new JPopupMenu();

		if (getClient().isIDE())
			{
			}

		addZoomingPicks(pFrame, be);
		
		addPaintPicks(pFrame, be);
		
		pFrame.addSeparator();

		if (getClient().isIDE())
			{
			pFrame.add(new AbstractAction("Select these")
				{
				@Override
				public void actionPerformed(ActionEvent ae)
					{
					selectThese(be);
					}
				});

			pFrame.addSeparator();
			}

		pFrame.add(new AbstractAction("Keep the box")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				}
			});
		
		pFrame.add(new AbstractAction("Get box info...")
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				getClient().setBoxedPanel(getThis());
				(new BoxLocationDlg(getClient())).setVisible(true);
				}
			});
		
		Point p = be.getMouseEvent().getPoint();

		showPopup(pFrame, be.getMouseEvent().getComponent(), (int) p.getX(),
						(int) p.getY());
		}
	
	public void setQuery(String s)
		{
		query = s;
		}

	public String getQuery()
		{
		return query;
		}
		
	public void setPlotScript(String s)
		{
		plotScript = s;
		}

	public String getPlotScript()
		{
		return plotScript;
		}
		
	public void setChart(Chart c)
		{
		this.chart = c;
		}

	public Chart getChart()
		{
		return chart;
		}
	
	public QueryPane getQueryPane()
		{
		return queryPane;
		}
	
	/**
	 * If the underlying Chart "pageToFit" flag is set, fit the chart to
	 * an object of the size of a page
	 * @param x Upper left x position
	 * @param y Upper left y position
	 * @param nWidth  width
	 * @param nHeight height
	 */
	public void fitToPrinterPage(int x, int y, int nWidth, int nHeight)
		{
		if (getChart().isPageToFit())
			{
			Component comp = queryPane.getOutputPanel(getChart().getPageName());
			
			int width = comp.getWidth();
			// Keeps the on-screen aspect ratio. A 400x300 panel on an 800x500 page gives 0.75 *
			// 800 = 600, which exceeds 500, so the width becomes 666 and x becomes 67 to center
			// it; in that case the passed x is replaced. The output panel must have a nonzero
			// width.
			double vhRatio = (double)comp.getHeight() / width;
			double pageRatio = vhRatio * (double)nWidth;
			
			if (pageRatio > (double)nHeight)
				{
				// It is too tall with the given width, so size it by height, instead.
				int tempWidth = nWidth;
				nWidth = (int) ((double)nHeight / vhRatio);
				x = (tempWidth - nWidth) / 2;
				}
			else
				{
				// Otherwise size the height from the width.
				nHeight = (int)((double)nWidth * vhRatio);
				}
			
			getChart().setPrintPageX(x);
			getChart().setPrintPageY(y);
			getChart().setPrintPageWidth(nWidth);
			getChart().setPrintPageHeight(nHeight);
			}
		}
	
	/**
	 * Fit a chart to its parent pane.
	 */
	public void fitToPane(QueryPane dp)
		{
		if (getChart() == null)
			return;
			
		// Preferred, minimum and maximum sizes all equal the page size, so the layout can neither
		// stretch nor shrink the chart.
		setPreferredSize(new Dimension(getChart().getPageWidth(), getChart().getPageHeight()));
		setMaximumSize(new Dimension(getChart().getPageWidth(), getChart().getPageHeight()));
		setMinimumSize(new Dimension(getChart().getPageWidth(), getChart().getPageHeight()));
		}
	
	/**
	 * Close this ChartPanel.
	 */
     public synchronized void close()
		{
		setVisible(false);

		// The client's boxed panel is released only if it is this one.
		if (getThis() == getClient().getBoxedPanel())
			{
			getClient().setBoxedPanel(null);
			}

		try
			{
			ResultSet rs = ((ResultSetData) getChart().getData()).getResultSet();
			// The statement and result set are closed; the connection is left open.
			Utilities.closeThem(null, rs.getStatement(), rs);
			}
		catch (Exception ex)
			{
			System.err.println("ChartPanel:  Unable to close()");
			}
			
		getChart().getData().close();
		getChart().setData((Data) null);
		chart.setDoDraw(false);
        }

	/**
	 * Set the rubber banding.
	 * 
	 * @param b If true, set rubber banding on; if false, set rubber banding
	 * off.
	 */
	public void setRubberBanding(boolean b)
		{
		getRubberBand().setRubberBanding(b);
		}
	
	/**
	 * Add a chart selection listener to this chart, so we can be notified
	 * of selection change events.
	 * 
	 * @param cl The ChartSelectionListener.
	 */
	public void addSelectionListener(ChartSelectionListener cl)
		{
		selectionListeners.add(cl);
		}
	
	/**
	 * Notify all the listeners that the user has selected an area.
	 * 
	 * @param be The ChartEvent to be passed to the listeners.
	 */
	public void fireSelectionChange(ChartEvent be)
		{
		// Listeners run in registration order; the panel itself, added in the constructor, runs
		// first.
		for (ChartSelectionListener cl : selectionListeners)
			{
			cl.selectionChange(be);
			}
		}
	
	public int getPlotStart()
		{
		return plotStart;
		}
	
	private JavaClient getClient()
		{
		return queryPane.getClient();
		}

	/**
	 * Draw a rectangle, normalizing a negative width or height.
	 */
	private void xorRect(Graphics g, int x, int y, int w, int h)
		{
		int x1 = x, y1 = y, x2 = w, y2 = h;

		// Normalizes a box dragged up or left: x 50 with width -20 draws from 30 with width 20.
		if (w < 0)
			{
			x1 = x + w;
			x2 = -w;
			}

		if (h < 0)
			{
			y1 = y + h;
			y2 = -h;
			}

		Graphics2D g2d = (Graphics2D) g;
		// Reset to the default one-pixel stroke so a stroke left by the chart does not widen the
		// box.
		g2d.setStroke(new BasicStroke());
		g.drawRect(x1, y1, x2, y2);
		}

	/**
	 * Get the rubber band handler.
	 */
	private RubberBand getRubberBand()
		{
			return rubberBand;
		}

	/**
	 * Class RubberBand encapsulates the code which figures out the rubber banding
	 * box around the chart when a user clicks and drags the mouse.
	 */
	class RubberBand extends MouseAdapter implements MouseMotionListener
		{
		private boolean rubberBanding = false;
		private int upperLeftX, upperLeftY;
		private int oldW, oldH;

		RubberBand()
			{
			setRubberBanding(false);
			}

		public void mouseMoved(MouseEvent me)
			{
			}

		public void mousePressed(MouseEvent me)
			{
			// The box was only drawn when reverse mapping is supported. Drawing the same rectangle
			// again in XOR mode erases it, so both conditions must match or the box is left on
			// screen.
			if (getChart() != null && getChart().supportsReverseMapping() && rubberBanding)
				{
				Graphics g = getGraphics();
				g.setXORMode(Color.white);
				g.setColor(Color.black);
				xorRect(g, upperLeftX, upperLeftY, oldW, oldH);
				g.dispose();
				}

			upperLeftX = me.getX();
			upperLeftY = me.getY();
			setRubberBanding(false);
			}

		public void mouseDragged(MouseEvent me)
			{
			Graphics g = getGraphics();
			g.setXORMode(Color.white);
			g.setColor(Color.black);
			// Erase the previous box before the size changes, since the XOR erase needs the exact
			// old rectangle.
			if (rubberBanding)
				{
				ChartPanel.this.xorRect(g, upperLeftX, upperLeftY, oldW, oldH);
				}

			// Width and height stay signed; xorRect normalizes them only for drawing.
			oldW = me.getX() - upperLeftX;
			oldH = me.getY() - upperLeftY;

			if (getChart() != null && getChart().supportsReverseMapping())
				{
				xorRect(g, upperLeftX, upperLeftY, oldW, oldH);
				setRubberBanding(true);
				}
			g.dispose();
			}

		public void mouseReleased(MouseEvent me)
			{
			if (rubberBanding)
				{
				// A finished drag reports the anchor and the opposite corner; x1 or y1 is smaller
				// than x0 or y0 when the drag went up or left. The panel listens to itself, so
				// this opens the chart-type popup.
				ChartPanel.this.fireSelectionChange(new ChartEvent(me,
												upperLeftX, upperLeftY,
												upperLeftX + oldW,
												upperLeftY + oldH));
				}
			else if (me.isPopupTrigger() || me.isMetaDown() || me.isControlDown())
				{
				// Handled by the panel's own mouse listener.
				}
			else if (getChart() != null && getChart().supportsReverseMapping()
										&& !(getClient().getTextDisplayDlg() == null)
										&& !me.isPopupTrigger())
				{
				// A plain click while the text dialog is open queries a 10x10 box centered on the
				// click: a click at (200, 150) covers 195..205 by 145..155.
				upperLeftX = me.getX() - 5;
				upperLeftY = me.getY() - 5;
				oldW = 10;
				oldH = 10;

				Graphics g = getGraphics();
				g.setXORMode(Color.white);
				g.setColor(Color.black);

				doTextDisplayDlg(deriveBoxedQuery(getQuery(),
											upperLeftX, upperLeftY,
											upperLeftX + oldW, upperLeftY + oldH),
											me.getX() > 500, false);
				// The probe box is drawn and banding turned on so the next press erases it with a
				// second XOR.
				xorRect(g, upperLeftX, upperLeftY, oldW, oldH);
				g.dispose();
				setRubberBanding(true);
				}
			}

		public void setRubberBanding(boolean b)
			{
			rubberBanding = b;
			}

		}

	/**
	 * @param s String to be quoted with grave accents (`) if it contains a space
	 * @return the quoted string
	 */
	String apostrophe(String s)
		{
		// Backquotes are added only when the name has a space and no backquote yet. "order date"
		// becomes `order date`, while "name" and "a` b" are returned unchanged.
		if ((s.indexOf('`') != -1) || (s.indexOf(" ") == -1))
			{
			return s;
			}
		else
			{
			return "`" + s + "`";
			}
		}
	
	/**
	 * Whether the chart's data can be painted: painting must be supported,
	 * a color override column set and the result set updatable.
	 */
	protected boolean isChartPaintable()
		{
		ResultSet rs = null;
		ResultSetData d = (ResultSetData) getChart().getData();
		
		if (d != null)
			rs = d.getResultSet();

		try
			{
			if (rs == null)
				return false;

			// Painting needs chart support, a color override column (-1 means none) and an
			// updatable result set. A missing result set or an SQL error counts as not paintable.
			return (getChart().supportsPainting() &&
							getChart().getColorOverride() != -1 && rs.getConcurrency() ==
							java.sql.ResultSet.CONCUR_UPDATABLE);
			}
		catch (SQLException e)
			{
			return false;
			}
		}
	/**
	 * Return this ChartPanel instance.
	 */
	private ChartPanel getThis()
		{
		return this;
		}
		
	void test(String s)
		{
		System.out.println("\n" + s);
		ColExpr ce = (new ColSplitter(s)).splitColumnExpression();
		System.out.println(ce.name + "-" + ce.alias);
		}
		
		void doTest(String s)
			{
			System.out.println("\n" + s);
			ColumnListTokenizer stz = new ColumnListTokenizer(s);
			
			if (!stz.hasMoreTokens())
				System.out.println("No column expressions!");
			
			while (stz.hasMoreTokens())
				{
				ColExpr expr = stz.nextColumn();
				System.out.println(expr.name + "-" + expr.alias);
				}
			}
	
	/**
	 * The DerivedBuffers class is used to create the various prefabricated parts
	 * for SQL select and where clauses.  The parts are used by Deriver classes
	 * according to their various logics.
	 */
	class DerivedBuffers
		{
		StringBuffer selectBuf = new StringBuffer();
		StringBuffer derivedBuf = new StringBuffer();
		StringBuffer whereBufX = new StringBuffer();
		StringBuffer whereBufY = new StringBuffer();

		/**
		 * Builds the select list, the derived column list and the X and Y range conditions in one
		 * pass. min1/max1 bound Y, min2/max2 bound Y2 and minX/maxX bound X.
		 */
		DerivedBuffers(String intermedSelectList, double min1, double max1,
			double min2, double max2, double minX, double maxX)
			{
			ColumnListTokenizer stz = new ColumnListTokenizer(intermedSelectList);
			int autoAliasNumber = 0;
			String aliasPrefix = "AUTO_";
			
			// An empty select list leaves all four buffers empty.
			if (intermedSelectList.length() > 0)
				{
				HashSet<String> uniqueWords = new HashSet<String>();
				boolean doYWhereFirst = true;
				boolean doXWhereFirst = true;

				boolean firstItem = true;

				int colIndex = 0;
				
				for (stz.reset(); stz.hasMoreTokens();)
					{
					ColExpr colExpr = stz.nextColumn();
					String columnWord = colExpr.name.trim();
					double v1 = 0.0, v2 = 0.0;
					boolean doWhere = true;

					if (columnWord.length() > 0)
						{
						// Only Y, Y2 and X get a range; every other assignment is copied through
						// without a condition.
						switch (getChart().getAxisAssignment(colIndex))
							{
							default:
								doWhere = false;
								break;
								
							case Y:
								v1 = min1;
								v2 = max1;
								break;
								
							case Y2:
								v1 = min2;
								v2 = max2;
								break;
								
							case X:
								v1 = minX;
								v2 = maxX;
								break;
							}

						if (!uniqueWords.contains(columnWord))
							{
							String aliasWord = colExpr.alias;
							
							// Columns without an alias are named AUTO_0, AUTO_1 and so on, in
							// order. The counter advances only when a name is generated.
							if (aliasWord.length() == 0)
								{
								aliasWord = aliasPrefix + autoAliasNumber;
								++autoAliasNumber;
								}
							
							// Change an alias in double or single quotes to backquotes.
							if ((aliasWord.startsWith("\"") && aliasWord.endsWith("\""))
											|| (aliasWord.startsWith("'") && aliasWord.endsWith("'")))
												{
												// A lone quote character both starts and ends with
												// the quote, so the length check keeps substring(1,
												// 0) from throwing.
												if (aliasWord.length() > 1)
													aliasWord = "`" + aliasWord.substring(1, aliasWord.length() - 1) + "`";
												}
							

							if (!firstItem)
								{
								derivedBuf.append(",  \n");
								selectBuf.append(",  \n");
								}

							firstItem = false;

							derivedBuf.append(columnWord);
							derivedBuf.append(" AS ");
							derivedBuf.append(aliasWord);

							if (doWhere)
								{
								// A ranged column becomes a MySQL-style IF() that keeps the value
								// only strictly inside the box and yields null otherwise. With
								// alias AUTO_0 on Y and range 10..20, the expression price gives
								// "IF(AUTO_0 > 10.0 AND AUTO_0<20.0 , AUTO_0 , null) AS 'price'".
								selectBuf.append("IF(");
								selectBuf.append(aliasWord);
								selectBuf.append(" > ");
								selectBuf.append(v1);
								selectBuf.append(" AND ");

								selectBuf.append(aliasWord);
								selectBuf.append("<");
								selectBuf.append(v2);
								selectBuf.append(" , ");
								selectBuf.append(aliasWord);
								selectBuf.append(" , ");
								selectBuf.append("null)");

								Chart.AxisAssignment axis = getChart().getAxisAssignment(colIndex);
								if (axis == Chart.AxisAssignment.Y ||
											axis == Chart.AxisAssignment.Y2)
									{
									if (!doYWhereFirst)
										{
										whereBufY.append(" OR ");
										}

									doYWhereFirst = false;

									// Each Y or Y2 series adds its own range, joined with OR, so a
									// row matches when any one series lies inside its range.
									// whereBufX is built the same way for X.
									whereBufY.append("        (");
									whereBufY.append(aliasWord);
									whereBufY.append(" > ");
									whereBufY.append(Double.toString(v1));
									whereBufY.append(" AND ");
									whereBufY.append(aliasWord);
									whereBufY.append(" < ");
									whereBufY.append(Double.toString(v2));
									whereBufY.append(") \n");
									}
								else if (axis == Chart.AxisAssignment.X ||
											axis == Chart.AxisAssignment.X2)
									{
									if (!doXWhereFirst)
										{
										whereBufX.append(" OR ");
										}

									doXWhereFirst = false;

									whereBufX.append("        (");
									whereBufX.append(aliasWord);
									whereBufX.append(" > ");
									whereBufX.append(Double.toString(v1));
									whereBufX.append(" AND ");
									whereBufX.append(aliasWord);
									whereBufX.append(" < ");
									whereBufX.append(Double.toString(v2));
									whereBufX.append(") \n");
									}
								}
							else
								selectBuf.append(aliasWord);
								
							selectBuf.append(" AS ");
							// Generated aliases are labeled with the original expression text in
							// single quotes, with embedded quotes escaped, so the output still
							// shows what the user typed.
							if (aliasWord.startsWith(aliasPrefix))
								{
								selectBuf.append("'");
								selectBuf.append(escapeSingleQuotes(columnWord));
								selectBuf.append("'");
								}
							else
								{
								selectBuf.append(aliasWord);
								}
							}
						// colIndex counts only non-empty expressions and must line up with the
						// chart's axis assignment indexes for the same list.
						++colIndex;
						}
					}
				}
			}

		StringBuffer getSelectBuf()
			{
			return selectBuf;
			}

		StringBuffer getDerivedBuf()
			{
			return derivedBuf;
			}
			
		StringBuffer getWhereBufY()
			{
			return whereBufY;
			}

		StringBuffer getWhereBufX()
			{
			return whereBufX;
			}
		}

	}
