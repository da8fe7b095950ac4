package com.dralano.reports;

import com.dralano.entrance.EntranceScript;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.Color;
import java.awt.Font;

/**
  The "report" command is an interface to the Report class that controls its
  formatting.
  */

public class ReportScript extends EntranceScript
{
    /** Report being built up from the token stream. */
    private Report report = null;

    // Adds one column, giving it the current last column's format string.
    private void bumpColumn(){
	// Columns are numbered from 1 to numColumns. At MOSTCOLUMNS no column is added, so later
	// format keywords keep overwriting the last column's format.
	int numColumns = report.getNumColumns();
	if (numColumns < Report.MOSTCOLUMNS) {
	    report.setFormatString( numColumns+1, report.getFormatString(numColumns));
	    report.setNumColumns( numColumns+1);
	}
    }

    /** Return a Report with the specification described in the
        given string. */
    public static Report createReportFromScript( String script)
    {
		// Each call gets a new parser, because the report field holds state from the parse.
		ReportScript parser = new ReportScript();
		return parser.interpretReportScript( script);
    }

    /** Return a Report with the specification described in the
        given string. */
    public Report interpretReportScript( String text)
    {
        // Resets the shared token state, so calling this again on the same parser starts over from
        // the first token.
        tokens = Utilities.splitUp( Utilities.blankOutComments( text));
        kCur = 0;   // Start parsing at the first token.
        String token;
		boolean firstToken = true;
        try {
			// First find "report" (there might be blather in the way):
			token = "";
			// Skips tokens up to and including the first "report". If there is none, kCur ends
			// past the last token, the main loop never runs, and the null check after the try
			// block supplies a default Report.
			while( !token.equalsIgnoreCase("report") && kCur < tokens.length)
				token = tokens[kCur++].trim();

			while( kCur<tokens.length) {
				token = tokens[kCur++].trim();
				// Only the token right after "report" may name the output type. If it names none,
				// a default Report is made and the same token is then handled as an ordinary
				// keyword below.
				if (firstToken) {
					firstToken = false;
					report = createReportFromName( token);
					if (report == null) {
						report = new Report();
					} else {
						// The first token named the output type.
						continue;
					}
				}
				// A keyword that matches no branch is passed over silently, so misspelled keywords
				// are ignored.
				if (token.equalsIgnoreCase("background")){
					Color color = parseColor(mustGet("background"), "background");
					report.setBackgroundColor( color);
					//// This makes new colors be added opaquely:
					thisAlpha = 255;
					hadVery = hadLight = hadDark = false;
				} else if (token.equalsIgnoreCase("foreground")){
					Color color = parseColor(mustGet("foreground"), "foreground");
					report.setForegroundColor( color);
					//// This makes new colors be added opaquely:
					thisAlpha = 255;
					hadVery = hadLight = hadDark = false;
				} else if (token.equalsIgnoreCase("title")){
					String title= Utilities.deEscape(mustGet("title"));
					report.addTitle( title);
				} else if (token.equalsIgnoreCase("note")){
					String note= Utilities.deEscape(mustGet("note"));
					report.addNote( note);
				} else if (token.equalsIgnoreCase("pagename")){
					String pageName= mustGet("pagename");
					report.setPageName( pageName);
				} else if (token.equalsIgnoreCase("head")){
					String head= Utilities.deEscape(mustGet("head"));
					report.setHTMLHead( head);
				} else if (token.equalsIgnoreCase("style")){
					String style= Utilities.deEscape(mustGet("style"));
					report.setStyle( style);
				} else if (token.equalsIgnoreCase("id")){
					String id= Utilities.deEscape(mustGet("id"));
					report.setId( id);
				} else if (token.equalsIgnoreCase("class")){
					String classString= Utilities.deEscape(mustGet("class"));
					report.setClassString( classString);
				} else if (token.equalsIgnoreCase("maxchars")){
					String maxcharsString= mustGet("maxchars");
					try {
						report.setMaxchars( Integer.parseInt( maxcharsString));
					} catch (NumberFormatException e) {
						Utilities.showMessage("Entrance Error",
							"Could not read an integer after \"maxchars\"",
							getClient());
						System.err.println(e);
						return new NopReport();
					}
				} else if (token.equalsIgnoreCase("no")) {
					String sub = mustGet("no");
					if (sub.equalsIgnoreCase("heading")) {
						report.setHasHeading(false);
					} else if(sub.equalsIgnoreCase("blankline")) {
						report.setDoBlank(false);
					} else {
						Utilities.showMessage("Entrance Error",
							"\"No\" can't be followed by \""+ sub +"\".",
							getClient());
						// Any error returns a NopReport, and every setting parsed so far is
						// dropped.
						return new NopReport();
					}
				} else if (token.equalsIgnoreCase("scientific")){
					// Sets the current last column's format, and bumpColumn then gives the new
					// column the same format. For example, with one column, "money" sets column 1
					// to money and adds column 2, also as money.
					report.setFormatString( report.getNumColumns(), "0.###E0");
					bumpColumn();
				} else if (token.equalsIgnoreCase("plain") || token.equalsIgnoreCase("rounded")){
					// Format numbers with no decimal places.
					report.setFormatString( report.getNumColumns(), "#");
					bumpColumn();
				} else if (token.equalsIgnoreCase("auto") || token.equalsIgnoreCase("text")){
					// Keep the current format for the new column:
					bumpColumn();
				} else if (token.equalsIgnoreCase("printf") || token.equalsIgnoreCase("decimal")){
					// Both "printf" and "decimal" consume the next token as the format string, and
					// both pass "decimal" to mustGet.
					String formatString = mustGet("decimal");
					report.setFormatString(report.getNumColumns(), formatString);
					bumpColumn();
				} else if (token.equalsIgnoreCase("money")){
					report.setFormatString( report.getNumColumns(), "###,###,###,###,###,###.00");
					bumpColumn();
				} else if (token.equalsIgnoreCase("font")){
					// "font" takes exactly three tokens in this order: family, style, size. An
					// unknown style becomes PLAIN, but a size that is not an integer rejects the
					// whole script.
					report.setFontFamily( mustGet("font"));
					report.setFontStyle( parseFontStyle(mustGet("font")));
					int fontSize;
					try {
						fontSize = Integer.parseInt(mustGet("font"));
					} catch (Exception e) {
						Utilities.showMessage("REPORT Error",
							"Font size must be an integer in \"font (name) (style) (size)\"",
							getClient());
						return new NopReport();
					}
					report.setFontSize( fontSize);
				} else if (token.equalsIgnoreCase("margins")){
					String margins = mustGet("margins");
					try {
						report.setMarginCount(Integer.parseInt(margins));
					} catch (Exception e) {
						Utilities.showMessage("Entrance Error",
							"Could not read an integer after \"margins\"",
							getClient());
						System.err.println(e);
						return new NopReport();
					}
				} else if (token.equalsIgnoreCase("pad")){
					String padCount = mustGet("pad");
					try {
						report.setPadCount(Integer.parseInt(padCount));
					} catch (Exception e) {
						Utilities.showMessage("Entrance Error",
							"Could not read an integer after \"pad\"",
							getClient());
						System.err.println(e);
						return new NopReport();
					}
				} else if (token.equalsIgnoreCase("with")){
				}
            }
        } catch (EntranceScript.ScriptException e) {
            // A ScriptException from any mustGet call ends the parse with a NopReport.
            if (debug) System.err.println("Report.interpretReportScript():  "+ e);
            return new NopReport();
        }
        if (report == null) report = new Report();
        return report;
    }

