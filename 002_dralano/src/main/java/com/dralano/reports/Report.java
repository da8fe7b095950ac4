/*
 * Renders a JDBC ResultSet as fixed-width aligned text, tab-separated text, CSV, or an HTML table,
 * with the format chosen by OutputType. A caller supplies the ResultSet with setRs or setRS,
 * optionally adds titles, notes, colours, font and format patterns, then calls generateText,
 * generatePRETable or generateHTML. Every generator calls beforeFirst on the ResultSet, so it must
 * be scrollable and may be rendered repeatedly. All formats share formatData, which turns one cell
 * into display strings according to its JDBC type. A synchronized stop flag lets another thread
 * cut the fixed-width output short, and the varcharLimit and showNulls settings are static, so
 * they apply to every instance at once.
 */
package com.dralano.reports;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 * Formats a ResultSet as text, tabbed, CSV or HTML output.
 */
public class Report {
    /* Debugging flag */
    static final boolean debug=false;

    /**
     * Used only to report exceptions from generateBodyHTML; the no-argument constructor leaves it
     * null.
     */
    private JavaClient client = null;

    /**
     * Justification codes produced by typeToJustify and read by align; align appends nothing for
     * any other value.
     */
    public final static int LEFTJ=0;
    public final static int RIGHTJ=1;

    /**
     * Character values longer than this are cut to limit minus 3 characters plus "...", so the
     * result is exactly the limit, e.g. 60 gives 57 characters followed by "...".
     */
    protected static int varcharLimit=60;
    /**
     * When true, SQL NULL cells show as "<null>"; otherwise they show as an empty string.
     */
    protected static boolean showNulls=false;
    /**
     * Read and written only through the synchronized setStop and isStopped; generateText and
     * generatePRETable clear it before each run.
     */
    protected boolean stop = false;
    protected ResultSet rs = null;
    /**
     * Selects the generator in generateText and generatePRETable; TEXT means the fixed-width
     * layout.
     */
    private Report.OutputType type = Report.OutputType.TEXT;

    private boolean hasHeading = true;
    private boolean titleBox=false;
    private boolean tableBox=true;
    private boolean allBox=true;
    /**
     * When true, HTML header labels are wrapped in <b> tags.
     */
    private boolean doBold=true;
    /**
     * Number of &nbsp; appended to every HTML cell, header and data alike.
     */
    private int padCount =0;
    /**
     * Number of spaces written at the start and end of each fixed-width line, and before each
     * title and note in every format.
     */
    private int marginCount =1;
    /**
     * When true, generateText and generatePRETable emit one newline before any other output.
     */
    private boolean doBlank=true;

    /**
     * DecimalFormat pattern with at most two fraction digits, e.g. 3.14159 becomes "3.14" and 2.0
     * becomes "2".
     */
    public static String DEFAULTFORMAT="#.##";

    /**
     * Size of formatStrings; setFormatString ignores any column index at or beyond this value.
     */
    public static int MOSTCOLUMNS=100;
    /**
     * Per-column DecimalFormat patterns stored from index 0; the constructors fill only slot 0
     * with DEFAULTFORMAT.
     */
    private String[] formatStrings=new String[MOSTCOLUMNS];

    protected String fontFamily = "Monospaced";
    protected int fontSize = 12;
    protected int fontStyle = Font.PLAIN;
    
    /**
     * Rebuilt by each font setter so it matches the three fields above; it stays null until one of
     * those setters is called, and it is transient, so it is excluded from serialization.
     */
    protected transient Font font;

    private String pageName="";
    /**
     * Written into the page as CSS rgb() values by generateStylesHTML, or as web colours in the
     * body tag for the plain HTML page.
     */
    private Color background = Color.WHITE, foreground = Color.BLACK;
    /**
     * Upper bound on which formatStrings entries getFormat consults; at the default 0 every
     * numeric column uses DEFAULTFORMAT.
     */
    private int numColumns=0;
    final int SPACING=2;

