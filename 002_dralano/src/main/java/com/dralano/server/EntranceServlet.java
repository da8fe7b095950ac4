/*
 * Serves chart images and script source pages over HTTP from a tree of SQL script files. init
 * reads the script root, JDBC settings and the allowparameter switch from the servlet
 * configuration. doGet routes each request by path info either to drawChart or to viewSource.
 * drawChart turns the script at that path into an image through EntrancePlot, using a connection
 * opened for that request. viewSource lists directories or shows a syntax-highlighted script,
 * whose page can also draw it through the draw parameter. construct is static, so script lookup
 * and parameter handling work without a servlet instance.
 */
package com.dralano.server;

import com.dralano.entrance.ConnectionConfiguration;
import com.dralano.entrance.EntrancePlot;
import com.dralano.entrance.EntrancePlotSpec;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.Token;
import com.dralano.entrance.editor.document.TokenType;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.text.BadLocationException;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TPath;
import net.sf.cotta.zip.ZipFileSystem;

public class EntranceServlet extends HttpServlet {

    private boolean debug = false;
    /**
     * Only the text "true", in any case, enables copying param.* request parameters into the plot
     * spec; a missing or other value leaves it false.
     */
    private boolean allowparameter = false;
    /**
     * Either the root of a zip archive or a plain directory; every script and source lookup
     * resolves paths against it.
     */
    private TDirectory scriptRoot;
    private String jdbcUrl;
    private String userName;
    private String password;

    /**
     * Prefix of request paths that browse sources instead of drawing.
     */
    private static final TPath SRC = TPath.parse("/src");

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String scriptRootPath = config.getInitParameter("script-root");
        if (debug) {
            logDebug("scriptRootPath=" + scriptRootPath);
        }
        userName = config.getInitParameter("username");

        allowparameter = "true"
                .equalsIgnoreCase(config.getInitParameter("allowparameter"));