    // Return BOLD, ITALIC, or PLAIN according to this font spec:
    private int parseFontStyle(String what) {
        if (what.equalsIgnoreCase("bold"))
            return Font.BOLD;
        else if (what.equalsIgnoreCase("italic"))
            return Font.ITALIC;
        else return Font.PLAIN;
    }

	/** Create and return a Report that has been set up according to the given
	  name, or null if the name doesn't suggest a recognized type. */
	public Report createReportFromName( String what)
	{
		Report.OutputType type = null;

		// "STYLE1" is another name for HTML output.
		if (what.equalsIgnoreCase("HTML") || what.equalsIgnoreCase("STYLE1")){
			type = Report.OutputType.HTML;
		} else if (what.equalsIgnoreCase("TABBED")){
			type = Report.OutputType.TABBED;
		} else if (what.equalsIgnoreCase("CSV")){
			type = Report.OutputType.CSV;
		} else if (what.equalsIgnoreCase("TEXT")){
			type = Report.OutputType.TEXT;
		} else if (what.equalsIgnoreCase("RAWTEXT")){
			type = Report.OutputType.RAWTEXT;
		} else if (what.equalsIgnoreCase("RAWHTML")){
			type = Report.OutputType.RAWHTML;
		} else {
			return null;
		}
		Report report = new Report();
		report.setOutputType( type);
		return report;
	}

	// No client is available here for messages.
	private JavaClient getClient() {return null;}
}
