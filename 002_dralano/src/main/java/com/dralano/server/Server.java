/*
 * Runs an embedded Jetty server with two handlers, added in order: the web application context
 * first, then a static resource handler that refuses targets inside a WEB-INF directory. start
 * builds and starts an instance in one call, stop shuts down the same Jetty instance, and main
 * runs it on port 8080.
 */
package com.dralano.server;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.handler.ResourceHandler;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Embedded Jetty serving the web app from "server/web" at "/entrance" plus static files from "server".
 * Both paths are relative to the working directory.
 */
public class Server {

    private org.mortbay.jetty.Server jetty;

    public static Server start(int port) throws Exception {
        Server instance = new Server(port);
        instance.startServer();
        return instance;
    }

    public Server(int port) {
        jetty = new org.mortbay.jetty.Server(port);
        WebAppContext webContext = new WebAppContext("server/web", "/entrance");
        jetty.addHandler(webContext);

        ResourceHandler resourceHandler = new ResourceHandler() {
            public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch)
                    throws IOException, ServletException {
                // Upper-casing with a fixed locale makes the WEB-INF check ignore case whatever
                // the default locale, so /Web-Inf/web.xml is refused too. Such targets return
                // without being served.
                String path = target.toUpperCase(Locale.ENGLISH);
                if (path.contains("/WEB-INF/") || path.endsWith("/WEB-INF")) {
                    return;
                }
                super.handle(target, request, response, dispatch);
            }
        };
        resourceHandler.setResourceBase("server");
        jetty.addHandler(resourceHandler);
    }

    public void startServer() throws Exception {
        jetty.start();
    }

    public void stop() throws Exception {
        jetty.stop();
    }

    public static void main(String[] args) throws Exception {
        start(8080);
    }
}
