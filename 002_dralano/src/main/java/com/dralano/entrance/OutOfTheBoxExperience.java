/*
 * Creates first-run defaults for the client. It makes sure the system directory exists, picks a
 * publish folder and adds a local MySQL host entry to the browser tree. Only when the sql example
 * folder is missing does it write an example script and a menu file and add the folder to the
 * tree. It then sets the editor font, the browser command from the OS and the cell highlight
 * colour. File errors are printed to standard error, and setup carries on after them.
 */
package com.dralano.entrance;

import com.dralano.entrance.os.OS;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class OutOfTheBoxExperience
{
    private static final boolean debug = false;

    public static boolean setup(JavaClient client)
    {
        // The directory must exist before anything below is written into it; mkdir just returns
        // false when it is already there.
        JavaClient.getSysDir().mkdir();

        // Never changed, so setup returns true whenever it returns.
        boolean exampleInstalled = true;

        // On macOS the publish folder is <home>/Documents; elsewhere it is the home directory
        // itself.
        if ( OS.isMacintosh() )
        {
            client.setPublishFolderName(System.getProperty("user.home") + "/Documents");
        }
        else
        {
            client.setPublishFolderName(System.getProperty("user.home"));
        }

        // Typically this executes when Entrance is first run
        // so we configure some defaults

        // Add a conveniently labelled, local, default MySQL server
        HostNode hostNode = new HostNode(client.getTreePanel());
        // Points at database test on localhost as user root, with the password cleared and the
        // node marked not connected. It is added on every call, even if such a node already
        // exists.
        hostNode.setDisplayText("root");
        hostNode.setHost("localhost");
        hostNode.setDatabase("test");
        hostNode.setUser("root");
        hostNode.clearPassword();
        hostNode.setRemember(     true  );
        hostNode.setConnected(    false );

        client.getTreePanel().getRoot().add(hostNode);

        // Populate the browser with a tiny example SQL script.
        // This may be ignored, but this is better than having nothing
        // to look at.
        File exampleFolder = new File(JavaClient.getSysDir(),"sql");

        // Everything in this block, including the menu file, happens only when the sql folder is
        // absent. On a later run with the folder present, no folder node is added and nothing is
        // rewritten.
        if ( ! exampleFolder.exists() )
        {
            exampleFolder.mkdir();

            FileFolderNode fileFolderNode = new FileFolderNode(exampleFolder.getAbsolutePath());
            fileFolderNode.setDisplay("sql");
            client.getTreePanel().getRoot().add(fileFolderNode);

            File sqlExampleFile = new File(exampleFolder, "createTenElements.sql");

            try
            {
                // createNewFile returns false when the file already exists, which leaves its
                // content untouched. A write failure is only printed, and the query node below is
                // still added.
                if ( sqlExampleFile.createNewFile() )
                {
                    PrintWriter out = new PrintWriter(new FileWriter(sqlExampleFile));
                    out.println(getElementsExample());
                    out.close();
                }
            }
            catch(Exception e)
            {
                System.err.println(e);
            }

            QueryNode queryNode = new QueryNode("createTenElements.sql");
            queryNode.setFile(sqlExampleFile);
            fileFolderNode.add(queryNode);

            // The menu text is read from a classpath resource and copied into the system directory
            // as xmenu.menu; a failed write prints a message and setup continues.
            String menuString = client.readStringFromResource("/files/xmenu.menu");

            File xmenuFile = new File(JavaClient.getSysDir(),"xmenu.menu");

            try
            {
                Utilities.writeStringToFile(xmenuFile.getCanonicalPath(),menuString);
            }
            catch(Exception e)
            {
                System.err.println("error writing xmenu?");
            }
        }

        // These settings are applied on every call, whether or not the example folder was created.
        client.getEditorStyle().setFont(Utilities.parseFont("Monospaced,12,0"));

        client.setBrowserString(client.getOS().getDefaultBrowserString());
        // A static field, so the colour applies to every EntranceCellRenderer.
        EntranceCellRenderer.highlightColor = new Color(204, 204, 255);

        return exampleInstalled;
    }

    /**
     * Returns the text written to createTenElements.sql: a comment header, a create table, ten
     * inserts and a closing select. The drop statement sits inside a block comment, so it does not
     * run.
     */
    public static String getElementsExample()
    {
        return   "--  createTenElements.sql\n"
                + "--  Creates a table of the first ten chemical elements. \n"
                + "--  Click the Run button on the toolbar to run this script.\n"
                + "--  \n"
                + "--  Next try running this simple MySQL query:\n"
                + "--       select * from TenElements where Name like 'H%';\n"
                + "--\n"
                + "--  Easy, isn't it?    More at http://sqltool.example/\n"
                + "--\n\n"
                + "/* drop table if exists TenElements */\n\n"
                + "create table `TenElements` (\n"
                + "  `Number` int,\n"
                + "  `Name` varchar(255),\n"
                + "  `Symbol` varchar(255)\n"
                + ");\n\n"
                + "insert into TenElements values('1','Hydrogen','H');\n"
                + "insert into TenElements values('2','Helium','He');\n"
                + "insert into TenElements values('3','Lithium','Li');\n"
                + "insert into TenElements values('4','Beryllium','Be');\n"
                + "insert into TenElements values('5','Boron','B');\n"
                + "insert into TenElements values('6','Carbon','C');\n"
                + "insert into TenElements values('7','Nitrogen','N');\n"
                + "insert into TenElements values('8','Oxygen','O');\n"
                + "insert into TenElements values('9','Fluorine','F');\n"
                + "insert into TenElements values('10','Neon','Ne');\n\n"
                + "select * from TenElements;";
    }
}