        TFileFactory tfiles = new TFileFactory();
        TFile scriptRootFile = tfiles.file(scriptRootPath);
        // When the configured path exists, it is first opened as a zip archive. If that throws, or
        // the path does not exist, scriptRoot is still null below and the path is used as a plain
        // directory.
        if (scriptRootFile.exists()) {
            try {
                this.scriptRoot = new TFileFactory(new ZipFileSystem(
                        scriptRootFile.toJavaFile())).dir("/");
            } catch (IOException e) {
                if (debug) {
                    System.err.println("exception making scriptRoot:  " + e);
                }
            }
        }
        if (this.scriptRoot == null) {
            this.scriptRoot = tfiles.dir(scriptRootPath);
        }
        jdbcUrl = config.getInitParameter("jdbc-url");
        // Defaults are user "root" and an empty password. jdbc-url has no default, and a null
        // value later stops drawChart.
        if (userName == null) {
            userName = "root";
        }
        password = config.getInitParameter("password");
        if (password == null) {
            password = "";
        }
    }

    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // POST is handled exactly like GET.
        doGet(request, response);
    }

    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        if (debug) {
            logDebug("path in doGet():  getPathIfno()=" + request.getPathInfo());
        }
        // Paths under /src show the script sources, all others draw a chart.
        String pathInfo = request.getPathInfo();
        // A missing path info becomes "." and so never matches /src. For example,
        // /src/sales/q1.sql reaches viewSource as sales/q1.sql, /src alone reaches it as the root,
        // and /sales/q1.sql goes to drawChart.
        TPath path = TPath.parse(pathInfo == null ? "." : pathInfo);
        if (SRC.equals(path) || path.isChildOf(SRC)) {
            viewSource(request, response, path.pathFrom(SRC));
        } else {
            drawChart(request, response);
        }
    }

    private void drawChart(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        if (debug)
            logDebug("drawChart()");
        if (debug)
            logDebug("req.getParameter(\"script\")=" + request.getParameter("script"));
        String scriptPath = request.getPathInfo();
        if (debug)
            logDebug("scriptPath=getPathInfo()=" + scriptPath);
        TPath path = TPath.parse(scriptPath == null ? "." : scriptPath);
        // When the root or JDBC URL is missing, the cause is logged and the method returns without
        // writing anything to the response.
        if (path == null || scriptRoot == null || jdbcUrl == null) {
            if (scriptPath == null) {
                logError("returning because scriptPath is null");
            }
            if (scriptRoot == null) {
                logError("'returning because scriptRoot' was not set.");
            }
            if (jdbcUrl == null) {
                logError("'returning because jdbcUrl' was not set.");
            }
            return;
        }

        if (debug) {
            logDebug("drawChart() path = " + path);
        }

        draw(request, response, path);
    }

    private void draw(HttpServletRequest request,
            HttpServletResponse response, TPath path)
            throws IOException {
        // Opened before the try, so a failed connect throws IllegalStateException from
        // loadConnection with nothing to close. Once it is open, the finally block closes it even
        // when drawing fails, ignoring errors from close.
        Connection connection = loadConnection();
        try {
            BufferedImage image = EntrancePlot.process(connection,
                    constructSpec(request, path));

            // The same value names both the content type and the ImageIO writer format, e.g.
            // format=jpeg sends image/jpeg; png is used when the parameter is absent.
            String format = request.getParameter("format");
            if (format == null) {
                format = "png";
            }
            response.setContentType("image/" + format);

            ImageIO.write(image, format, response.getOutputStream());
        } catch (SQLException e) {
            // SQL failures are rethrown as IOException with the original as cause, matching the
            // method's throws clause.
            IOException error = new IOException("error producing image");
            error.initCause(e);
            throw error;
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
            }
        }

    }

    private EntrancePlotSpec constructSpec(HttpServletRequest request, TPath path) throws IOException {
            return construct(path, request.getParameterMap(),scriptRoot,allowparameter);
    }
    
        /**
         * Width and height are null when absent or not integers. When allowed, each "param.NAME"
         * becomes property NAME with its first value, or "" if it has none. For example,
         * param.region=west&param.region=east gives region=west.
         */
        public static EntrancePlotSpec construct(TPath path, Map requestparams,
            TDirectory scriptRoot, boolean allowparameter)
        throws IOException {
    // The request path is resolved against the script root; a missing script ends the request with
    // IOException before any spec is built.
    TFile scriptFile = scriptRoot.file(path);
    if (!scriptFile.exists()) {
        throw new IOException("script file not found:" + scriptFile.path());
    }
    EntrancePlotSpec spec = new EntrancePlotSpec();
    spec.setWidth(getInt(requestparams, "width"));
    spec.setHeight(getInt(requestparams, "height"));
    spec.setScript(scriptFile);
    // The spec always gets a Properties object, empty when parameters are not allowed or no key
    // starts with "param.".
    Properties parameters = new Properties();
    if (allowparameter) {
        for (Iterator i = requestparams.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (((String) entry.getKey()).startsWith("param.")) {
                String[] values = (String[]) entry.getValue();
                parameters.setProperty(
                        ((String) entry.getKey()).substring("param."
                                .length()), values.length == 0 ? ""
                                : values[0]);
            }
        }
    }
    spec.setParameters(parameters);
    return spec;
        }

    /**
     * Returns the first value as an Integer, or null when the parameter is absent, has no values
     * or does not parse: width=640&width=800 gives 640 and width=abc gives null.
     */
    private static Integer getInt(Map requestparams, String string) {
        Integer i = null;
        String[] param = (String[]) requestparams.get(string);
        if (param != null && param.length > 0) {
            try {
                i = new Integer(param[0]);
            } catch (NumberFormatException e) {
            }
        }
        return i;
    }

    private Connection loadConnection() {
        Connection connection = ConnectionConfiguration.connect(jdbcUrl,
                userName, password, null);
        // A failed connect becomes an unchecked exception, so draw needs no null check.
        if (connection == null) {
            throw new IllegalStateException("couldn't load connection");
        }
        return connection;
    }

    private void viewSource(HttpServletRequest request,
            HttpServletResponse response, TPath path) throws IOException {
        // Directories are tested before files. A directory URL without a trailing slash is
        // redirected to one with it, so the bare entry names used as links resolve inside that
        // directory; e.g. .../src/sales becomes .../src/sales/.
        TDirectory dir = scriptRoot.dir(path);
        if (dir.exists()) {
            String uri = request.getRequestURI();
            if (!uri.endsWith("/")) {
                response.sendRedirect(uri + "/");
                return;
            }
            listDirectory(response, dir, path);
        } else {
            TFile file = scriptRoot.file(path);
            if (file.exists()) {
                showContent(request, response, file, path);
            } else {
                // A path that is neither a directory nor a file gets a 404 naming the escaped
                // path.
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                response.getWriter().println("404 Not Found: " + escapeHtml(String.valueOf(path)));
            }
        }
    }

    private void listDirectory(HttpServletResponse response,
            TDirectory currentDir, TPath path) throws IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        out.println("<html>");
        out.println("<header><title>DralaNo - Browsing ");
        out.println(escapeHtml(path.toPathString()));
        out.println("</title></header>");
        out.println("<body>");
        out.println("<h1>Content for &lt;script_root&gt;"
                + escapeHtml(path.toPathString()) + "</h1>");
        out.println("<ul>");

        // Directories are listed first, then files, each sorted by String.compareTo on the name.
        // That order is case-sensitive, so "Zeta" sorts before "alpha".
        ArrayList dirs = new ArrayList(Arrays.asList(currentDir.listDirs()));
        Collections.sort(dirs, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                TDirectory dir0 = (TDirectory) arg0;
                TDirectory dir1 = (TDirectory) arg1;
                return dir0.name().compareTo(dir1.name());
            }
        });

        // The icon URL is derived from the listed path with TPath.pathFrom, so its form follows
        // the depth of the listing.
        String dirPath = TPath.parse("../../image/directory.png").pathFrom(
                path).toPathString();
        for (Iterator i = dirs.iterator(); i.hasNext();) {
            TDirectory dir = (TDirectory) i.next();
            out.print("<li><img src=\"");
            out.print(dirPath);
            out.print("\"/>");
            out.print("<a href=\"");
            out.print(dir.name());
            out.print("\">");
            out.print(dir.name());
            out.print("</a>");
            out.println("</li>");
        }

        ArrayList files = new ArrayList(Arrays.asList(currentDir.listFiles()));
        Collections.sort(files, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                TFile file0 = (TFile) arg0;
                TFile file1 = (TFile) arg1;
                return file0.name().compareTo(file1.name());
            }
        });

        String scriptPath = TPath.parse("../../image/script.png").pathFrom(
                path).toPathString();
        for (Iterator i = files.iterator(); i.hasNext();) {
            TFile file = (TFile) i.next();
            // Only files with the extension sql are listed, though showContent still serves any
            // existing file requested by URL.
            if (!"sql".equals(file.extname())) {
                continue;
            }
            out.print("<li><img src=\"");
            out.print(scriptPath);
            out.print("\"/>");
            out.print("<a href=\"");
            out.print(file.name());
            out.print("\">");
            out.print(file.name());
            out.print("</a>");
            out.println("</li>");
        }

        out.println("</ul>");

        out.println("</body>");
        out.println("</html>");
    }

    private void showContent(HttpServletRequest request,
            HttpServletResponse response, TFile file, TPath path)
            throws IOException {
        // Any draw parameter, even the empty one in the page's own Draw link, renders the viewed
        // script as an image instead. The path here is already relative to /src, the same form
        // drawChart resolves under the script root.
        if (request.getParameter("draw") != null) {
            draw(request, response, path);
            return;
        }
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        out.println("<html>");
        out.print("<header><title>DralaNo - View ");
        out.print(escapeHtml(path.toPathString()));

        // The stylesheet link is made relative to the viewed path. Its classes are the token-type
        // names that hightlightOutput writes.
        String cssPath = TPath.parse("../sql.css").pathFrom(path)
                .toPathString();
        out.println("</title><link href=\"");
        out.println(cssPath);
        out
                .println("\" rel=\"stylesheet\" type=\"text/css\" media=\"all\"/></header>");
        out.println("<body>");
        out.print("<h1>");
        out.print(escapeHtml(file.name()));
        out.println(" (<a href=\"?draw\">Draw</a>)</h1>");

        out.print("<pre class=\"code\">");
        try {
            // A BadLocationException from reading document text is rethrown as IOException with
            // the original as cause.
            hightlightOutput(out, file);
        } catch (BadLocationException e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
        out.println("</pre>");

        out.println("</body>");
        out.println("</html>");

    }

    private void hightlightOutput(PrintWriter out, TFile file)
            throws BadLocationException {

        // Walks the parsed document line by line and token by token, escaping each token's text.
        // Whitespace is written bare; every other token is wrapped in a span whose class is its
        // token type name.
        SourceDocument document = EntrancePlot.createDocument(file);
        SourceDocument.SourceRootElement rootElement = document
                .getDefaultRootElement();
        for (int i = 0; i < rootElement.getElementCount(); i++) {
            SourceDocument.SourceLineElement element = rootElement
                    .getElement(i);
            for (int j = 0; j < element.tokenCount(); j++) {
                Token token = element.token(j);
                String value = escapeHtml(document.getText(token.getStartOffset(),
                        token.getLength()));
                if (TokenType.WHITESPACE.equals(token.type())) {
                    out.write(value);
                } else {
                    out.write("<span class=\"");
                    out.write(escapeHtml(token.type().name()));
                    out.write("\">");
                    out.write(value);
                    out.write("</span>");
                }
            }
        }
    }

    // Escapes HTML special characters so script text shows literally.
    private static String escapeHtml(String text) {
        // For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null text throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Debug lines go to standard output with a class prefix; logError writes to standard error
     * instead.
     */
    private void logDebug(String text) {
        System.out.println("[EntranceServlet]  " + text);
    }

    private void logError(String text) {
        System.err.println("[EntranceServlet Error]  " + text);

    }

}
