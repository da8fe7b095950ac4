package com.dralano.entrance;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Starts the program's main window the way Entrance does, with user.home in a folder of the test,
 * and finds windows and components in it.
 */
public class TestClient {
    public static final String URL = "jdbc:mysql://127.0.0.1:3306/test?useSSL=false";

    public static Connection connect() throws Exception {
        return DriverManager.getConnection(URL, "root", "");
    }

    /** Starts the main window (first run when home has no .entrance) and waits until it shows. */
    public static JavaClient start(File home, String... args) throws Exception {
        System.setProperty("user.home", home.getPath());
        JavaClient.startUp(args);
        JavaClient client = waitFor(JavaClient.class);
        onEdt(() -> null); // let start-up finish on the event thread
        return client;
    }

    /** The first showing window of the type, waiting up to 20 seconds. */
    public static <T extends Window> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Runs the code on the event thread and returns its result. */
    public static <T> T onEdt(Callable<T> code) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(code.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    /** Starts the code on the event thread without waiting, for code that opens a modal dialog. */
    public static void later(Runnable code) {
        SwingUtilities.invokeLater(code);
    }

    /** The first component of the type inside the container that the check accepts. */
    public static <T extends Component> T find(Container in, Class<T> type, java.util.function.Predicate<T> check) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && check.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, check);
                if (found != null) return found;
            }
        }
        return null;
    }
}
