/*
 * Runs a script of SQL statements, data imports and PLOT commands on a JDBC connection, and
 * renders the PLOT results as chart images. From the command line, the constructor reads options
 * and script names, and then process() opens the connection and passes the first script to
 * produce. A callback then saves each chart it is handed to the output file as PNG or JPEG. The
 * static process(Connection, EntrancePlotSpec) collects the chart into a BufferedImage instead,
 * while the generatePNG methods run their own simpler loop that writes every plot straight to a
 * file. A per-thread log is shared by produce, the charts and the image code: produce replaces it
 * on each run, and its error state decides whether messages are painted in place of a chart.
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
import java.awt.Graphics;
import java.awt.Graphics2D;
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

import javax.imageio.ImageIO;
import javax.swing.text.BadLocationException;

import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TIoException;
import net.sf.cotta.io.InputManager;
import net.sf.cotta.io.InputProcessor;
import net.sf.cotta.io.OutputManager;
import net.sf.cotta.io.OutputProcessor;

public class EntrancePlot {

    /**
     * for development
     */
    static boolean debug = false;
    /**
     * Shared by every thread and read when a log is made, so setLogFactory affects only logs
     * created afterwards; it also supplies each thread's first log through the initial value of
     * logging below.
     */
    private static EntranceLogFactory logFactory = new PNGLogFactory();
    /**
     * One log per thread, so concurrent runs (servlet requests) do not share one. produce
     * replaces it at the start of every run, so hadError reflects only the current run.
     */
    private static final ThreadLocal<EntranceLog> logging = ThreadLocal.withInitial(() -> logFactory.createLog());
    private CommandOption outputFile = new CommandOption("o", "output file");
    /**
     * Arguments that don't start with "-" and aren't taken as option values; process runs only the
     * first of them.
     */
    private List<String> scriptFiles = new ArrayList<String>();
    /**
     * When this option is set, getConnection looks the connection up by name and validate does not
     * require the URL, user and password options.
     */
    private CommandOption connectionName = new CommandOption("c", "connection name");
    private CommandOption theUrl = new CommandOption("url", "JDBC URL");
    private CommandOption theUser = new CommandOption("u", "user name");
    private CommandOption thePassword = new CommandOption("p", "password");
    private CommandOption theDriver = new CommandOption("d", "JDBC diver");
    /**
     * Defaults of 600 by 400, replaced in validate when the w and h options are given; process
     * passes them into the spec and save uses them as the image size.
     */
    private int width = 600;
    private int height = 400;
    private CommandOption widthOption = new CommandOption("w", "width value");
    private CommandOption heightOption = new CommandOption("h", "height value");

    public EntrancePlot(String[] args) {
        scriptFiles = new ArrayList<String>();
        CommandOption[] options = loadOptions();
        // When an option matches, i++ skips the following argument as its value; arguments
        // starting with "-" that match no option are ignored. For example {"-w", "800",
        // "plot.sql"} matches the width option at i=0, skips "800" and adds "plot.sql" as a
        // script.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-v")) {
                JavaClient.printVersion();
            } else if (processOption(options, args, i)) {
                i++;
            } else if (!arg.startsWith("-")) {
                scriptFiles.add(arg);
            }
        }
        // Runs only after all arguments are read, so option order doesn't matter; bad values make
        // the constructor throw IllegalArgumentException.
        validate();
    }

    private void validate() {
        // Without a connection name the JDBC options are required, but a missing password is first
        // set to "" by parsing a two-element {name, ""} array, so only the URL or user can be
        // reported missing.
        if (!connectionName.hasValue()) {
            if (!thePassword.hasValue()) {
                thePassword.parse(new String[]{thePassword.getName(), ""}, 0);
            }
            require(theUrl, theUser, thePassword);
        }
        // Width and height must parse as int: "800" gives 800, while "800px" ends in
        // IllegalArgumentException rather than NumberFormatException.
        if (widthOption.hasValue()) {
            try {
                width = Integer.parseInt(widthOption.getValue());
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Option " + widthOption.getName() + " needs to be an integrer");
            }
        }
        if (heightOption.hasValue()) {
            try {
                height = Integer.parseInt(heightOption.getValue());
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Option -" + heightOption.getName() + " need to be an integrer");
            }
        }
    }

    /**
     * Checks in argument order and throws for the first option without a value, naming it in the
     * message.
     */
    private void require(CommandOption... options) {
        for (CommandOption option : options) {
            if (!option.hasValue()) {
                throw new IllegalArgumentException("missing " + option.getName() + " for a " + option.getDescription());
            }
        }
    }

    /**
     * Tries every option at position i and stops at the first whose parse accepts it; false means
     * args[i] is not a known option.
     */
    private boolean processOption(CommandOption[] options, String[] args, int i) {
        for (CommandOption option : options) {
            if (option.parse(args, i)) {
                return true;
            }
        }
        return false;
    }

    private CommandOption[] loadOptions() {
        return new CommandOption[]{
                    outputFile, connectionName, theUrl, theUser, thePassword, outputFile, theDriver, widthOption, heightOption
                };
    }

    /**
     * A null connection ends the run quietly. Once a connection exists, the finally block closes
     * it whatever happens, which is why the missing-script check sits inside the try.
     */
    public void process() throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return;
        }

        try {
            if (scriptFiles.isEmpty()) {
                throw new IllegalArgumentException("Script file is missing");
            }

            TFileFactory factory = new TFileFactory();
            // Resolved once and captured by the callback, so every chart produce hands back is
            // saved to the same path and the last one stays.
            final TFile outputFile = factory.file(this.outputFile.getValue());
            produce(connection, factory.file(scriptFiles.get(0)), width, height, new CallBack() {
                public void save(Chart chart) {
                    EntrancePlot.this.save(outputFile, chart);
                }
            });
        } finally {
            connection.close();
        }
    }

    /**
     * Renders each PLOT into an image sized to the chart's page. With several plots the last one
     * is returned, and with none the result is null. If the run logged an error to a PNGLog, the
     * requested area is painted white with the messages on it.
     */
    public static BufferedImage process(Connection connection, EntrancePlotSpec spec) throws SQLException {
        // A one-element array lets the anonymous callback store the image in a local it may not
        // reassign.
        final BufferedImage[] image = new BufferedImage[1];
        // Captured before produce, which writes the page size of charts that are not fit-to-page
        // into the spec.
        final int w = spec.getWidth(), h = spec.getHeight();
        produce(connection, spec, new CallBack() {
            public void save(Chart chart) {
                // The image takes the chart's page size: for page-to-fit charts produce has set
                // this to the spec's size, otherwise it is the chart's own.
                int width = chart.getPageWidth();
                int height = chart.getPageHeight();
                if (debug) {
                    System.out.println("EntrancePlot.process():  " +
                            "width=" + width + "  " +
                            "height=" + height);
                }
                image[0] = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image[0].createGraphics();
                paint(graphics, chart, width, height);
                EntranceLog logging = getLogging();
                if (logging.hadError() && logging instanceof PNGLog) {
                    graphics.setColor(Color.WHITE);
                    // The white area uses the captured spec size, not the image size; for a
                    // 400x300 page under an 800x600 spec the fill is clipped to the image.
                    graphics.fillRect(0, 0, w, h);
                    ((PNGLog) logging).paintMessages(graphics);
                }
            }
        });
        // A run that ended on a logged error drew no chart: its messages go on a white image.
        EntranceLog logging = getLogging();
        if (image[0] == null && logging.hadError() && logging instanceof PNGLog) {
            image[0] = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image[0].createGraphics();
            // A null chart makes paint only clear the area to white before the messages are drawn.
            paint(graphics, null, w, h);
            ((PNGLog) logging).paintMessages(graphics);
        }
        return image[0];
    }

    /**
     * Null width or height fall back to the spec's 800 and 600 through its setters.
     */
    private static void produce(Connection connection, TFile file, Integer width, Integer height, CallBack back) throws SQLException {
        EntrancePlotSpec spec = new EntrancePlotSpec();
        spec.setScript(file);
        spec.setHeight(height);
        spec.setWidth(width);
        produce(connection, spec, back);
    }

    /**
     * Runs the script elements in order on one Statement, and the first element that fails
     * validation aborts the run. Elements run before it stay executed. Parameters are substituted
     * before parsing, so the parser sees the replaced text. A failing PLOT query or a PLOT script
     * error is logged and ends the run.
     */
    private static void produce(Connection connection, EntrancePlotSpec spec, CallBack back) throws SQLException {
        // Created before the try so the finally block closes it on every exit, including the early
        // returns after logged errors.
        Statement statement = connection.createStatement();
        try {
        // A fresh log each run replaces the thread's current one, so errors from an earlier run on
        // this thread are not seen.
        setLogging(logFactory.createLog());
        SourceDocument document = createDocument(spec.getScriptFile());
        try {
            document.replaceParameters(spec.getParameters());
        } catch (BadLocationException e) {
            throw new IllegalStateException("error replacing parameters", e);
        }
        Script script = new ScriptParser(document).parse();
        // Holds the SEND TO TEMPORARY file name until the next chart that draws onto a temporary
        // bitmap takes it; "" means none is pending.
        String sendToTempFileName = "";
        for (ScriptElement element : script.children()) {
            ScriptValidationResult result = element.validate();
            if (result.hasError()) {
                // Thrown only after earlier elements have already run, and nothing here undoes
                // them.
                throw new IllegalArgumentException("Script error encounted at line " + result.getLine());
            }
            if (element.type() == Type.PLOT) {
                CommandSelect select = (CommandSelect) element;
                // The plot command text goes through Utilities.replaceUserDefines with this
                // statement before it is interpreted; the SELECT text is used as written.
                String plotText = Utilities.replaceUserDefines(statement, script.text(select.command()));
                ResultSet set;
                try {
                    set = statement.executeQuery(script.text(select.select()));
                } catch (SQLException e) {
                    // Logged instead of thrown, so the static process sees hadError and paints the
                    // message image.
                    getLogging().error("SQL error:  " + e.getMessage());
                    return;
                }
                PlotScript plotScript = new PlotScript();
                // The interpreter writes into the run's log, so the hadError check below catches
                // errors found while building the chart.
                plotScript.setLogging(getLogging());
                Chart chart = plotScript.interpretChartScript(plotText);
                if (getLogging().hadError()) {
                    return;
                }
                chart.setLogging(getLogging());
                // A chart drawing onto a temporary bitmap takes the file name left by the previous
                // SEND TO TEMPORARY plot, once.
                if (chart.useTemporaryBitmapForPage()) {
                    if (sendToTempFileName.length() > 0) {
                        chart.setPageBitmapFileName(sendToTempFileName);
                    } else {
                        System.err.println("Missing SEND TO TEMPORARY file.");
                    }
                    // Cleared whether or not a name was used, so one temporary file feeds only the
                    // next such chart.
                    sendToTempFileName = "";
                }
                // Page-to-fit charts are placed at the origin and sized to the spec. Otherwise the
                // chart's page size is written into the spec, for the SEND TO size and later charts.
                if (chart.isPageToFit()) {
                    chart.setPageX(0);
                    chart.setPageY(0);
                    chart.setPageWidth(spec.getWidth());
                    chart.setPageHeight(spec.getHeight());
                } else {
                    // Example: a chart with a 1000x500 page under an 800x600 spec changes the spec
                    // to 1000x500, which performSendTo and any later page-to-fit chart then use.
                    spec.setWidth(chart.getPageWidth());
                    spec.setHeight(chart.getPageHeight());
                }
                chart.setData(new ResultSetData(set));
                // Charts with a SEND TO target are written by the chart itself, not by the callback.
                if (chart.getSendToFileName().length() != 0 || chart.isSendToTemp()) {
                    // Gets the spec size, which after the branch above is either the fit size or
                    // this chart's own page size.
                    chart.performSendTo(spec.getWidth(), spec.getHeight());
                    if (chart.isSendToTemp()) {
                        sendToTempFileName = chart.getSendToFileName();
                    }
                } else {
                    back.save(chart);
                }
                Utilities.closeIt(set);
            } else if (element.type() == Type.IMPORT) {
                File tempFile = null;
                try {
                    // The import data is saved to a temporary file so the database can read it
                    // with LOAD DATA INFILE; the finally block deletes the file even when loading
                    // fails.
                    tempFile = File.createTempFile("entrance_import", "txt");
                    TFile file = TFileFactory.physicalFile(tempFile);
                    ImportElement importElement = (ImportElement)element;
                    String command = script.text(importElement.command());
                    String data = script.text(importElement.data());
                    file.save(data);

                    // Backslashes are doubled for the SQL string literal, so a path such as
                    // C:\tmp\a.txt is sent as 'C:\\tmp\\a.txt'; the import command text follows
                    // the path.
                    String loadStatement =
                        "LOAD DATA INFILE '"+file.path().replace("\\", "\\\\")+"' " + command + ";";
                    statement.execute(loadStatement);
                } catch (IOException e) {
                    // Only I/O errors are wrapped here; a SQLException from the LOAD statement
                    // propagates out of produce as it is.
                    throw new RuntimeException("Error importing data:" + e.getMessage(), e);
                } finally {
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                }
            } else {
                // Any other element is sent to the database as its exact script text.
                statement.execute(script.text(element));
            } // if
        } // for
        } finally {
            statement.close();
        }
    }

    /**
     * Produces a PNG image and returns the name of it, a temporary file deleted on exit. Returns
     * "" on any failure.
     */
    public static String generateTempPNG(Connection connection, String scriptFileName) {
        try {
            // The temp file is made first and marked for deletion at exit; generatePNG then
            // deletes it and writes the image at the same canonical path.
            File file = File.createTempFile("output", ".png");
            file.deleteOnExit();
            return generatePNG(connection, file.getCanonicalPath(), scriptFileName, true);
        } catch (Exception exc) {
            System.err.println("Exception in EntrancePlot.generateTempPNG()" + exc.getMessage());
            return "";
        }
    }

    /**
     * Creates a PNG from this script text, by first writing it to a temporary .sql file.
     */
    public static String generatePNG(Connection connection, String destinationPNGFileName, String scriptText) {
        try {
            File file = File.createTempFile("entrance", ".sql");
            file.deleteOnExit();
            // FileWriter uses the platform's default charset, and the file is then read back as
            // the script by the four-argument generatePNG.
            BufferedWriter buff = new BufferedWriter(new FileWriter(file));
            buff.write(scriptText);
            buff.close();
            return EntrancePlot.generatePNG(connection, destinationPNGFileName, file.getCanonicalPath(), true);
        } catch (Exception exc) {
            // On failure this overload returns a message beginning with "***" instead of the ""
            // the other overloads return.
            return "*** EntrancePlot.generatePNG() failed.";
        }
    }

    /**
     * Writes every PLOT of the script to actualFileName, so the last one stays; other elements are
     * executed as SQL. Returns actualFileName, or "" on any failure.
     */
    public static String generatePNG(Connection connection, String actualFileName, String scriptFileName, boolean doFreeScriptFile) {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            // Deleted first, so any file at this path afterwards comes from this run.
            Utilities.deleteIfExists(actualFileName);

            statement = connection.createStatement();
            SourceDocument document = createDocument(new TFileFactory().file(scriptFileName));
            // Unlike produce, no parameters are replaced and there is no SEND TO, page-fit or
            // temporary-bitmap handling; each chart is saved straight to the file.
            Script script = new ScriptParser(document).parse();
            for (ScriptElement scriptElement : script.children()) {
                ScriptValidationResult result = scriptElement.validate();
                if (result.hasError()) {
                    throw new IllegalArgumentException("Script error encountered at line " + result.getLine());
                }
                if (scriptElement.type() == Type.PLOT) {
                    CommandSelect element = (CommandSelect) scriptElement;
                    String selectStr = script.text(element.select());
                    String plotScriptStr = Utilities.replaceUserDefines(statement, script.text(element.command()));
                    resultSet = statement.executeQuery(selectStr);
                    Chart chart = new PlotScript().interpretChartScript(plotScriptStr);
                    // Each chart gets a fresh log from the factory rather than the thread's log,
                    // and its errors are not checked here.
                    chart.setLogging(logFactory.createLog());
                    chart.setData(new ResultSetData(resultSet));
                    chart.saveAsPNG(new File(actualFileName));
                } else {
                    statement.execute(script.text(scriptElement));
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
     * Reads the file through the SQL editor kit into a new SourceDocument, inserting at offset 0.
     * A BadLocationException becomes an IOException inside the reader, and any read failure comes
     * out as IllegalArgumentException naming the path.
     */
    public static SourceDocument createDocument(TFile file) {
        final SourceEditorKit kit = new SourceEditorKit(new SqlLexer());
        final SourceDocument doc = kit.createDefaultDocument();
        try {
            file.read(new InputProcessor() {
                public void process(InputManager input) throws IOException {
                    try {
                        kit.read(input.reader(), doc, 0);
                    } catch (BadLocationException e) {
                        throw new IOException(e.getMessage());
                    }
                }
            });
        } catch (TIoException e) {
            throw new IllegalArgumentException("Error reading script file:" + file.path() + ":" + e.getMessage(), e);
        }
        return doc;
    }

    /**
     * Picks the format from the output file's extension, ignoring case; any other extension only
     * prints a message, writes nothing and doesn't throw. The image uses the width and height
     * options, not the chart's page size.
     */
    private void save(TFile file, Chart chart) {
        try {
            System.out.println("saveing to " + file.path() + "...");
            if (file.extname().equalsIgnoreCase("png")) {
                saveAsPNG(file, chart, width, height);
            } else if (file.extname().equalsIgnoreCase("jpg")) {
                saveAsJPEG(file, chart, width, height);
            } else {
                System.err.println("Unrecognized output file type:  \"" + file + "\"");
            }
        } catch (TIoException e) {
            throw new IllegalArgumentException("Error saving chart to " + file.path() + ":" + e.getMessage(), e);
        }
        System.out.println("Done.");
    }

    public static void saveAsPNG(TFile file, Chart chart, int width, int height) throws TIoException {
        saveAs(file, chart, width, height, "png");
    }

    public static void saveAs(TFile file, final Chart chart, int width, int height, final String format) throws TIoException {
        // Painted fully in memory before the file is opened; an RGB image without alpha suits both
        // PNG and JPEG.
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        paint(image.createGraphics(), chart, width, height);
        file.write(new OutputProcessor() {
            public void process(OutputManager output) throws IOException {
                ImageIO.write(image, format, output.outputStream());
            }
        });
    }

    public static void saveAsJPEG(TFile file, Chart chart, int width, int height) throws TIoException {
        saveAs(file, chart, width, height, "jpg");
    }

    /**
     * Clears only the given area to white, then lets the chart draw on the same Graphics; with a
     * null chart the result is a blank white area.
     */
    public static void paint(Graphics g, Chart chart, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setBackground(Color.WHITE);
        g2.clearRect(0, 0, width, height);
        if (chart != null)
            chart.draw(g);
    }

    /**
     * Consumes lines up to and including the first one that contains target anywhere, and returns
     * that line; returns null at end of stream or on any read error. Example: reading "<tree>"
     * then "  <host a>" with target "<host" returns the second line.
     */
    public static String readUntil(String target, BufferedReader in) {
        try {
            String line = null;
            while ((line = in.readLine()) != null) {
                if (line.indexOf(target) != -1) {
                    break;
                }
            }
            return line;
        } catch (Exception e) {
            return null;
        }
    }

    private Connection getConnection() {
        // A connection name wins over the URL options when both are given.
        if (connectionName.hasValue()) {
            return getConfiguredByName(connectionName.getValue());
        }

        return getConfiguredThroughOption();
    }

    private Connection getConfiguredByName(final String name) {
        final ConnectionConfiguration config = new ConnectionConfiguration();
        // entrance.tree in the system directory is scanned as lines of text, not parsed as XML, so
        // each connection's attributes must sit on its "<connection" line.
        TFile file = TFileFactory.physicalDir(JavaClient.getSysDir()).file("entrance.tree");
        try {
            file.read(new InputProcessor() {
                public void process(InputManager input) throws IOException {
                    BufferedReader in = input.bufferedReader();
                    readUntil("<tree>", in);
                    // Each pass skips to the next line containing "<host", then to the next
                    // containing "<connection"; the loop ends when no such line is left.
                    while (true) {
                        readUntil("<host", in);
                        String line = readUntil("<connection", in);
                        if (line == null) {
                            break;
                        }
                        String displayText = Utilities.unescapeAttribute(Utilities.pullOut("displayText", line));
                        // The display text is trimmed and compared case-sensitively. No break
                        // follows a match, so a later matching entry overwrites the earlier
                        // settings.
                        if ((displayText != null) && name.equals(displayText.trim())) {
                            String host = Utilities.unescapeAttribute(Utilities.pullOut("host", line));
                            String database = Utilities.unescapeAttribute(Utilities.pullOut("database", line));
                            String user = Utilities.unescapeAttribute(Utilities.pullOut("user", line));
                            String options = Utilities.unescapeAttribute(Utilities.pullOut("options", line));
                            String port = Utilities.unescapeAttribute(Utilities.pullOut("port", line));
                            String password = Utilities.unescapeAttribute(Utilities.pullOut("password", line));

                            config.setHost(host);
                            config.setDatabase(database);
                            config.setUser(user);
                            config.setOptions(options);
                            config.setPort(port);
                            config.setPassword(password);
                        }
                    }
                }
            });
        } catch (TIoException e) {
            throw new IllegalArgumentException("Cannot retrive connection with name " + name + ":" + e.getMessage(), e);
        }
        // Called whether or not a match was found; without one, the configuration keeps the values
        // it started with.
        return config.connect();
    }

    private Connection getConfiguredThroughOption() {
        return ConnectionConfiguration.connect(theUrl.getValue(), theUser.getValue(), thePassword.getValue(), theDriver.getValue());
    }

    public static EntranceLogFactory getLogFactory() {
        return logFactory;
    }

    public static void setLogFactory(EntranceLogFactory logFactory) {
        EntrancePlot.logFactory = logFactory;
    }

    /**
     * Returns this thread's log, creating one from the factory on the thread's first call.
     */
    public static EntranceLog getLogging() {
        return logging.get();
    }

    /**
     * Replaces only the current thread's log.
     */
    public static void setLogging(EntranceLog log) {
        logging.set(log);
    }

    /**
     * Runs the command-line plotter on these values:
     * -url url -o out -u user -w w -h h [-p password] script. An empty password leaves out -p,
     * which validate() then sets to "".
     */
    public static void exportPNG(String scriptFileName, String pngOutputFileName, String url, String userName, String password, int width, int height) {
        String[] args;
        // Width and height are turned into strings so that the constructor's validate parses them
        // back.
        if (password.length() > 0) {
            args = new String[]{"-url", url, "-o", pngOutputFileName, "-u", userName,
                    "-w", Integer.toString(width), "-h", Integer.toString(height), "-p", password, scriptFileName};
        } else {
            args = new String[]{"-url", url, "-o", pngOutputFileName, "-u", userName,
                    "-w", Integer.toString(width), "-h", Integer.toString(height), scriptFileName};
        }
        EntrancePlot plot = new EntrancePlot(args);
        try {
            // Errors from process are printed to stderr, not thrown; argument errors from the
            // constructor above still propagate.
            plot.process();
        } catch (Exception exc) {
            System.err.println(exc);
        }
    }

    /**
     * Receives each chart that produce does not write itself through SEND TO.
     */
    private interface CallBack {

        void save(Chart chart);
    }
}
