/*
 * Builds a chart from a plot script, pairs it with an optional SQL select, and renders it at the
 * configured width and height (800 by 600 by default). draw(Connection) runs the select and wraps
 * the result set as Data; draw(Data) paints onto a new white RGB image; and the private draw sets
 * the chart's page size and data before painting. fromScript reads script text into a document
 * with the SQL lexer, parses it, validates each element, and builds a Plot for each PLOT command.
 */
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
import java.util.List;

import javax.swing.text.BadLocationException;

/**
 * This class wraps {@link Chart} with facility to create an array of such items
 * by parsing a script. It uses the {@link ScriptParser} and the validation of
 * each script element to do this parsing.
 * 
 */
public class Plot {
  /**
   * Interpreted once in the constructor and reused by every draw call, so each call replaces the
   * data set by the previous one.
   */
  private Chart chart;
  private String select;
  private String plot;
  private int width = 800;
  private int height = 600;

  public Plot(String plot) {
    this(plot, "");
  }

  public Plot(String plot, String select) {
    this.plot = plot;
    this.select = select;
    this.chart = new PlotScript(false).interpretChartScript(this.plot);
  }

  public String getPlot() {
    return plot;
  }

  public String getSelect() {
    return select;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * The result set and statement are closed in finally even if drawing throws; close failures are
   * ignored so they never replace the drawing's own result or exception.
   */
  public BufferedImage draw(Connection connection) throws SQLException {
    Statement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.createStatement();
      rs = statement.executeQuery(getSelect());
      return draw(new ResultSetData(rs));
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {}
      }
      if (statement != null) {
        try {
          statement.close();
        } catch (SQLException e) {}
      }
    }
  }

  public BufferedImage draw(Data data) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    draw((Graphics2D) image.getGraphics(), true, data);
    return image;
  }

  private void draw(Graphics2D graphics, boolean isBlank, Data data) {
    // Only images this class creates are cleared to white; draw(Graphics2D, Data) passes false and
    // paints over whatever the caller's graphics already hold.
    if (isBlank) {
      graphics.setBackground(Color.white);
      graphics.clearRect(0, 0, width, height);
    }
    // A page-fitting chart is moved to the origin, so it covers the whole width by height area.
    if (chart.isPageToFit()) {
      chart.setPageX(0);
      chart.setPageY(0);
    }
    chart.setPageWidth(width);
    chart.setPageHeight(height);
    chart.setData(data);
    chart.draw(graphics);
  }

  public void draw(Graphics2D graphics2D, Data data) {
    draw(graphics2D, false, data);
  }

  public static Plot[] fromScript(String script) {
    SourceDocument document = createDocument(script);
    Script parsed = new ScriptParser(document).parse();
    List<ScriptElement> elements = parsed.children();
    // The script's character count is only a capacity hint, not the number of plots.
    List<Plot> scripts = new ArrayList<Plot>( script.length() );
    for (ScriptElement e : elements) {
      ScriptValidationResult valid = e.validate();
      // A single invalid element aborts the whole call, reporting that element's line.
      if ( valid.hasError() ) throw new IllegalArgumentException("Script error encounted at line " + valid.getLine());
      Plot p = null;
      // Any other element type adds a null, so the array keeps one slot per element in script
      // order and callers must skip the nulls.
      if (e.type() == Type.PLOT){
        CommandSelect plot = (CommandSelect) e;
        String select = parsed.text( plot.select() );
        String plotScript = parsed.text( plot.command() );
        p = new Plot(plotScript, select);
      }
      scripts.add(p);
    }
    return scripts.toArray( new Plot[scripts.size()] );
  }

  private static SourceDocument createDocument(String text) {
    StringReader reader = new StringReader( text );
    try{
      return createDocument( reader );
    } catch(RuntimeException e) {
      throw e;
    } catch( Exception e ) {
      throw new IllegalStateException( e.getMessage(), e );
    }
  }

  private static SourceDocument createDocument(StringReader reader) throws IOException {
    SourceEditorKit ek = new SourceEditorKit(new SqlLexer());
    SourceDocument doc = ek.createDefaultDocument();
    try{
      ek.read( reader, doc, 0 );
      return doc;
    } catch( BadLocationException e ) {
      throw new IllegalStateException( e.getMessage(), e );
    }
  }
}
