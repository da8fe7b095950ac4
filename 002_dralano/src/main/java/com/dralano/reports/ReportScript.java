/*
 * Turns a REPORT command script into a configured Report. interpretReportScript splits the script
 * into tokens and skips everything up to the word "report". It builds the report from the token
 * after that word, then reads the remaining tokens as keywords, pulling each keyword's arguments
 * through mustGet. The token array, the cursor kCur and the report being built are instance state
 * shared by these methods, so createReportFromScript uses a fresh instance for each script. Bad
 * input shows a message and yields a NopReport instead of a partly built report.
 */
package com.dralano.reports;

import java.awt.Font;

import com.dralano.charts.Colors;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.MessageDlg2;

public class ReportScript 
  {
  private boolean          debug = false;
  /**
   * Stays null until the first token after "report" is read, so a script with nothing after that
   * word makes interpretReportScript return null.
   */
  private Report           report = null;
  private String           tokens[];
  /**
   * Index of the next unread token. The main loop and mustGet both advance it, so after mustGet
   * returns an argument the loop resumes at the keyword that follows.
   */
  private int              kCur;
  
  /**
   * When below Report.MOSTCOLUMNS, this raises the column count by one, keeping the format already
   * set at the old count. At the limit it changes nothing.
   */
  private void bumpColumn()
    {
    int c = report.getNumColumns();
    if  (c < Report.MOSTCOLUMNS)
      {
      report.setNumColumns(c+1);
      }
    }
  
  
  /**
   * Carries no message because mustGet has already shown the dialog; it only unwinds to the catch
   * in interpretReportScript, which turns it into a NopReport.
   */
  @SuppressWarnings("serial")
  class ReportScriptException extends Exception {}
  
  
  private String mustGet(String s)
  //  Return the next token.  Skips empty tokens.  s tells where the
  //  error occured.  Complain if there is no further token, and throw
  //  an exception (which will exit this class).
    throws ReportScriptException
    {    
    // The returned token is not trimmed, unlike the keywords read by the main loop, and the cursor
    // is left just past it.
    while (true)
      {
      if (kCur < tokens.length)
        {
        if (tokens[kCur].length() > 0)
          return tokens[kCur++];
        else
          ++kCur;
        }
      else
        {
        MessageDlg2 dlg
          = new MessageDlg2(getClient());
        dlg.setMessage
          ("Missing token after \"" + s +"\" in REPORT command.");
        dlg.setVisible(true);
        throw new ReportScriptException();
        }
      }
    }
    
  
  public static Report createReportFromScript(String script)
    {
    ReportScript     rs;
    
    rs = new ReportScript();
    return rs.interpretReportScript(script);
    }
  
  
  
  public Report interpretReportScript(String s)
    {
    tokens = Utilities.splitUp(s);
    kCur = 0;
    boolean     first = true;
    
      {
      try
        {
        String t;
        //  Loop over tokens.  Stop when the first token is "report", or 
        //  when we run out of tokens.
          {
          t = "";
          // Tokens are trimmed and compared ignoring case, so for tokens "x", "REPORT ", "CSV",
          // "title", "Q1" the cursor stops at "CSV". If "report" never appears, the cursor reaches
          // the end and the keyword loop does not run.
          while (!t.equalsIgnoreCase("report") && kCur < tokens.length)
            t = tokens[kCur++].trim();
          }
        //  For the rest of the tokens, do interpretation of the REPORT command.
        while (kCur < tokens.length)
          {
          t = tokens[kCur++].trim();
          //  The first token may be a report prototype name or style.
          if (first)
            {
            first = false;
            // An unknown name falls back to a default Report, and the same token is still checked
            // as a keyword below. So "report title Q1" builds a default Report titled Q1, while in
            // "report CSV title Q1" the CSV prototype is used and CSV matches no keyword.
            report = createReportFromName(t);
            if (report == null)
              report = new Report();
            }
          if (t.equalsIgnoreCase("background"))
            {
            String    pt; 
            //  Get the color token.
            pt = mustGet("background");
            //  Handle the specific case.
              report.setBackground
                  (Colors.parseEntranceColor(pt));
            }
          else if (t.equalsIgnoreCase("foreground"))
            {
            String    pt; 
            //  Get the color token.
            pt = mustGet("foreground");
              report.setForeground
                  (Colors.parseEntranceColor(pt));
            }
          else if (t.equalsIgnoreCase("title"))
            {
            String    pt; 
            //  Get the title text.
            pt = mustGet("title");
            report.addTitle(pt);
            }
          else if (t.equalsIgnoreCase("note"))
            {
            String    pt; 
            //  Get the note text.
            pt = mustGet("note");
            report.addNote(pt);
            }
          else if (t.equalsIgnoreCase("pagename"))
            {
            String    pt; 
            //  Get the page name.
            pt = mustGet("pagename");
            report.setPageName(pt);
            }
          else if (t.equalsIgnoreCase("no"))
            {
            String    pt; 
            //  Get the next, not blank distinct token.
            pt = mustGet("no");
            // Only "heading" and "blankline" may follow "no"; anything else abandons the whole
            // script.
            if (pt.equalsIgnoreCase("heading"))
              report.setHasHeading(false);
            else if (pt.equalsIgnoreCase("blankline"))
              report.setDoBlank(false);
            else
              {
              Utilities.showMessage
                 ("Entrance Error", 
                  "\"No\" can't be followed by \"" + pt + "\".", getClient());
              return new NopReport();
              }
            }
          else if (t.equalsIgnoreCase("scientific"))
            {
            // Each format word stores its pattern under the current column count and then bumps
            // the count, so consecutive format words describe consecutive columns. Starting from
            // count 0, "money plain" puts "#.00" at 0 and "#." at 1 and leaves the count at 2. At
            // Report.MOSTCOLUMNS, further format words keep writing to the same position.
            report.setFormatString
              (report.getNumColumns(), "0.###E0");
            bumpColumn();
            }
          else if (t.equalsIgnoreCase("plain"))
            {
            report.setFormatString
              (report.getNumColumns(), "#.");
            bumpColumn();
            }
          else if (t.equalsIgnoreCase("auto"))
            {
            report.setFormatString
              (report.getNumColumns(), Report.DEFAULTFORMAT);
            bumpColumn();
            }
          else if (t.equalsIgnoreCase("decimal"))
            {
            String    pt; 
            //  Get the format pattern.
            pt = mustGet("decimal");
            report.setFormatString
              (report.getNumColumns(), pt);
            bumpColumn();
            }
          else if (t.equalsIgnoreCase("money"))
            {
            report.setFormatString
              (report.getNumColumns(), "#.00");
            bumpColumn();
            }
          else if (t.equalsIgnoreCase("font"))
            {
            // Font takes three arguments in fixed order: family, style word, integer size. Family
            // and style are applied before the size is read, but a bad size still discards the
            // report by returning a NopReport.
            report.setFontFamily(mustGet("font"));
            report.setFontStyle(parseFontStyle(mustGet("font")));
            int i;
            try
              {
              i = Integer.parseInt(mustGet("font"));
              }
            catch (Exception ex)
              {
              Utilities.showMessage
                 ("PLOT Error", 
                    "Font size must be an integer in \"font (name) (style) (size)\"",
                    getClient());
              return new NopReport();
              }
            report.setFontSize(i);
            }
          else if (t.equalsIgnoreCase("margins"))
            {
            int      m;
            //  Get the next token.
            String pt = mustGet("margins");
            //  Handle it.
            try
              {
              m = Integer.parseInt(pt);
              report.setMarginCount(m);
              }
            catch (Exception ex)
              {
              Utilities.showMessage
                 ("Entrance Error", 
                    "Could not read an integer after \"margins\"", getClient());
              System.err.println(ex);
              return new NopReport();
              }              
            }
          else if (t.equalsIgnoreCase("pad"))
            {
            int      m;
            //  Get the next token.
            String pt = mustGet("pad");
            //  Handle it.
            try
              {
              m = Integer.parseInt(pt);
              report.setPadCount(m);
              }
            catch (Exception ex)
              {
              Utilities.showMessage
                 ("Entrance Error", 
                    "Could not read an integer after \"pad\"", getClient());
              System.err.println(ex);
              return new NopReport();
              }              
            }
          else if (t.equalsIgnoreCase("with"))
            {
            }
          }
        } 
      catch (Exception ex)
        {
        // Reached by a ReportScriptException from mustGet and by any other exception while
        // applying a keyword; the partly built report is dropped.
        System.err.println("Report.interpretReportScript():  " + ex);
        return new NopReport();
        }
      }
    return report;
    }


  /**
   * Only bold and italic are recognised, ignoring case. Any other word yields Font.PLAIN, and no
   * word gives bold italic.
   */
  private int parseFontStyle(String s)
    {
    if (s.equalsIgnoreCase("bold"))
      return Font.BOLD;
    else if (s.equalsIgnoreCase("italic"))
      return Font.ITALIC;
    else
      return Font.PLAIN;
    }
    
    
  /**
   * Matches names ignoring case. STYLE1 gives a StyledReport; HTML, TABBED, CSV and TEXT give a
   * plain Report with the matching output type. Any other name gives null, which
   * interpretReportScript replaces with a default Report.
   */
  public Report  createReportFromName(String s)
    {
    if (s.equalsIgnoreCase("STYLE1"))
      return new StyledReport("STYLE1");
    else if (s.equalsIgnoreCase("HTML"))
      {
      Report     rep;
      rep = new Report();
      rep.setOutputType(Report.OutputType.STYLEDHTML);
      return rep;
      }
    else if (s.equalsIgnoreCase("TABBED"))
      {
      Report     rep;
      rep = new Report();
      rep.setOutputType(Report.OutputType.TABBED);
      return rep;
      }
    else if (s.equalsIgnoreCase("CSV"))
      {
      Report     rep;
      rep = new Report();
      rep.setOutputType(Report.OutputType.CSV);
      return rep;
      }
    else if (s.equalsIgnoreCase("TEXT"))
      {
      Report     rep;
      rep = new Report();
      rep.setOutputType(Report.OutputType.TEXT);
      return rep;
      }
    return null;
    }
  
  
  private JavaClient getClient() 
    {
    return null;
    }
    
    

  }
