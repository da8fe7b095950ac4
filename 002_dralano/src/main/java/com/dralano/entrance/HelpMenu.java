/*
 * Builds the Help menu of the Swing client and shows syntax help in new panes. createHelpMenu
 * assembles syntax items, a tutorial submenu, a home-page link, a MySQL documentation submenu and,
 * on non-Mac systems, an About item, with every item in the operating system's UI font. Each link
 * action opens a page through the client's OS object. newSyntaxPane serves PLOT and REPORT text
 * from bundled resources; for other topics it queries the help_topic table of a connected host's
 * mysql database and shows the first match as a TextPane added to the client.
 */
package com.dralano.entrance;

import com.dralano.entrance.os.OS;
import com.dralano.entrance.tools.GetSyntaxX;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class HelpMenu {
    
    /**
     * The client and font are shared by all item actions, and client is final so the anonymous
     * actions can capture it.
     */
    public static JMenu createHelpMenu(final JavaClient client, String title) {
    	Font f = client.getOS().getUIFont();
    
        JMenu help = new JMenu(title);
        // addMenuListener accepts only a javax.swing.event.MenuListener, so JavaClient must
        // implement that interface.
        help.addMenuListener(client);
        help.setMnemonic(KeyEvent.VK_H);
        help.getAccessibleContext().setAccessibleDescription("Help");

        
       // The lookup item hands the client to GetSyntaxX, while the next two items call
       // newSyntaxPane directly with a fixed topic.
       AbstractAction lookupAction = new AbstractAction("Lookup MySQL Syntax...") {
        	
        	public void actionPerformed(ActionEvent e) {
        		new GetSyntaxX().go(client);
        	}
        };
        
        JMenuItem lookup = new JMenuItem(lookupAction);
        lookup.setFont(f);
        help.add(lookup);
        
        AbstractAction plotSyntaxAction = new AbstractAction("PLOT Syntax") {
        	
        	public void actionPerformed(ActionEvent e) {
        		newSyntaxPane("plot", client);
        	}
        };
        
        JMenuItem plotSyntax = new JMenuItem(plotSyntaxAction);
        plotSyntax.setFont(f);
        help.add(plotSyntax);
        
        AbstractAction reportSyntaxAction = new AbstractAction("REPORT Syntax") {
        	
        	public void actionPerformed(ActionEvent e) {
        		newSyntaxPane("report", client);
        	}
        };
        
        JMenuItem reportSyntax = new JMenuItem(reportSyntaxAction);
        reportSyntax.setFont(f);
        help.add(reportSyntax);

                
        // The separator splits the syntax tools from the tutorial, home-page and documentation
        // links that follow.
        help.addSeparator();
        
        help.add(buildTutorialMenu(f, client));
        
        
        // Any exception from opening the browser is printed to standard error, so the click fails
        // without a dialog; the link actions below behave the same way.
        AbstractAction homeAction = new AbstractAction("Entrance Home Page") {
        	
        	public void actionPerformed(ActionEvent e) {
        		
        		try {
        			client.getOS().openInBrowser("http://sqltool.example/");
        		} catch (Exception ex) {
        			System.err.println(ex);
        		}
 
        	}
        };
        
        JMenuItem home = new JMenuItem(homeAction);
        home.setFont(f);
        help.add(home);
        
        // The documentation submenu sits below the home-page item and above the optional About
        // section.
        help.add(buildMySQLMenu(f, client));
        
        // The About item and its separator are added only when OS.isMacintosh() is false.
        if (!OS.isMacintosh()) {
        	
        	help.addSeparator();
        	        
        	AbstractAction aboutAction = new AbstractAction("About...") {
        	
        		public void actionPerformed(ActionEvent e) {
        			client.aboutAction();
        		}
        	};
        	
        	JMenuItem about = new JMenuItem(aboutAction);
        	about.setFont(f);
        	help.add(about);
        }
                
        return help;
    }
    
    /**
     * Groups five links to the MySQL reference manual, each opened through the client's OS object.
     */
    private static JMenu buildMySQLMenu(Font f, final JavaClient client) {
    	JMenu m = new JMenu("Online MySQL documentation");
    	
    	AbstractAction stringFuncAction = new AbstractAction("String Functions") {
    		public void actionPerformed(ActionEvent e) {
    			try {
    				client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/string-functions.html");
    			} catch (Exception ex) {
        			System.err.println(ex);
        		}
    		}
    	};
    	
    	JMenuItem stringFunc = new JMenuItem(stringFuncAction);
    	stringFunc.setFont(f);
    	m.add(stringFunc);
    	
    	AbstractAction dateFormatAction = new AbstractAction("DATE_FORMAT(date,format)") {
    		public void actionPerformed(ActionEvent e) {
    			try {
    				client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html#function_date-format");
    			} catch (Exception ex) {
    				System.err.println(ex);
    			}
    		}
    	};
    	
    	JMenuItem dateFormat = new JMenuItem(dateFormatAction);
    	dateFormat.setFont(f);
    	m.add(dateFormat);
    	
    	AbstractAction strToDateAction = new AbstractAction("STR_TO_DATE(str,format)") {
    		public void actionPerformed(ActionEvent e) {
    			try {
    				client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html#function_str-to-date");
    			} catch (Exception ex) {
    				System.err.println(ex);
    			}
    		}
    	};
    	
    	JMenuItem strToDate = new JMenuItem(strToDateAction);
    	strToDate.setFont(f);
    	m.add(strToDate);
    	
    	AbstractAction dateTimeAction = new AbstractAction("Date and Time Functions") {
    		public void actionPerformed(ActionEvent e) {
    			try {
    				client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html");
    			} catch (Exception ex) {
    				System.err.println(ex);
    			}
    		}
    	};
    	
    	JMenuItem dateTime = new JMenuItem(dateTimeAction);
    	dateTime.setFont(f);
    	m.add(dateTime);
    	
    	AbstractAction referenceAction = new AbstractAction("MySQL Reference") {
    		public void actionPerformed(ActionEvent e) {
    			client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/index.html");
    		}
    	};
    	
    	JMenuItem reference = new JMenuItem(referenceAction);
    	reference.setFont(f);
    	m.add(reference);
    	
    	return m;
    	
    }
    
    /**
     * baseUrl is final so the anonymous actions can read it, and every tutorial page except the
     * chart gallery is resolved against it.
     */
    private static JMenu buildTutorialMenu(Font f, final JavaClient client) {
    	JMenu m = new JMenu("Online Entrance tutorials");
    	final String baseUrl = "http://sqltool.example/howto/";
    	
    	AbstractAction connectAction = new AbstractAction("Connect to a server") {
    		public void actionPerformed(ActionEvent e) {
    			try {
					client.getOS().openInBrowser(baseUrl + "Connect.html");
				} catch (Exception ex) {
					System.err.println(ex);
				}
    		}
    	};
    	
    	JMenuItem connect = new JMenuItem(connectAction);
    	connect.setFont(f);
    	m.add(connect);
    	
    	AbstractAction viewTableAction = new AbstractAction("View a table") {
    		public void actionPerformed(ActionEvent e) {
    			try {
					client.getOS().openInBrowser(baseUrl + "ViewTable.html");
				} catch (Exception ex) {
					System.err.println(ex);
				}
    		}
    	};
    	
    	JMenuItem viewTable = new JMenuItem(viewTableAction);
    	viewTable.setFont(f);
    	m.add(viewTable);
    	
    	AbstractAction makeChartAction = new AbstractAction("Make a chart") {
    		public void actionPerformed(ActionEvent e) {
    			try {
					client.getOS().openInBrowser(baseUrl + "MakeChart.html");
				} catch (Exception ex) {
					System.err.println(ex);
				}
    		}
    	};
    	
    	JMenuItem chart = new JMenuItem(makeChartAction);
    	chart.setFont(f);
    	m.add(chart);
    	
    	AbstractAction visualGuideAction = new AbstractAction("Visual Guide to Entrance Charts") {
    		public void actionPerformed(ActionEvent e) {
    			try {
					client.getOS().openInBrowser("http://sqltool.example/gallery/");
				} catch (Exception ex) {
					System.err.println(ex);
				}
    		}
    	};
    	
    	JMenuItem visualGuide = new JMenuItem(visualGuideAction);
    	visualGuide.setFont(f);
    	m.add(visualGuide);
    	
    	AbstractAction queriesAction = new AbstractAction("Run queries") {
    		public void actionPerformed(ActionEvent e) {
    			try {
					client.getOS().openInBrowser(baseUrl + "RunQueries.html");
				} catch (Exception ex) {
					System.err.println(ex);
				}
    		}
    	};
    	
    	JMenuItem queries = new JMenuItem(queriesAction);
    	queries.setFont(f);
    	m.add(queries);
    	
    	
    	
    	AbstractAction workWithAction = new AbstractAction("Work with spreadsheets") {
    		public void actionPerformed(ActionEvent e) {
    			try {
					client.getOS().openInBrowser(baseUrl + "WorkWith.html");
				} catch (Exception ex) {
					System.err.println(ex);
				}
    		}
    	};
    	
    	JMenuItem workWith = new JMenuItem(workWithAction);
    	workWith.setFont(f);
    	m.add(workWith);
    	
		AbstractAction ioAction = new AbstractAction("Import and export data") {
    		public void actionPerformed(ActionEvent e) {
    			try {
					client.getOS().openInBrowser(baseUrl + "ImportExport.html");
				} catch (Exception ex) {
					System.err.println(ex);
				}
    		}
    	};
    	
    	JMenuItem io = new JMenuItem(ioAction);
    	io.setFont(f);
    	m.add(io);
    	
    	return m;
    }
    
    /**
     * The topic is either one of two built-in names or a prefix matched against the server's help
     * table, and the method returns without showing anything for input it cannot use.
     */
    public static void newSyntaxPane(String topic, JavaClient client) {
                
        //make sure to be careful of %
        if (topic == null || topic.length() < 1 || topic.indexOf("%") != -1) {
            return;
        }
        
        // PLOT and REPORT come from bundled text resources and never touch a database; the return
        // after this block skips the host lookup for them even when the resource comes back null
        // or empty.
        if (topic.equalsIgnoreCase("plot") || topic.equalsIgnoreCase("report")) {
            String resource = "";
            if (topic.equalsIgnoreCase("plot")) {
                resource = "/files/plotsyntax.txt";
            } else if (topic.equalsIgnoreCase("report")) {
                resource = "/files/reportsyntax.txt";
            }
            String s = client.readStringFromResource(resource);
            if (s != null && s.length() > 0) {
                TextPane tp = new TextPane(client, s);
                tp.getEditor().setCaretPosition(0);
                // The pane is added under the uppercased topic first, and only then is its first
                // tab renamed.
                client.addEntrancePane(tp, topic.toUpperCase());
                tp.setTitleAt(0, "Entrance Extended Syntax");
            }
            return;
        }
     
        
        // Prefers the host currently selected in the tree panel and falls back to any host the
        // panel returns.
        HostNode host=client.getTreePanel().getCurrentHost();
        if (host==null) {
            host=client.getTreePanel().getAnyHost();
        }
        if (host==null) {
            Utilities.showMessage("MySQL Syntax", "You must have a host connected to use the syntax tool.", client);
            return;
        }
        // When no connection to the mysql database is returned, the method stops here with no
        // message of its own.
        Connection con=host.youMustBeConnected("mysql");
        if (con==null) {
            return;
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A plain "create" becomes "create table", so the pattern is "CREATE TABLE%" and not
            // every CREATE topic.
            if (topic.equalsIgnoreCase("create")) {
                topic = "create table";
            }
            
            stmt = con.prepareStatement("select * from help_topic where name like ?");
            // The topic is bound as a parameter and uppercased, then % is appended for a prefix
            // match: "select" becomes "SELECT%".
            stmt.setString(1, topic.toUpperCase() + "%");
            rs = stmt.executeQuery();
            // Only the first matching row is shown, even when the prefix matches several topics.
            if (rs.first()) {
                String description = rs.getString("description") + "\n";
                String example = rs.getString("example");
                if (example!=null && example.length()>0) {
                    description = description + "Example:\n\n" + example + "\n\n";
                }
                // substring(8) drops the seven characters of "Syntax:" and the character after
                // them, usually the line break.
                if (description.startsWith("Syntax:")) {
                    description = description.substring(8);
                }
                description=description+"\n";
                TextPane tp=new TextPane(client, description);
                tp.getEditor().setCaretPosition(0);
                client.addEntrancePane(tp, topic.toUpperCase());
                tp.setTitleAt(0,"MySQL Syntax");
            } else {
                Utilities.showMessage("Syntax", "Nothing found for \"" + Utilities.shorten(topic, 15) + "\"", client);
            }
        } catch (Exception e) {
                Utilities.showExceptionMessage(e, client);
        } finally {
            // Runs whether the row is shown, nothing matches or an exception was reported, so the
            // connection, statement and result set are passed to Utilities.closeThem on every path
            // past the connection check.
            Utilities.closeThem(con, stmt, rs);
        }
    }
    
}
