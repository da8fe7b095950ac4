package com.dralano.reports;

import com.dralano.entrance.Utilities;

/**
 * StyledReport is a report that generates style definitions for its
 * HTML tags.
 */
public class StyledReport extends Report 
  {
  protected String bodyStyle = "";
  protected String tableStyle = "";
  protected String tdStyle = "";
  protected String thStyle = "";
  protected String captionStyle = "";

  /**
   * The name argument is not used here. Defaults are styled HTML, SansSerif, 13 point, plain style
   * and a pad of 5.
   */
  StyledReport(String name)
    {
    super();
    setOutputType(OutputType.HTML);
    setFontFamily("SansSerif");
    // 0 equals Font.PLAIN.
    setFontStyle(0);
    setFontSize(13);
    setPadCount(5);
    }

  
  public String generateBodyHTML(String className)
    {
    StringBuffer     sb = new StringBuffer();
        // generateHTMLTable logs its own failures, including those of the result set.
        try
          {
          generateHTMLTable(sb);
          }
        catch (Exception ex)
          {
          Utilities.showExceptionMessage(ex, getClient());
          return "";
          }
    
    return sb.toString();
    }
  
  
  /**
   * A non-empty custom style replaces the whole default rule for its element and is appended
   * verbatim, so it must carry its own selector. The caption style is the exception: it is
   * prefixed with "caption.<s> ".
   */
  @Override
  public String generateStylesHTML(String s)
    {
    StringBuffer     sb = new StringBuffer();
    
    sb.append("<style>\n");
    
    //  Body style, specifies left margin.
    if (this.bodyStyle.length() > 0)
      sb.append(this.bodyStyle);
    else
      {
      sb.append("  body { margin-left: 0;}");
      }
    
    if (this.tableStyle.length() > 0)
      sb.append(this.tableStyle);
    else
      {
      // Colours come from the report's foreground and background. For example, a white foreground
      // gives "color: rgb(255,255,255)".
      sb.append("  table { color: rgb(" 
        + this.getForegroundColor().getRed() 
        + "," + this.getForegroundColor().getGreen()
        + "," + this.getForegroundColor().getBlue() + ") ;\n ");
      sb.append("background: rgb(" 
          + this.getBackgroundColor().getRed() 
          + "," + this.getBackgroundColor().getGreen()
          + "," + this.getBackgroundColor().getBlue() + "); \n");
      sb.append("font-size:  " 
          + this.getFontSize() + "pt ; \n");
      sb.append("border:  1px black solid ; \n");
      sb.append("font-family: " + this.getFontFamily() + ";\n");
      // 2 and 1 match Font.ITALIC and Font.BOLD. A combined value of 3 emits neither line.
      sb.append(this.getFontStyle() == 2 ? "font-style: italic;" : "");
      sb.append(this.getFontStyle() == 1 ? "font-weight: bold;" : "");
      sb.append("border-collapse: collapse");
      sb.append("}\n");
      }
    
    if (this.tdStyle.length() > 0)
      sb.append(this.tdStyle);
    else
      {
      sb.append("td    {border: 1px black solid; padding: 0.3em;}\n");
      }
    
    if (this.thStyle.length() > 0)
      sb.append(this.thStyle);
    else
      {
      sb.append("th    {border: 1px black solid; padding: 0.3em; font-weight: bold}\n");
      }
    
    if (this.captionStyle.length() > 0)
      sb.append("caption." + s + " " + this.captionStyle);
    else
      {
      sb.append("caption { border: 1px black solid; }\n");
      }
    
    sb.append("</style>");
      
    return sb.toString();
    }

  /**
   * The custom body style, which is an HTML style string that will
   * be incorporated in the report, if not empty.
   * @param c  the body style.
   */
  
  public void setBodyStyle(String c)
    {
    bodyStyle = c;
    }

  /**
   * The custom table style, which is an HTML style string that will
   * be incorporated in the report, if not empty.
   * @param c  the table style.
   */
    
  public void setTableStyle(String c)
    {
    tableStyle = c;
    }
    
  /**
   * The custom td style, which is an HTML style string that will
   * be incorporated in the report, if not empty.
   * @param c  the td style.
   */
    
  public void setTdStyle(String c)
    {
    tdStyle = c;
    }

  
  /**
   * The custom Th style, which is an HTML style string that will
   * be incorporated in the report, if not empty.
   * @param c  the Th style.
   */
    
  public void setThStyle(String c)
    {
    thStyle = c;
    }

  
  /**
   * The custom Caption style, which is an HTML style string that will
   * be incorporated in the report, if not empty.
   * @param c  the Caption style.
   */
    
  public void setCaptionStyle(String c)
    {
    captionStyle = c;
    }
  
  
  }