    public Report.OutputType getOutputType() {
        return type;
    }
    
    public void setOutputType(Report.OutputType omt) {
        type = omt;
    }
    
    public boolean isHasHeading() {
        return hasHeading;
    }

    public void setHasHeading(boolean hasHeading) {
        this.hasHeading = hasHeading;
    }

    public boolean isDoBlank() {
        return doBlank;
    }

    public int getMarginCount() {
        return marginCount;
    }

    public void setMarginCount(int marginCount) {
        this.marginCount = marginCount;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPadCount() {
        return padCount;
    }

    public void setPadCount(int padCount) {
        this.padCount = padCount;
    }

    public ResultSet getRs() {
        return rs;
    }

    public void setRs(ResultSet rs) {
        this.rs = rs;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int val) {
        numColumns=val;
    }
    
    /**
     * Both constructors set the page name to "Results" and seed slot 0 of formatStrings.
     */
    public Report() {
        client=null;
        setPageName("Results");
        formatStrings[0]=DEFAULTFORMAT;
    }

    public Report(JavaClient client) {
        this.client=client;
        setPageName("Results");
        formatStrings[0]=DEFAULTFORMAT;
    }

    /* Set the ResultSet to format/display */
    public void setRS(ResultSet rs) {
        // Same effect as setRs.
        setRs(rs);
    }

    JavaClient getClient() {
        return client;
    }

    /* Pad a buffer with l spaces */
    private static void pad(StringBuffer buf, int l) {
        // When l is zero or negative nothing is appended, so a value wider than its column
        // overflows rather than being cut.
        pad(buf, l, ' ');
    }
    /* Pad a buffer with l copies of c */
    private static void pad(StringBuffer buf, int l, char c) {
        try {
            for(;l>0;l--) {
                buf.append(c);
            }
        } catch (Exception e) {}
    }

    /* Replace HTML markup characters with entities */
    private static String escapeHTML(String s) {
        // Ampersands are replaced first so the entities added by the later replacements are not
        // escaped again, e.g. "<a&b>" becomes "&lt;a&amp;b&gt;"; null is returned unchanged.
        if(s==null) return s;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void setVarcharLimit(int lim) {
        // Static, so the new limit takes effect for every Report instance.
        Report.varcharLimit=lim;
    }

    public static int getVarcharLimit() {
        return Report.varcharLimit;
    }

    /* Stop processing */
    public void stop() {
        setStop(true);
    }

    /**
     * Synchronized so a flag set from another thread is seen by the report loops that poll
     * isStopped.
     */
    public synchronized void setStop(boolean fl) {
        stop=fl;
    }

    public synchronized boolean isStopped() {
        return stop;
    }

    /* Convert a JDBC type to a justification...  character and date types
       left justified; numbers and everything else right justified.... */
    public static int typeToJustify(int type) {
        // Returns LEFTJ (0) for character, date and time types and RIGHTJ (1) for numeric, binary,
        // object and boolean types, e.g. VARCHAR gives 0 and BOOLEAN gives 1; an unlisted type is
        // logged to stderr and right-justified.
        int retval=0;
        switch(type) {
            // Character types are left justified
            case Types.CHAR:  //1
            case Types.VARCHAR:  //12
            case Types.LONGVARCHAR: //-1
                retval=0;
                break;
            // All types below are right-justified 
            case Types.BIT: //-7
            case Types.TINYINT: //-6
            case Types.SMALLINT: //5
            case Types.INTEGER: //4
            case Types.BIGINT: //-5
            case Types.FLOAT: //6
            case Types.REAL: //7
            case Types.DOUBLE: //8
            case Types.NUMERIC: //2
            case Types.DECIMAL: //3
                retval=1;
                break;
            case Types.BINARY: //-2
            case Types.VARBINARY: //-3
            case Types.LONGVARBINARY: //-4
            case Types.NULL: //0
            case Types.OTHER: //1111
            case Types.JAVA_OBJECT: //2000
            case Types.DISTINCT: // 2001
            case Types.STRUCT: //2002
            case Types.ARRAY: //2003
            case Types.BLOB: //2004
            case Types.CLOB: //2005
            case Types.REF: //2006
            case Types.DATALINK: //70
            case Types.BOOLEAN: //16
                retval=1;
                break;
            case Types.DATE : //91
            case Types.TIME: //92
            case Types.TIMESTAMP: //93
                // Dates are left justified
                retval=Report.LEFTJ;
                break;
            default:
                System.err.println("Report.typeToJustify():  Unrecognized JDBC type?");
                retval=Report.RIGHTJ;
        }
        return retval;
    }

    /* Append s to buf, padded to width w and justified according to j */
    public static void align(StringBuffer buf, String s, int w, int j) {
        // Pads to width w on the side opposite the justification, e.g. "42" at width 5 with RIGHTJ
        // appends "   42".
        switch(j) {
            case RIGHTJ:
                pad(buf,w-s.length());
                buf.append(s);
                break;
            case LEFTJ:
                buf.append(s);
                pad(buf,w-s.length());
                break;
            default:
                ;
        }
    }

    private String formatNumeric(double d, DecimalFormat df) {
        return df.format(d);
    }

    private String formatDouble(double d, DecimalFormat df) {
        return df.format(d);
    }

    private DecimalFormat getFormat(int column) {
        // A new DecimalFormat is built on each call; for example, with numColumns at 0 the JDBC
        // column 1 becomes index 0, which is not below 0, so the default pattern applies.
        column--; // columns numbered from 1, but arrays counted from 0
        DecimalFormat ret = new DecimalFormat();
        if(column >= getNumColumns()) {
            ret.applyPattern(DEFAULTFORMAT);
        } else {
            ret.applyPattern(formatStrings[column]);
        }
        return ret;
    }

    /* Format column i of the current row as display strings */
    public String[] formatData(ResultSet rs, int i, int type1) {
        // Every branch yields a one-element array, and any exception collapses to "******"; the
        // tabbed, CSV and HTML generators read only element 0, while the fixed-width generator
        // appends every element.
        String[] ret;
        try {
            switch(type1) {
                case Types.BIT: //-7
                case Types.TINYINT: //-6
                case Types.SMALLINT: //5
                case Types.INTEGER: //4
                case Types.BIGINT: //-5
                    // Integer types are read as strings with no number formatting, and NULL is
                    // detected by the null return rather than by wasNull.
                    String n = rs.getString(i);
                    if(n==null)    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else {
                        String[] sa={n};
                        ret=sa;
                    }
                    break;
                case Types.BINARY: //-2
                case Types.VARBINARY: //-3
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    String s=rs.getString(i);
                    // wasNull must be checked after the get call, because it reports on the value
                    // last read.
                    if(rs.wasNull())    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else if(s.length() > varcharLimit) {
                        String[] sa={s.substring(0,varcharLimit-3)+"..."};
                        ret=sa;
                    } else {
                        String[] sa={s};
                        ret=sa;
                    }
                    break;
                case Types.LONGVARBINARY: //-4
                    String[] sa0={"*LONGVARBINARY*"};
                    ret=sa0;
                    break;
                case Types.NULL: //0
                    if(showNulls)  {
                        String[] sa={"<null>"};
                        ret=sa;
                    } else {
                        String[] sa={""};
                        ret=sa;
                    }
                    break;
                case Types.OTHER: //1111
                    String[] sa1={"*OTHER*"};
                    ret=sa1;
                    break;
                case Types.FLOAT: //6
                case Types.REAL: //7
                case Types.DOUBLE: //8
                    // Floating types go through the column's DecimalFormat pattern from getFormat.
                    double d2=rs.getDouble(i);
                    if(rs.wasNull())    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else {
                        String[] sa={formatDouble(d2, getFormat(i))};
                        ret=sa;
                    }
                    break;
                case Types.NUMERIC: //2
                case Types.DECIMAL: //3
                    // NUMERIC and DECIMAL are read as double and formatted with the same column
                    // pattern as the floating types.
                    double d=rs.getDouble(i);
                    if(rs.wasNull())    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else {
                        String[] sa={formatNumeric(d, getFormat(i))};
                        ret=sa;
                    }
                    break;
                case Types.CHAR: //1
                case Types.DATE : //91
                    // CHAR and DATE values are shown as the driver's string, with no varcharLimit
                    // truncation.
                    String d3=rs.getString(i);
                    if(rs.wasNull())    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else {
                        String[] sa={d3};
                        ret=sa;
                    }
                    break;
                case Types.TIME: //92
                    String d2a=rs.getString(i);
                    if(rs.wasNull())    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else {
                        String[] sa={d2a};
                        ret=sa;
                    }
                    break;
                case Types.TIMESTAMP: //93
                    String d3a=rs.getString(i);
                    if(rs.wasNull())    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else {
                        String[] sa={d3a};
                        ret=sa;
                    }
                    break;
                case Types.BOOLEAN: //16
                    d3a=rs.getString(i);
                    if(rs.wasNull())    {
                        if(showNulls)  {
                            String[] sa={"<null>"};
                            ret=sa;
                        } else {
                            String[] sa={""};
                            ret=sa;
                        }
                    } else {
                        String[] sa={d3a};
                        ret=sa;
                    }
                    break;
                case Types.JAVA_OBJECT: //2000
                    String[] sa1a={"*OBJECT*"};
                    ret=sa1a;
                    break;
                case Types.DISTINCT: // 2001
                    String[] sa1b={"*DISTINCT*"};
                    ret=sa1b;
                    break;
                case Types.STRUCT: //2002
                    String[] sa1c={"*STRUCT*"};
                    ret=sa1c;
                    break;
                case Types.ARRAY: //2003
                    String[] sa1d={"*ARRAY*"};
                    ret=sa1d;
                    break;
                case Types.BLOB: //2004
                    String[] sa1e={"*BLOB*"};
                    ret=sa1e;
                    break;
                case Types.CLOB: //2005
                    String[] sa1f={"*CLOBR*"};
                    ret=sa1f;
                    break;
                case Types.REF: //2006
                    String[] sa1g={"*REF*"};
                    ret=sa1g;
                    break;
                case Types.DATALINK: //70
                    String[] sa1h={"*DATALINK*"};
                    ret=sa1h;
                    break;
                default:
                    String[] sa1i={"****"};
                    ret=sa1i;
            }
        } catch (Exception e) {
            System.err.println("Report.formatData():  "+e.getMessage());
            String[] sa2={"******"};
            ret=sa2;
        }
        return ret;
    }

    /**
     * Buffers every formatted cell first so each column's width is the longest of its label and
     * all its values, then writes the heading and rows; for example, label "ID" with values "7"
     * and "1234" gives width 4.
     */
    private void generateStandardReport(StringBuffer textBuf, ResultSet rs, ResultSetMetaData rsmd, String newline) {
        for(int i=0; i < titles.size();i++) {
            pad(textBuf,getMarginCount());
            textBuf.append(titles.get(i));
            textBuf.append(newline);
        }
        try {
            int numCols=rsmd.getColumnCount();
            // Sized numCols+1 so indexes match the 1-based JDBC column numbers; slot 0 is unused.
            int[] w=new int[numCols+1];
            int[] j=new int[numCols+1];
            ArrayList[] data;
            data=new ArrayList[numCols+1];
            for(int i=1; i<=numCols; i++)
                data[i]=new ArrayList();

            for(int i=1; i<=numCols; i++)  {
                w[i]=rsmd.getColumnLabel(i).length();
                j[i]=typeToJustify(rsmd.getColumnType(i));
            }
            rs.beforeFirst();
            while(rs.next()) {
                // Don't do things for long, don't hang, plus allows an interrupt
                if(isStopped()) {
                    textBuf.append("\n...query execution terminated...");
                    return;
                }
                // Retrieve rows
                int maxRow=0;
                String[] s;
                for(int i=1; i<=numCols; i++)  {
                    s=formatData(rs,i,rsmd.getColumnType(i));
                    // Copy the strings for this record into data array
                    for(int j1=0; j1 < s.length; j1++)  {
                        data[i].add(s[j1]);
                        // Widen the column so every value lines up
                        if(w[i]<s[j1].length()) {
                            w[i]=s[j1].length();
                        }
                    }
                    if(data[i].size()>maxRow) {
                        maxRow=data[i].size();
                    }
                }
                // This record is done -- if some columns had more rows, pad
                // so all row sets are of same length
                for(int i=1; i<data.length; i++)  {
                    int diff=maxRow-data[i].size();
                    while(diff-->0) {
                        data[i].add("");
                    }
                }
            }//while...getNext()
            if(isHasHeading()) {
                pad(textBuf,getMarginCount());
                for(int i=1; i<=numCols; i++)  {
                    // Labels are left-justified in width plus 2, and the underline below is width
                    // dashes followed by a 2-space gap, so it lines up with the data cells.
                    align(textBuf,rsmd.getColumnLabel(i),w[i]+2,LEFTJ);
                }
                pad(textBuf,getMarginCount());
                textBuf.append(newline);
                pad(textBuf,getMarginCount());
                for(int i=1; i<=numCols; i++)  {
                    pad(textBuf,w[i],'-');
                    pad(textBuf,2);
                }
                pad(textBuf,getMarginCount());
                textBuf.append(newline);
            }
            // Write out rows
            for(int i=0; i < data[1].size(); i++) {
                if(isStopped()) {
                    textBuf.append("\n...query execution terminated...");
                    break;
                }
                pad(textBuf,getMarginCount());
                for(int j1=1; j1<=numCols; j1++)  {
                    String strVal=(String)data[j1].get(i);
                    if(strVal!=null) {
                        // Each value is aligned by its column's justification, then followed by
                        // the fixed 2-space gap.
                        align(textBuf,strVal,w[j1],j[j1]);
                        pad(textBuf,2);
                    } else {
                        // A null entry becomes blank space of the full width plus the gap, so the
                        // later columns stay aligned.
                        pad(textBuf,w[j1]+2);
                    }
                }
                pad(textBuf,getMarginCount());
                textBuf.append(newline);
                if(isStopped()) {
                    break;
                }
            }
            // Now, output our footnotes
            for(int i=0; i < notes.size();i++) {
                pad(textBuf,getMarginCount());
                textBuf.append(notes.get(i));
                textBuf.append(newline);
            }
        } catch (Exception e) {
            System.err.println("exportStandard:  "+e);
        }
    }

    /**
     * Writes a single pass with no width computation: labels and values are joined by tabs, one
     * record per line, and the titles and notes are indented by the margin.
     */
    private void generateTabbedReport(StringBuffer textBuf, ResultSet rs, ResultSetMetaData rsmd, String newline) {
        // Output titles
        for(int i=0; i < titles.size();i++) {
            pad(textBuf,getMarginCount());
            textBuf.append(titles.get(i));
            textBuf.append(newline);
        }
        try {
            int numCols=rsmd.getColumnCount();
            if(isHasHeading()) {
                for(int i=1; i<=numCols; i++)  {
                    if(i>1) textBuf.append("\t");
                    textBuf.append(rsmd.getColumnLabel(i));
                }
                textBuf.append(newline);
            }
            rs.beforeFirst();
            while(rs.next()) {
                for(int i=1; i<=numCols; i++)  {
                    if(i>1) textBuf.append("\t");
                    textBuf.append(formatData(rs,i,rsmd.getColumnType(i))[0]);
                }
                textBuf.append(newline);
            }
            // Now, output our footnotes
            for(int i=0; i < notes.size();i++) {
                pad(textBuf,getMarginCount());
                textBuf.append(notes.get(i));
                textBuf.append(newline);
            }
        } catch(Exception e) {
            System.err.println("generateTabbedReport:  "+e);
        }
    }

    /**
     * Writes every label and value inside double quotes, separated by commas; any quote inside a
     * value is doubled, e.g. say "hi" becomes "say ""hi""".
     */
    private void generateCSVReport(StringBuffer textBuf, ResultSet rs, ResultSetMetaData rsmd, String newline) {
        // Output titles
        for(int i=0; i < titles.size();i++) {
            pad(textBuf,getMarginCount());
            textBuf.append("\"" + titles.get(i) + "\"");
            textBuf.append(newline);
        }
        try {
            int numCols=rsmd.getColumnCount();
            if(isHasHeading()) {
                for(int i=1; i<=numCols; i++)  {
                    if(i>1) textBuf.append(",");
                    textBuf.append("\"" + rsmd.getColumnLabel(i) + "\"");
                }
                textBuf.append(newline);
            }
            rs.beforeFirst();
            while(rs.next()) {
                for(int i=1; i<=numCols; i++)  {
                    if(i>1) textBuf.append(",");
                    textBuf.append("\"" + ((String)formatData(rs,i,rsmd.getColumnType(i))[0]).replace("\"", "\"\"") + "\"");
                }
                textBuf.append(newline);
            }
            // Now, output our footnotes
            for(int i=0; i < notes.size();i++) {
                pad(textBuf,getMarginCount());
                textBuf.append(notes.get(i));
                textBuf.append(newline);
            }
        } catch (Exception e) {
            System.err.println("exportCSV:  "+e);
        }
    }

    /* Generate an HTML table from a resultset's data */
    public void generateHTMLTable(StringBuffer buf, ResultSet rs, ResultSetMetaData rsmd)  {
        try {
            int numCols=rsmd.getColumnCount();
            buf.append("<table>");
            // Display our titles, if any
            if(titles.size()>0) {
                buf.append("<caption ");
                buf.append(">");
                for(int i=0; i < titles.size();i++) {
                    if (i > 0) buf.append("<br>");
                    pad(buf,getMarginCount());
                    buf.append(titles.get(i));
                    buf.append("\n");
                }
                buf.append("</caption>");
            }
            // Display our column headers
            if(isHasHeading()) {
                buf.append("<tr>");
                for(int i=1; i<=numCols; i++)  {
                    buf.append("<td>");
                    if(doBold) buf.append("<b>");
                    buf.append(escapeHTML(rsmd.getColumnLabel(i)));
                    if(doBold) buf.append("</b>");
                    for(int k=0;k<getPadCount();k++)
                        buf.append("&nbsp;");
                    buf.append("</td>");
                }
                buf.append("</tr>\n");
            }
            // Display Our Data Rows
            rs.beforeFirst();
            while(rs.next()) {
                buf.append("<tr>");
                for(int i=1; i<=numCols; i++)  {
                    buf.append("<td>");
                    buf.append(escapeHTML(formatData(rs,i,rsmd.getColumnType(i))[0]));
                    for(int k=0;k<getPadCount();k++)
                        buf.append("&nbsp;");
                    buf.append("</td>");
                }
                buf.append("</tr>\n");
            }

            buf.append("</table>");
            for(int i=0; i < notes.size();i++) {
                pad(buf,getMarginCount());
                buf.append(notes.get(i));
                buf.append("<br>\n");
            }
        } catch (Exception e) {
            System.err.println("export HTML:  "+e);
        }
    }

    public void setDoBlank(boolean df) {
        this.doBlank=df;
    }

    /* Get the value of doBlank */
    public boolean getDoBlank() {
        return isDoBlank();
    }
    
    /**
     * Besides choosing the generator, STYLEDHTML changes what generateHTML, generateStylesHTML and
     * generateBodyHTML produce.
     */
    public static enum OutputType {
        TEXT, TABBED, CSV, PLAINHTML, STYLEDHTML
    }
    
    /**
     * Titles print before the data and notes after it in every format, in the order they were
     * added.
     */
    private ArrayList<String> titles=new ArrayList<String>(0);
    private ArrayList<String> notes=new ArrayList<String>(0);

    public void addTitle(String title) {
        this.titles.add(title);
    }

    public void addNote(String note) {
        this.notes.add(note);
    }

    public void setFontFamily(String val) {
        fontFamily=val;
        // The font is rebuilt from all three fields, so it always reflects the latest family,
        // style and size.
        font=new Font(fontFamily, fontStyle, fontSize);
    }
    
    public String getFontFamily() {
        return this.fontFamily;
    }
    
    public void setFontStyle(int fontStyle) {
        this.fontStyle=fontStyle;
        font=new Font(fontFamily, fontStyle, fontSize);
    }

    public int getFontStyle() {
        return fontStyle;
    }
    
    public void setFontSize(int val) {
        fontSize=val;
        font=new Font(fontFamily, fontStyle, fontSize);
    }    

    public int getFontSize() {
        return fontSize;
    }  
    
    public Report.OutputType getType() {
        return getOutputType();
    }
    
    public void setType(Report.OutputType omt) {
        setOutputType(omt);
    }
    
    public void setPageName(String pageName) {
        this.pageName=pageName;
    }
    
    /*
     * Style sheet for styled HTML output
     */
    public String generateStylesHTML(String header) {
        // Returns an empty string unless the output type is STYLEDHTML. The style is compared
        // exactly with ITALIC and BOLD, so a combined BOLD|ITALIC value adds neither rule.
        StringBuffer temp=new StringBuffer();
        if(type==OutputType.STYLEDHTML) {
            temp.append("<style>\n");
            temp.append("  body { color: rgb("+getForeground().getRed()+"," +
                        getForeground().getGreen()+","+getForeground().getBlue()+") ;\n ");
            temp.append("         background: rgb("+getBackground().getRed()+","+
                        getBackground().getGreen()+","+getBackground().getBlue()+"); \n");
            temp.append("         font-size:  "+getFontSize()+"pt ; \n");
            temp.append("         font-family: "+getFontFamily()+";\n");
            temp.append((getFontStyle()==Font.ITALIC ? "         font-style: italic;" : ""));
            temp.append((getFontStyle()==Font.BOLD ? "         font-weight: bold;" : ""));
            temp.append("}\n");
            temp.append("</style>\n");
        }
        return temp.toString();
    }
   
    public String generateBodyHTML(String header) {
        // For STYLEDHTML this returns only the HTML table. Any other type returns a coloured body
        // tag around the <pre> output, closed with </body>. On an exception it shows the error
        // through the client and returns "***".
        try {
            if(type==OutputType.STYLEDHTML) {
                StringBuffer temp=new StringBuffer();
                generateHTMLTable(temp,getRs(),getRs().getMetaData());
                return temp.toString();
            } else {
                StringBuffer temp = new StringBuffer();
                String fziforecolor = Utilities.colorForWeb(getForeground());
                String befriendbgcolor = Utilities.colorForWeb(getBackground());
                temp.append("<body foreground=\""+fziforecolor+"\" "+
                            "bgcolor=\""+befriendbgcolor+"\" "+
                            "text=\""+fziforecolor+"\">\n");
                return(temp.toString()+generatePRETable()+"</body>");
            }
        } catch (Exception e) {
            Utilities.showExceptionMessage(e,client);
        }
        return "***";
    }

    public String getStylesString() {
        // Always returns an empty string, and setStylesString always returns false.
        return "";
    }

    public boolean setStylesString(String sp) {
        return false;
    }
    
    /*
     * Generate HTML from the data
     */
    public String generateHTML(String header) {
        // Any type other than STYLEDHTML is sent to generatePREText, which builds a full page
        // around the <pre> block. For STYLEDHTML the page is assembled here from the style sheet
        // and the table body.
        if(getOutputType() != OutputType.STYLEDHTML)
            return generatePREText("");
        StringBuffer temp=new StringBuffer();
        temp.append("<html>\n");
        temp.append("<head>\n");
        temp.append(generateStylesHTML(header));
        temp.append("</head>\n");
        temp.append("<body>\n");
        temp.append(generateBodyHTML(header));
        temp.append("</body>\n");
        temp.append("</html>\n");
        return temp.toString();
    }
    
    public String generateText() {
        // Clears the stop flag, optionally writes the leading newline, then dispatches on the
        // output type. An exception, such as a missing ResultSet, is reported unless the run was
        // stopped, and whatever text was already built is still returned.
        StringBuffer temp=new StringBuffer();
        String mynewline="\n";
        try {
            setStop(false);
            if(isDoBlank()) temp.append(mynewline);
            ResultSetMetaData rsmd = getRs().getMetaData();
            // The HTML types always yield a table.
            switch(getOutputType()) {
                case STYLEDHTML:
                case PLAINHTML:
                    generateHTMLTable(temp,getRs(),rsmd);
                    break;
                case TEXT:
                    generateStandardReport(temp,getRs(),rsmd,mynewline);
                    break;
                case TABBED:
                    generateTabbedReport(temp,getRs(),rsmd,mynewline);
                    break;
                case CSV:
                    generateCSVReport(temp, getRs(), rsmd, mynewline);
                    break;
            }
        } catch (Exception e) {
            if(!isStopped())
                Utilities.exceptionMsg(null,e);
        }
        return temp.toString();
    }

    /*
     * Generate HTML from the data
     * in a <pre> section.
     */
    public String generatePREText(String header) {
        // Builds a full page whose body colours come from the foreground and background; the style
        // sheet is empty unless the output type is STYLEDHTML.
        StringBuffer temp=new StringBuffer();
        temp.append("<html>\n");
        temp.append("<head>\n");
        temp.append(generateStylesHTML(header));
        temp.append("</head>\n");
        String fziforecolor = Utilities.colorForWeb(getForeground());
        String befriendbgcolor = Utilities.colorForWeb(getBackground());
        temp.append("<body foreground=\""+fziforecolor+"\" "+
                    "bgcolor=\""+befriendbgcolor+"\" "+
                    "text=\""+fziforecolor+"\">\n");
        temp.append(generatePRETable());
        temp.append("</body>");
        return temp.toString();
    }
    
    /* Generate the text report inside a <pre> block */
    public String generatePRETable()  {
        // Wrapping the output in <pre> keeps the fixed-width columns aligned when the page is
        // shown in a browser.
        StringBuffer temp=new StringBuffer();
        String mynewline="\n";
        temp.append("<pre>");
        try {
            // Same dispatch as generateText. For the HTML types the <pre> block holds the table.
            setStop(false);
            if(isDoBlank()) temp.append(mynewline);
            ResultSetMetaData rsmd = getRs().getMetaData();
            switch(getOutputType()) {
                case STYLEDHTML:
                case PLAINHTML:
                    generateHTMLTable(temp,getRs(),rsmd);
                    break;
                case TEXT:
                    generateStandardReport(temp,getRs(),rsmd,mynewline);
                    break;
                case TABBED:
                    generateTabbedReport(temp,getRs(),rsmd,mynewline);
                    break;
                case CSV:
                    generateCSVReport(temp, getRs(), rsmd, mynewline);
                    break;
            }
        } catch (Exception e) {
            if(!isStopped())
                Utilities.exceptionMsg(null,e);
        }
        temp.append("</pre>");
        return temp.toString();
    }
    
    public void setFormatString(int column, String format) {
        // The index is the 0-based array slot, while getFormat subtracts 1 from the JDBC column
        // number, so the pattern for JDBC column 2 goes in slot 1. It is used only while the slot
        // is below numColumns, and indexes at or beyond the array length are silently ignored.
        if(column < formatStrings.length) {
            formatStrings[column]=format;
        }
    }
}
