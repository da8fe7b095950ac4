package com.dralano.entrance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * This class presents a method to save state between runs of Entrance.  It's
 * basically a properties manager.
 * 
 * <p>We are looking for file "persisted.properties" in the system directory.
 * If we find the file, we read it as a properties file.  Most users of this
 * class can simply retrieve the preference value they want, optionally
 * provide a default, and go on with life.
 * 
 * <p>When put is called, we merely update a local copy of the properties.
 * The properties are written back only with a call to save().
 */
public class Persistence {
	
	private JavaClient client;
	private boolean initialized = false;
	private Properties properties = new Properties();
	
	Persistence(JavaClient cli) {
		client = cli;
	}

	/**
	 * Load properties from the system directory.  This method is usually called
	 * by the get method.
	 */
	public void load() {
		// A missing file is not an error: initialized becomes true with empty properties. If
		// reading throws, initialized stays false, so the next get or put retries and save does
		// nothing.
		try {
			String fileName = JavaClient.getSysDir() + File.separator + "persisted.properties";
			File f = new File(fileName);
			if (f.exists()) {
				InputStream is = new FileInputStream(f);
				try {
					properties.load(is);
				} finally {
					is.close();
				}
			}
			initialized = true;
		} catch (IOException e) {
			System.err.println("Persistence.load() error " + e);
		}
	}
	
	/**
	 * Get the named property.  Use defaultStr as the default.
	 */
	public String get(String name, String defaultStr) {
		if (!initialized) {
			load();
		}
		// defaultStr is returned only when the name is absent.
		return properties.getProperty(name, defaultStr);
	}

	/**
	 * Set the named property.  This is only stored locally.
	 */
	public void put(String name, String value) {
		if (!initialized) {
			load();
		}
		// Properties is a Hashtable, so a null name or value throws NullPointerException.
		properties.put(name, value);
	}
	
	/**
	 * Save properties back to the directory from which they came.
	 */
	public void save() {
		// Nothing is written until the file has been loaded, so save never replaces an unread file
		// with an empty set.
		if (!initialized) {
			return;
		}
		try {
			String fileName = JavaClient.getSysDir() + File.separator + "persisted.properties";
			if (initialized) {
				OutputStream os = new FileOutputStream(fileName);
				try {
					properties.store(os, "");
				} finally {
					os.close();
				}
			}
		} catch (IOException ex) {
			System.err.println("Persistence.save() error " + ex);
		}
	}
}
