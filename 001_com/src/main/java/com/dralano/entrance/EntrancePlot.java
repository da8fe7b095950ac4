/*
 * Turns a script of SQL statements, data imports and plot commands into chart images. On the
 * command-line path, the constructor parses the options, process opens a JDBC connection, and the
 * first script file goes to produce. produce runs each script element on one Statement and passes
 * every plot without a SEND TO target to a CallBack. The instance callback writes a PNG or JPEG
 * file, while the static process(Connection, EntrancePlotSpec) paints into a BufferedImage
 * instead. generatePNG uses a simpler loop that saves each plot straight to one PNG file. A
 * per-thread EntranceLog, replaced at the start of each produce run, collects script and SQL
 * errors.
 */
package com.dralano.entrance;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.Chart;
import com.dralano.charts.PlotScript;
import com.dralano.entrance.editor.SourceEditorKit;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.sql.SqlLexer;
import com.dralano.entrance.log.EntranceLog;
import com.dralano.entrance.log.EntranceLogFactory;
import com.dralano.entrance.log.PNGLog;
import com.dralano.entrance.log.PNGLogFactory;
import com.dralano.parser.CommandSelect;
import com.dralano.parser.ImportElement;
import com.dralano.parser.Script;
import com.dralano.parser.ScriptElement;
import com.dralano.parser.ScriptParser;
import com.dralano.parser.ScriptValidationResult;
import com.dralano.parser.Type;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TIoException;
import net.sf.cotta.io.InputManager;
import net.sf.cotta.io.InputProcessor;

/**
 * Generate an image from a script and dataset.
 */
//------------------------------------------------------------------------------------------
public class EntrancePlot {
    /**
     * Receives each chart that produce has filled with data and that has no SEND TO target, so the
     * caller decides whether it becomes a file or an in-memory image.
     */
    private interface CallBack {
        public void save(Chart chart);
    }

    final static boolean debug = false, trace = false;
    /**
     * Shared by all threads; each produce call asks it for a fresh log, so replacing it through
     * setLogFactory changes the log type for every later run.
     */
    private static EntranceLogFactory logFactory = new PNGLogFactory();
    /**
     * One log per thread, so concurrent runs (servlet requests) do not share one. produce
     * replaces it at the start of every run, so hadError reflects only the current run.
     */
    private static final ThreadLocal<EntranceLog> logging = ThreadLocal.withInitial(() -> logFactory.createLog());
    
    private CommandOption outputFile = new CommandOption("o", "output file");
    /**
     * Bare command-line arguments collect here in the order given, but process only ever reads the
     * first one.
     */
    private List<String> scriptFiles = new ArrayList<String>();
    
    private CommandOption connectionName = new CommandOption("c", "connection name");
    private CommandOption theUrl = new CommandOption("url", "JDBC URL");
    private CommandOption theUser = new CommandOption("u", "user name");
    private CommandOption thePassword = new CommandOption("p", "password");
    private CommandOption theDriver = new CommandOption("d", "JDBC diver");

