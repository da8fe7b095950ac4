/*
 * Lazily loaded key-value settings kept in persisted.properties in the client's system directory.
 * get and put load the file on first use. save writes every property back, but only after a load
 * has succeeded.
 */
package com.dralano.entrance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Persistence
{
    private JavaClient  client                       = null;
    /**
     * Set by load even when the file does not exist yet. It stays false after an IOException, so
     * the next get or put tries again.
     */
    private boolean     initialized                  = false;
    private Properties  properties                   = new Properties();

    Persistence(JavaClient client)
    {
        this.client = client;
    }

    public void load()
    {
        try
        {
            String filePath = JavaClient.getSysDir() + File.separator  + "persisted.properties";
            File f = new File(filePath);

            if ( f.exists() )
            {
                 try (FileInputStream in = new FileInputStream(f))
                 {
                     // Entries read here are added to whatever the map already holds, overwriting
                     // keys present in both.
                     properties.load(in);
                 }
            }

            initialized = true;
        }
        catch (IOException e)
        {
            System.err.println("Persistence.load() error " + e);
        }
    }

    public String get(String key, String defaultValue )
    {
        if ( ! initialized )
        {
            load();
        }

        return properties.getProperty(key, defaultValue);
    }

    public void put(String key, String value)
    {
        if ( ! initialized )
        {
            load();
        }

        properties.put(key,value);
    }

    public void save()
    {
        if ( ! initialized )
        {
            // Without a successful load nothing is written, so values put while loading keeps
            // failing are never saved. This check also keeps a map that was never loaded from
            // replacing the file.
            return;
        }

        try
        {
            String filePath = JavaClient.getSysDir() + File.separator  + "persisted.properties";

            if ( initialized )
            {
                try (FileOutputStream out = new FileOutputStream(filePath))
                {
                    properties.store(out, "");
                }
            }
        }
        catch (IOException e)
        {
            System.err.println("Persistence.save() error " + e);
        }
    }
}
