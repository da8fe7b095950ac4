package com.dralano.api;

import com.dralano.api.data.Data;
import com.dralano.api.data.ResultSetData;
import com.dralano.charts.Chart;
import com.dralano.charts.PlotScript;
import com.dralano.entrance.editor.SourceEditorKit;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.sql.SqlLexer;
import com.dralano.parser.CommandSelect;
import com.dralano.parser.Script;
import com.dralano.parser.ScriptElement;
import com.dralano.parser.ScriptParser;
import com.dralano.parser.ScriptValidationResult;
import com.dralano.parser.Type;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

/**
 * Defines a plot made up of a query and the parameters
 * to draw the plot on a graphics context.  This class defines
 * the relationship between a query and a plot.
 * <p>
 * Each plot can be drawn against its own query, or a shared
 * dataset can be passed in for drawing.
 */
public class EntrancePlot {

  /**
   * The chart is parsed once and reused; each draw resets its page size and data, so it keeps the
   * data of the last draw.
   */
  private Chart chart;
  private String select;
  private String plot;
  /**
   * Default size in pixels of both the image and the chart page.
   */
  private int width = 800;
  private int height = 600;
  
  /**
   * Create a new plot from a script defining the plot, with an
   * empty query.
   * 
   * @param plot The script defining the chart.
   */
  public EntrancePlot(String plot) {
    // An empty select means the plot is meant to be drawn with draw(Data), not draw(Connection).
    this(plot, "");
  }
  
  /**
   * Create a new plot from a script.  A query can be associated
   * with the plot, or an empty string if shared data should be
   * used.
   * 
   * @param plot Expression for the chart as an EntranceScript.
   * @param select SQL select statement to be executed for the given dataset
   */
  public EntrancePlot(String plot, String select) {
    super();
    this.plot = plot;
    this.select = select;
    // The script is interpreted here, once; plot is kept only for getPlot.
    this.chart = new PlotScript(false).interpretChartScript(plot);
  }
  
  /**
   * Get the plot script that defines the plot.
   * 
   * @return plot.
   */
  public String getPlot() {
    return plot;
  }
  
  /**
   * Get the select string that defines the dataset associated with
   * this query. 
   * 
   * @return select. May be an empty string
   */
  public String getSelect() {
    return select;
  }

  /**
   * Get the width of the region used to draw the plot.
   * 
   * @return width.
   */
  public int getWidth() {
    return width;
  }
  
  /**
   * Set the width of the region used to draw the plot.
   * 
   * @param width The width to set.
   */
  public void setWidth(int width) {
    this.width = width;
  }
  
  /**
   * Get the height of the region used to draw the plot.
   * 
   * @return height
   */
  public int getHeight() {
    return height;
  }
  
  /**
   * Set the height of the region used to draw the plot.
   * 
   * @param height The height to set.
   */
  public void setHeight(int height) {
    this.height = height;
  }
  
  /**
   * Draw the plot observing the current settings.  Execute
   * the query and get the resulting dataset.
   * 
   * @param connection The connection to use to execute the query.
   * @return BufferedImage containing the plot.
   */
  public BufferedImage draw(Connection connection)
  throws SQLException {
    Statement statement = null;
    ResultSet result = null;
    try {
      statement = connection.createStatement();
      // The chart must read the result set during this call, because the finally below closes it.
      result = statement.executeQuery(getSelect());
      return draw(new ResultSetData(result));
    } finally {
      // Errors on close are ignored so they cannot hide the result or an earlier exception. The
      // result set is closed before its statement.
      if (result != null) {
        try {
          result.close();
        } catch (SQLException e) {} // Ignore SQLException on close.
      }
      if (statement != null) { /* createStatement() may have failed */
        try {
          statement.close();
        } catch (SQLException e) {} // Ignore SQLException on close.
      }
    }
  }
  
  /**
   * Draw the plot observing the current settings.
   * 
   * @param data The dataset to use to render the plot.
   * @return BufferedImage containing the plot.
   */
  public BufferedImage draw(Data data) {
    // TYPE_INT_RGB has no alpha, so the reset below fills the image with white.
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    draw((Graphics2D)image.getGraphics(), true, data);
    return image;
  }
  
  private void draw(Graphics2D g, boolean reset, Data data) {
    // Only a fresh image is cleared; a caller's graphics context is drawn over as it is.
    if (reset) {
      g.setBackground(Color.white);
      g.clearRect(0, 0, width, height);
    }
    // A fit-to-page chart is moved to the origin; otherwise it keeps its own page offset. Width
    // and height are always replaced.
    if (chart.isPageToFit()) {
      chart.setPageX(0);
      chart.setPageY(0);
    }
    chart.setPageWidth(width);
    chart.setPageHeight(height);
    chart.setData(data);
    chart.draw(g);
  }
  
  /**
   * Draw the plot observing the current settings.
   * 
   * @param g The graphics context to render the plot.
   * @param data The dataset to use to render the plot.
   */
  public void draw(Graphics2D g, Data data) {
    // Draws over the existing contents, using this plot's width and height.
    draw(g, false, data);
  }
  
  /**
   * Create plots for a script
   * 
   * @param script The script to parse
   * @return array with one entry per script element, null for elements that are not plots
   */
  public static EntrancePlot[] fromScript(String script) {
    SourceDocument document = createDocument(script);
    Script s = new ScriptParser(document).parse();
    List otherElements = s.children();
    // script.length() only sets the starting capacity; the list gets one entry per top-level
    // element.
    List<EntrancePlot> result = new ArrayList<EntrancePlot>(script.length());
    for (Iterator scriptElements = otherElements.iterator(); scriptElements.hasNext();) {
      ScriptElement element = (ScriptElement) scriptElements.next();
      ScriptValidationResult validationResult = element.validate();
      // The first invalid element stops the whole script, and no plots are returned.
      if (validationResult.hasError()) {
        throw new IllegalArgumentException(
          "Script error encounted at line " + validationResult.getLine()
        );
      }
      EntrancePlot plot = null;
      // Elements that are not plots add null, so indices match element positions. For example, a
      // select followed by a plot yields [null, plot].
      if (element.type() == Type.PLOT ) {
        CommandSelect plotElement = (CommandSelect)element;
        String select = s.text(plotElement.select());
        String chart = s.text(plotElement.command());
        plot = new EntrancePlot(chart, select);
      }
      result.add(plot);
    }
    return result.toArray(new EntrancePlot[result.size()]);
  }
  
  private static SourceDocument createDocument(String script) {
    StringReader reader = new StringReader(script);
    try {
      return createDocument(reader);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      // Rethrow all non runtime exceptions as illegal state to
      // identify the underlying cause.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
  
  private static SourceDocument createDocument(StringReader reader) throws IOException {
    SourceEditorKit kit = new SourceEditorKit(new SqlLexer());
    SourceDocument document = kit.createDefaultDocument();
    try {
      // Reads into an empty document at offset 0.
      kit.read(reader, document, 0);
    } catch (BadLocationException e) {
      /* The start is 0; raise illegal state exception */
      throw new IllegalStateException(e.getMessage(), e);
    }
    return document;
  }
}
