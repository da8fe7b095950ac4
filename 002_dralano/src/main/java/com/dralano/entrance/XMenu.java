/*
 * Builds a Swing menu from a list of XAction objects that is read from and written to a simple
 * tagged text file. readXMenu fills the list. rebuildXMenu turns each action into a menu item with
 * an optional accelerator and links the item back to its action. updateXMenu runs each time the
 * menu opens and enables or disables those items through each action's supportsTab check against
 * the client. After the list is changed through clearList, addAction or getList, rebuildXMenu must
 * be called for the visible items to match, and a fixed last entry opens an editing dialog for the
 * menu.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.EditXMenuDlg;
import com.dralano.entrance.dialogs.XAction;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class XMenu extends JMenu implements MenuListener 
{
    protected static boolean debug = false;
    public JavaClient client;
    /**
     * The ordered actions shown in the menu. readXMenu and clearList put a new list object here
     * rather than emptying it, so a reference taken earlier from getList no longer reflects the
     * menu after either call.
     */
    protected ArrayList<XAction> list = null;
    protected Action editMenuAction;
    /**
     * readXMenu sets this true only when it reaches the closing tag or end of file without an
     * exception; setInitialized can also set it.
     */
    protected boolean listIsInitialized = false;

    public XMenu(JavaClient client){
      super("X");
      addMenuListener(this);
      this.getAccessibleContext().setAccessibleDescription(
              "The X menu");
      this.client = client;
      this.list = new ArrayList<XAction>();
      // Inside the anonymous class, this refers to the action, so getThis and getClient supply the
      // menu and client to the dialog.
      editMenuAction = new AbstractAction("Edit this menu...") {
          public void actionPerformed(ActionEvent e) {
              EditXMenuDlg dlg = new EditXMenuDlg(getClient(), getThis());
              dlg.setVisible(true);
          }
      };
    }
    
    /**
     * Returns the live list itself, so changes made through it show in the menu after the next
     * rebuildXMenu.
     */
    public ArrayList getList(){
      return list;
    }

    protected void readXMenu(File file) {
        BufferedReader reader = null;
        // Because reading starts from a new list, a failed read leaves only the actions parsed
        // before the failure.
        list = new ArrayList<XAction>();
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = "";
            while (true) {
                line = reader.readLine();
                if(debug){
                    System.out.println();
                    System.out.println(line);
                }
                // The loop stops at end of file even when no closing tag is present; lines outside
                // an xaction start tag are otherwise ignored.
                if (line == null || line.indexOf("</xmenu") != -1) {
                    listIsInitialized = true;
                    break;
                }
                if (line.indexOf("<xaction") != -1) {
                    XAction item = new XAction(getClient());
                    // The same reader is handed over, so any lines the action consumes are not
                    // seen by this loop, which resumes after them.
                    item.readXAction(reader);
                    if(item != null)
                        list.add(item);
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        } finally{
            try{
                if(reader != null) reader.close();
            }catch(Exception e){
                System.err.println("XMenu:  " + e);
            }
        }
    }

    protected void writeXMenu(File file) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write("<xmenu>\n");
            // Each action writes its own block between the wrapper tags in list order; if an
            // exception occurs, the file keeps whatever was written before it.
            for(int i=0; i<list.size(); i++) {
                list.get(i).writeXAction(writer);
            }
            writer.write("</xmenu>\n");
        } catch (Exception e) {
            System.err.println("XMenu:  " + e);
        } finally{
            try{
                if(writer != null) writer.close();
            }catch(Exception e){
                System.err.println("XMenu:  " + e);
            }
        }
    }

    public void updateXMenu(){
      int n = list.size();
      for(int i=0; i<n; i++){
        XAction action = list.get(i);
        JMenuItem menuItem = action.getMenuItem();
        // Only rebuildXMenu links an item to its action, so actions added since the last rebuild
        // have no item and are skipped.
        if(menuItem != null){
          menuItem.setEnabled(action.supportsTab(client));
        }
        if(debug) System.out.println(action.getItemName() +
                                     "  " + action.supportsTab(client));
      }
    }
    
    /* Rebuild the menu items from the action list, followed by the edit entry.
     */
    public void rebuildXMenu(){
      if(debug) System.out.println("UpdateXMenu");
      // Clearing first keeps repeated rebuilds from duplicating entries.
      removeAll();

      int n = list.size();
      for(int i=0; i<n; i++){
        XAction action = list.get(i);
        JMenuItem menuItem = new JMenuItem(action);
        // The displayed text comes from getItemName and replaces the text the item took from the
        // action.
        menuItem.setText(action.getItemName());
        // Storing the item in the action is what lets updateXMenu later enable or disable it.
        action.setMenuItem(menuItem);
        add(menuItem);
        
          String key = action.getKey();
          if (key.length() > 0) {
              String modifier = action.getModifier();
              int accelerator = 0;
              // Only the first character of the key is used. "Ctrl" maps to Control, "Option" or
              // "Alt" maps to Alt, and any other modifier text maps to Meta, so key "S" with
              // modifier "Alt" gives Alt+S.
              if (modifier.equals("Ctrl")) {
                  accelerator = java.awt.event.KeyEvent.CTRL_DOWN_MASK;
              } else if (modifier.equals("Option") || modifier.equals("Alt")) {
                  accelerator = java.awt.event.KeyEvent.ALT_DOWN_MASK;
              } else {
                  accelerator = java.awt.event.KeyEvent.META_DOWN_MASK;
              }
              // The character is converted to its key code before the key stroke is built.
              menuItem.setAccelerator(KeyStroke.getKeyStroke(
                      java.awt.event.KeyEvent.getExtendedKeyCodeForChar(key.charAt(0)), accelerator));
          }
      }
      addSeparator();
      add(editMenuAction);
      // Refreshes the menu's look after its children were replaced.
      this.updateUI();
    }

    public void addAction(XAction action){
      list.add(action);
    }
    
    public void clearList(){
     list = new ArrayList<XAction>();
    }
    
    public void setInitialized(boolean flag){
      listIsInitialized = flag;
    }

    JavaClient getClient(){
      return client;
    }

    XMenu getThis(){
      return this;
    }
    
    /**
     * Runs just before the menu shows, so each item's enabled state reflects the client at the
     * moment of opening.
     */
    public void menuSelected(MenuEvent event){
      updateXMenu();
    }

    public void menuDeselected(MenuEvent event){
    }

    public void menuCanceled(MenuEvent event){
    }
}