    /**
     * Output size for the command-line save; validate overrides it from -w and -h, and otherwise
     * it stays 600 by 400.
     */
    private int width = 600, height = 400;
    private CommandOption widthOption = new CommandOption("w", "width value") , heightOption = new CommandOption("h", "height value");

//------------------------------------------------------------------------------------------
    public EntrancePlot(String[] anArgs) {
        scriptFiles = new ArrayList<String>();
        
        // Each argument is offered to every option, and a match takes the next argument as its
        // value. Unmatched dashed flags are dropped and anything else is a script path. Example:
        // "-u root s.sql" sets the user to root and adds s.sql.
        CommandOption[] options = loadOptions();
        for (int i = 0; i < anArgs.length; i++) {
        	String argi = anArgs[i];
            
            if (argi.equalsIgnoreCase("-v")) {
                JavaClient.printVersion();            // print version
			} else if (processOption(options, anArgs, i)) { // then the option consumed the following argument
				i++;
			} else if (argi.startsWith("-")) {
                ; // ignore
			} else {
            	scriptFiles.add(argi);
			}
        }
        validate();
    }
	/**
	 * Without a named connection, the URL, user and password must all have values. A missing
	 * password is first given an empty value by parsing a two-element array {name, ""}, as if it
	 * had been typed.
	 */
	private void validate() {
		if (! connectionName.hasValue()) {
			if (! thePassword.hasValue())
				thePassword.parse(new String[] { thePassword.getName(), "" }, 0);
			require(theUrl, theUser, thePassword);
		}
		// A value such as "12a" makes parseInt fail, and this is reported as an
		// IllegalArgumentException that names the option.
		if (widthOption.hasValue()) {
			try {
				width = Integer.parseInt(widthOption.getValue());
			} catch (NumberFormatException e) { throw new IllegalArgumentException("Option " + widthOption.getName() + " needs to be an integrer");}
		}
		if (heightOption.hasValue()) {
			try {
				height = Integer.parseInt(heightOption.getValue());
			} catch (NumberFormatException e) { throw new IllegalArgumentException("Option -" + heightOption.getName() + " need to be an integrer");}
		}
	}
	/**
	 * Throws on the first option that has no value, so one failing call reports only one missing
	 * option.
	 */
	private void require(CommandOption...options) {
		for (CommandOption option : options)
			if (! option.hasValue()) 
				throw new IllegalArgumentException("missing " + option.getName() + " for a " + option.getDescription());
	}
	/**
	 * Returns true as soon as one option accepts the argument at position i, so the first match in
	 * array order wins.
	 */
	private boolean processOption(CommandOption[] options, String[] anArgs, int i) {
		for (CommandOption option : options) {
			if (option.parse(anArgs, i))
				return true;
		}
		return false;
	}
	private CommandOption[] loadOptions() {
		return new CommandOption[] { outputFile, connectionName, theUrl, theUser, thePassword, outputFile, theDriver, widthOption, heightOption };
	}

    //------------------------------------------------------------------------------------------
    public void process() throws SQLException {
        // A null connection ends the run silently, before the script list is even checked.
        Connection connection = getConnection();
        if (connection == null)
            return;
        try {
		if (scriptFiles.isEmpty())
			throw new IllegalArgumentException("Script file is missing");
        
        TFileFactory factory = new TFileFactory();
		final TFile outputTFile = factory.file(outputFile.getValue());
        // Only the first script file is run, and the callback writes each chart that reaches it to
        // the same -o path at the instance width and height.
        produce(connection, factory.file(scriptFiles.get(0)), width, height, new CallBack() {
			public void save(Chart chart) {
				EntrancePlot.this.save(outputTFile, chart);
			}
		});
        } finally {
            // Closed in finally, so the connection is closed whether the script finishes, stops
            // early or throws.
            connection.close();
        }
    }

