/*
 * Checks the tree's file nodes on real files in a temporary folder. The first test fills a folder,
 * refreshes a DirectoryNode and lists each child as its file name with its node class. It then
 * changes the disk, refreshes again and checks that the list follows. The second test writes a
 * FileFolderNode to a file, reads it back into a new node from that file, and compares the path
 * and the display name.
 */
package com.dralano.entrance;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the tree's file nodes rest on: which node each file becomes, and the folder element
 * of entrance.tree's tree section.
 */
public class TreeFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void directoryNodesMapFilesByKindSortedAndFollowTheDisk() throws Exception {
        File dir = tmp.newFolder("scripts");
        // Mixed-case extensions, a hidden file and a file in a subfolder; every file holds the
        // single byte x.
        for (String name : new String[] {"b.SQL", "A.csv", "c.tsv", "d.txt", "e.html", "f.dat", ".hidden", "sub/x.sql"}) {
            File f = new File(dir, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), "x".getBytes());
        }
        DirectoryNode node = new DirectoryNode("scripts");
        node.setFile(dir);
        node.refresh();
        // Sorted without regard to case, with .SQL still a query and .dat inert; the hidden file
        // gets no node, and the subfolder becomes a DirectoryNode.
        assertEquals("[A.csv ImportNode, b.SQL QueryNode, c.tsv ImportNode, d.txt TextNode, e.html HTMLNode, f.dat InertNode, sub DirectoryNode]",
                kinds(node).toString());
        assertEquals("[x.sql QueryNode]", kinds((DirectoryNode) node.lookupFileOrDirectory("sub")).toString());

        // The second refresh, after resetTime, must drop the deleted d.txt and place the new B.txt
        // just after b.SQL.
        new File(dir, "d.txt").delete();
        Files.write(new File(dir, "B.txt").toPath(), "x".getBytes());
        node.resetTime();
        node.refresh();
        assertEquals("[A.csv ImportNode, b.SQL QueryNode, B.txt TextNode, c.tsv ImportNode, e.html HTMLNode, f.dat InertNode, sub DirectoryNode]",
                kinds(node).toString());

        // After the folder is renamed away, a refresh leaves the node with no children.
        dir.renameTo(new File(tmp.getRoot(), "gone")); // a vanished folder empties its node
        node.refresh();
        assertEquals(0, node.getChildCount());
    }

    @Test
    public void folderElementKeepsPathAndDisplayName() throws Exception {
        File dir = tmp.newFolder("My Scripts");
        FileFolderNode written = new FileFolderNode("x");
        written.setFile(dir);
        written.setDisplay("work");
        File tree = tmp.newFile("entrance.tree");
        try (FileWriter out = new FileWriter(tree)) {
            written.write(out);
        }
        FileFolderNode read = new FileFolderNode("");
        try (BufferedReader in = new BufferedReader(new FileReader(tree))) {
            in.readLine(); // <folder>, which TreePanel.read matches before handing over
            read.read(in);
            // read consumes the element to its end, so nothing is left in the file.
            assertEquals(null, in.readLine());
        }
        assertEquals(dir.getAbsolutePath(), read.getFile().getAbsolutePath());
        // toString gives the display name that was written, not the folder's own name.
        assertEquals("work", read.toString());
    }

    private static List<String> kinds(DirectoryNode node) {
        List<String> kinds = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            // Each child reported as its file name followed by the simple name of its node class.
            BrowserTreeNode child = (BrowserTreeNode) node.getChildAt(i);
            kinds.add(child.getFile().getName() + " " + child.getClass().getSimpleName());
        }
        return kinds;
    }
}