	/**
	 * Returns the image of the last chart that reached the callback, or a message image when the
	 * script file is missing. If no chart reaches the callback, for example because the run
	 * stopped on an SQL error, the result is null.
	 */
	public static BufferedImage process(Connection connection, EntrancePlotSpec spec) throws SQLException {
		// A one-element array lets the anonymous callback store the image, because local variables
		// captured by it must be effectively final.
		final BufferedImage[] image = new BufferedImage[1];
		if (! new TFileFactory().file(spec.getScriptFilePath()).exists()) {
			// Drawn at the spec size so the caller still gets a picture that names the missing
			// path.
			image[0] = new BufferedImage(spec.getWidth(), spec.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image[0].createGraphics();
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, spec.getWidth(), spec.getHeight());
			graphics.setColor(Color.BLACK);
			graphics.drawString("EntranceServlet could not open this file:", 50, 50);
			graphics.drawString("\"" + spec.getScriptFilePath() + "\"", 50, 75);
		} else {
			// Captured before produce runs, because produce may overwrite the spec's size with a
			// chart's own page size.
			final int w = spec.getWidth(), h = spec.getHeight();
			produce(connection, spec, new CallBack() {
				public void save(Chart chart) {
					// The image takes the chart's page size, which produce has already set to the
					// requested size for fit-to-page charts.
					int currentWidth = chart.getPageWidth();
					int currentHeight = chart.getPageHeight();
					image[0] = new BufferedImage(currentWidth, currentHeight, BufferedImage.TYPE_INT_RGB);
					Graphics2D graphics = image[0].createGraphics();
					paint(graphics, chart, currentWidth, currentHeight);
                    EntranceLog logging = getLogging();
					// produce installs a new log at its start, so this sees only errors from the
					// current run, and only a PNGLog can paint its messages onto the image.
					if (logging.hadError() && logging instanceof PNGLog) {
						// then paint the error message
						graphics.setColor(Color.WHITE);
						// The message area is cleared at the originally requested size, which may
						// differ from the size of the chart-sized image.
						graphics.fillRect(0, 0, w, h);
						((PNGLog) logging).paintMessages(graphics);
					}
				}
			});
		}
		return image[0];
	}
	/**
	 * A null width or height falls back to 800 or 600 through the EntrancePlotSpec setters.
	 */
	private static void produce(Connection connection, TFile scriptFile, Integer width, Integer height, CallBack callBack) throws SQLException {
		EntrancePlotSpec spec = new EntrancePlotSpec();
		try {
            // A failure to resolve the canonical path is only printed to stderr, and the run
            // continues with the spec as it is.
            spec.setScriptFilePath(scriptFile.toJavaFile().getCanonicalPath());
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
		spec.setHeight(height);
		spec.setWidth(width);
		produce(connection, spec, callBack);
	}
	private static void produce(Connection connection, EntrancePlotSpec spec, CallBack callBack) throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
        
        // A fresh log for each run is stored in this thread's slot, so hadError here and in the
        // callers reflects only this script.
        setLogging(logFactory.createLog());
        		
        // A missing file ends the run with only a console message, and the log records no error.
        if (! new File(spec.getScriptFilePath()).exists()) {
            System.err.println("File \"" + spec.getScriptFilePath() + "\" does not exist.");
            return;
        }
        SourceDocument document = createDocument(new TFileFactory().file(spec.getScriptFilePath()));
    	try {
    		// Parameters from the spec are substituted into the document text before parsing, so
    		// the parser sees the final SQL and plot commands.
    		document.replaceParameters(spec.getParameters());
    	} catch (BadLocationException e) {
    		throw new IllegalStateException("error replacing parameters", e);
    	}
        Script script = new ScriptParser(document).parse();
        String sendToTempFileName = "";
        // Elements run in script order on one Statement, so earlier statements and imports can
        // create the tables that later plots select from.
        for (ScriptElement testElement : script.children()){
        	// The first invalid element throws, but elements before it have already been executed
        	// against the database.
        	ScriptValidationResult result = testElement.validate();
        	if (result.hasError())
        		throw new IllegalArgumentException("Script error encountered at line " + result.getLine());
			if (testElement.type() == Type.PLOT) {
				CommandSelect element = (CommandSelect) testElement;
        		String selectSql = script.text(element.select());
        		String plotScriptStr = script.text(element.command());
        		
        		Utilities.replaceUserDefines(statement, plotScriptStr);            
   
        		try {
        			// An SQL error is logged rather than thrown and ends the whole run, so no
        			// later element is executed.
        			resultSet = statement.executeQuery(selectSql);
        		} catch (SQLException exc) {
        			getLogging().error("SQL error:  " + exc.getMessage());
        			return;
        		}

        		PlotScript plotScript = new PlotScript(); 
        		plotScript.setLogging(getLogging());
        		Chart chart = plotScript.interpretChartScript(plotScriptStr);
        		// An error logged while interpreting the plot commands also ends the run before
        		// any data is attached.
        		if (getLogging().hadError())
        			return;

        		chart.setLogging(getLogging());
        		
        		// A plot that draws its page from a temporary bitmap takes the file name left by
        		// the most recent SEND TO TEMPORARY plot. The name is cleared afterwards, so each
        		// temporary file feeds only one later plot.
        		if (chart.useTemporaryBitmapForPage()) {
        			if (sendToTempFileName.length() > 0) {
        				chart.setPageBitmapFileName(sendToTempFileName);                
        			} else 
        				System.err.println("Missing SEND TO TEMPORARY file.");
        			sendToTempFileName = "";
        		}
        		// A fit-to-page chart is stretched to the requested size. Otherwise the spec takes
        		// the chart's own page size, which becomes the requested size for every later plot
        		// in this run. Example: a 500x300 page after an 800x600 request leaves the spec at
        		// 500x300.
        		if (chart.isPageToFit()) {
        			chart.setPageX(0);
        			chart.setPageY(0);
        			chart.setPageWidth(spec.getWidth());
        			chart.setPageHeight(spec.getHeight());
        		} else {
        			spec.setWidth(chart.getPageWidth());
        			spec.setHeight(chart.getPageHeight());
        		}

        		chart.setData(new ResultSetData(resultSet));

        		// Charts with a SEND TO target are written by the chart itself and never reach the
        		// callback, and a temporary target's name is kept for the next bitmap plot.
        		if (chart.getSendToFileName().length() != 0 || chart.isSendToTemp()) {
                    chart.performSendTo(spec.getWidth(), spec.getHeight());
                    if (chart.isSendToTemp()) {
                        sendToTempFileName = chart.getSendToFileName();
                    }
        		} else {
        			callBack.save(chart);
        		}
        		
        		// Closed after each plot because resultSet is reused by the next plot, so the
        		// finally block only covers the last one.
        		Utilities.closeIt(resultSet);
        		
        	} else if (testElement.type() == Type.IMPORT) {
				try {
					// Inline data is written to a temporary file because the import is sent as a
					// LOAD DATA INFILE statement that names a file.
					TFile temp = TFileFactory.physicalFile(File.createTempFile("entrance_import", "txt"));
					try {
					ImportElement importElement = (ImportElement) testElement;
					String importData = script.text(importElement.command());
					String data = script.text(importElement.data());
					temp.save(data);
					String fileName = temp.path();
					// Backslashes are doubled because the path sits inside a quoted SQL string
					// where a backslash escapes, so C:\t\x.txt becomes C:\\t\\x.txt.
					String filePath = fileName.replace("\\", "\\\\");
					String str = "LOAD DATA INFILE '" + filePath + "' " + importData + ";";
					
					statement.execute(str);
					} finally {
						// Deleted after the statement runs, and also when the statement throws.
						temp.toJavaFile().delete();
					}
					
				} catch (IOException e) {
					throw new RuntimeException("Error importing data:" + e.getMessage(), e);
				}

        	} else {
        		// Elements that are neither plots nor imports are executed as plain SQL text.
        		String nonSelectStr = script.text(testElement);
        		statement.execute(nonSelectStr);
        	}
		}		
        } finally {
            // Runs on every exit path, including the early returns after errors, and closes the
            // statement and the last result set.
            Utilities.closeThem(null, statement, resultSet);
        }
	}

    /**  produce a PNG image and return the filename of it.  This is a
     * temporary file, deleted on exit.
     */
    //------------------------------------------------------------------------------------------
    public static String generateTempPNG(Connection connection, String scriptFileName) {
        try {
            // Returns the temporary path on success. It returns an empty string when generatePNG
            // gives an empty result or anything throws. The file is removed when the JVM exits.
            File file = File.createTempFile("output", ".png"); // create a new temporary file
            file.deleteOnExit();
            String fileName = file.getCanonicalPath();
            if (generatePNG(connection, fileName, scriptFileName, true).length() == 0)
                return "";
            return fileName;
        } catch(Exception exc) {
            System.err.println("Exception in EntrancePlot.generateTempPNG()" + exc.getMessage());
            return "";
        }
    }

    // create a .png based on this script, by first writing the script text to a temporary .sql file
    //------------------------------------------------------------------------------------------
    public static String generatePNG(Connection connection, String destinationPNGFileName, String scriptText) {
        try {
            // The script text goes to a temporary .sql file so the file-based overload can parse
            // it. A failure here returns a message string, not the empty string the other overload
            // uses.
            File file = File.createTempFile("entrance", ".sql"); // create a new temporary file
            file.deleteOnExit();
            BufferedWriter buff = new BufferedWriter(new FileWriter(file));
            buff.write(scriptText);
            buff.close();
            return EntrancePlot.generatePNG(connection, destinationPNGFileName, file.getCanonicalPath(), true);
        } catch(Exception exc) {
            return "*** EntrancePlot.generatePNG() failed.";
        }
    }
    
    /** generate one (or more) .png file(s) 
     */
    //------------------------------------------------------------------------------------------
    public static String generatePNG(Connection connection, String actualFileName, String scriptFileName, boolean doFreeScriptFile) {
        // Unlike produce, this loop substitutes no parameters, executes import elements as plain
        // SQL text, and gives each chart its own new log. Every plot is saved to the same
        // actualFileName. Any exception, including a script validation error, is printed and
        // turned into an empty result.
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            // The old output is removed first, so a run that draws no plot leaves no earlier image
            // at that path.
            Utilities.deleteIfExists(actualFileName);

            statement = connection.createStatement();
            SourceDocument document = createDocument(new TFileFactory().file(scriptFileName));
            Script script = new ScriptParser(document).parse();
            for (ScriptElement scriptElement : script.children()) {
            	ScriptValidationResult result = scriptElement.validate();
            	if (result.hasError())
            		throw new IllegalArgumentException("Script error encountered at line " + result.getLine());
                if (scriptElement.type() == Type.PLOT) {
                	CommandSelect element = (CommandSelect) scriptElement;
                    
                    String selectStr = script.text(element.select());
                    String plotScriptStr = script.text(element.command());
                    
                    Utilities.replaceUserDefines(statement, plotScriptStr);
                    
                    resultSet = statement.executeQuery(selectStr);
                    
                    Chart chart = new PlotScript(false).interpretChartScript(plotScriptStr);
                    
                    chart.setLogging(logFactory.createLog());
                    chart.setData(new ResultSetData(resultSet));
                    
                    chart.saveAsPNG(new File(actualFileName));
                } else {
                	String nonSelectStr = script.text(scriptElement);
                    statement.execute(nonSelectStr);
                }
            }

        } catch (Exception exc) {
            System.err.println("*** EntrancePlot.generatePNG()" + exc.getMessage());
            return "";
            
        } finally {
            Utilities.closeThem(null, statement, resultSet);
        }
        return actualFileName;
    }

    /**
     * Loads the file through a SourceEditorKit built on SqlLexer, which produces the document type
     * ScriptParser reads. A BadLocationException is rethrown as IOException because
     * InputProcessor.process declares only that. Read errors reach the caller as
     * IllegalArgumentException with the path.
     */
    public static SourceDocument createDocument(TFile file) {
        final SourceEditorKit kit = new SourceEditorKit(new SqlLexer());
    	final SourceDocument doc = kit.createDefaultDocument();
		try {
			file.read(new InputProcessor() {
				public void process(InputManager aManager) throws IOException {
					try {
						kit.read(aManager.reader(), doc, 0);						
					} catch (BadLocationException e) {
						throw new IOException(e.getMessage());
					}
				}
			});
		} catch (TIoException exc) {
			throw new IllegalArgumentException("Error reading script file:" + file.path() + ":" + exc.getMessage(), exc);
		}
		return doc;
	}

	/**
	 * Chooses the format from the file extension, ignoring case. png and jpg are written at the
	 * instance size, and any other extension is only reported on stderr, so no file is produced.
	 */
	private void save(TFile aFile, Chart aChart) {
		try {
			if (aFile.extname().equalsIgnoreCase("png"))
	            saveAsPNG(aFile, aChart, width, height);
	        else if (aFile.extname().equalsIgnoreCase("jpg"))
	            saveAsJPEG(aFile, aChart, width, height);
	        else {
	            System.err.println("Unrecognized output file type:  \"" + aFile + "\"");
	        }
		} catch (TIoException exc) {
			throw new IllegalArgumentException("Error saving chart to " + aFile.path() + ":" + exc.getMessage(), exc);
		}
	}

    public static void saveAsPNG(TFile aFile, Chart chart, int width, int height) throws TIoException {
        chart.saveAsPNG(aFile.toJavaFile(), false, width, height);
    }
    public static void saveAsJPEG(TFile aFile, Chart chart, int width, int height) throws TIoException {
        chart.saveAsJPEG(aFile.toJavaFile(), width, height);
    }

    /**
     * Clears the whole area to white before drawing, so a null chart yields a blank white image of
     * the given size.
     */
    public static void paint(Graphics2D g, Chart fChart, int width, int height) {
        g.setBackground(Color.white);
        g.clearRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (fChart != null) {
            fChart.draw(g);
        }
    }
    
    //------------------------------------------------------------------------------------------
    private Connection getConnection() {
    	// A named connection takes precedence, and the URL, user, password and driver options are
    	// then ignored.
    	if (connectionName.hasValue())
	        return getConfiguredByName(connectionName.getValue());
		else
			return getConfiguredThroughOption();
    }

	/**
	 * Scans entrance.tree in the system directory and copies the attributes of the connection
	 * entry whose trimmed displayText equals aName. The scan runs to the end, so a later entry
	 * with the same name overwrites an earlier one. If nothing matches, connect is called on an
	 * unfilled configuration.
	 */
	private Connection getConfiguredByName(final String aName) {
        final ConnectionConfiguration config = new ConnectionConfiguration();
        TFile file = TFileFactory.physicalDir(JavaClient.getSysDir()).file("entrance.tree");
		try {
			file.read(new InputProcessor() {
		
				public void process(InputManager aManager) throws IOException {
					BufferedReader reader = aManager.bufferedReader();
					while (true) {
						Utilities.readUntil("<tree>", reader);
						Utilities.readUntil("<host", reader);
						// A null from readUntil marks the end of the file and stops the scan.
						String str = Utilities.readUntil("<connection", reader);
						if (str == null)
							return;
						String nameOnly = Utilities.unescapeAttribute(Utilities.pullOut("displayText", str));
						if (nameOnly != null) {
							nameOnly = nameOnly.trim();
							
							if (aName.equals(nameOnly)) {
								String host = Utilities.unescapeAttribute(Utilities.pullOut("host", str));				
								String database = Utilities.unescapeAttribute(Utilities.pullOut("database", str));
								String user = Utilities.unescapeAttribute(Utilities.pullOut("user", str));
								String options = Utilities.unescapeAttribute(Utilities.pullOut("options", str));
								String port = Utilities.unescapeAttribute(Utilities.pullOut("port", str));
								String password = Utilities.unescapeAttribute(Utilities.pullOut("password", str));
								
								config.setHost(host);
								config.setDatabase(database);
								config.setUser(user);
								config.setOptions(options);
								config.setPort(port);
								config.setPassword(password);
							}
						}
					}
				}

			});
		} catch (TIoException exc) {
			throw new IllegalArgumentException("Cannot retrieve connection with name " + aName + ":" + exc.getMessage(), exc);
		}
        return config.connect();
    }

    private Connection getConfiguredThroughOption() {
		return ConnectionConfiguration.connect(theUrl.getValue(), theUser.getValue(), thePassword.getValue(), theDriver.getValue());
    }
    //------------------------------------------------------------------------------------------

    public static EntranceLogFactory getLogFactory() { return logFactory; }
    /**
     * Affects every thread: later produce runs, and any thread's first getLogging call, use the
     * new factory.
     */
    public static void setLogFactory(EntranceLogFactory logFactory) { EntrancePlot.logFactory = logFactory; }
    /**
     * Each thread gets its own log, created by the current factory on that thread's first use.
     */
    public static EntranceLog getLogging() { return logging.get(); }
    public static void setLogging(EntranceLog log) { logging.set(log); }
    
    //------------------------------------------------------------------------------------------
    public static void exportPNG(String scriptFileName, String pngOutputFileName, String url, String userName, String password, int width, int height) {
        // Builds the same argument list a command line would give and runs it through the
        // constructor and process. The password pair is added only when the password is non-empty,
        // making the array 13 long with the script path last; otherwise it is 11 long. Errors are
        // printed, never thrown.
        String[] args;
        if (password.length() > 0) {
            args = new String[13];
            args[10] = "-p";
            args[11] = password;
            try {
                args[12] = scriptFileName;
            } catch(Exception exc) {
                System.err.println(exc);
                return;
            }
        } else {
            args = new String[11];
            try {
                args[10] = scriptFileName;
            } catch(Exception exc) {
                System.err.println(exc);
                return;
            }
        }
        args[0] = "-url";
        args[1] = url;
        args[2] = "-o";
        try {
            args[3] = pngOutputFileName;
        } catch(Exception exc) {
            System.err.println(exc);
            return;
        }
        args[4] = "-u";
        args[5] = userName;
        args[6] = "-w";
        args[7] = Integer.toString(width);
        args[8] = "-h";
        args[9] = Integer.toString(height);
        
        EntrancePlot plot = new EntrancePlot(args);
        try {
            plot.process();
        } catch(Exception exc) {
            System.err.println(exc);
        }
    }
    
    //------------------------------------------------------------------------------------------
    public static void main(String[] args) { // create a PNG image based on a script
        // Runs one sample invocation with an empty password against a local test database.
        EntrancePlot plot = new EntrancePlot(new String[] {"-url", "jdbc:mysql://localhost/test", "-u", "root", "-p", "", "-o", "junk","/Users/sample/logAnalysis/process_current.sql"});
        try {
            plot.process();
        } catch(Exception exc) {
            System.err.println(exc.getMessage());
        }
    }
}
