/*
 * Collects install settings in a dialog and packs the running application into a deployable war.
 * The constructor fills the fields from stored settings, then lets a found webapps folder, the
 * first host in the tree and the current directory override them. On Configure and Install,
 * okButtonActionPerformed asks getJarsList for the jar paths, streams each jar into the zip under
 * WEB-INF/lib, fills the web.xml template from the fields, and adds resources through copy. The
 * zos and open streams are held across these steps so that a failure can close both. Only a
 * complete write saves the fields and closes the dialog.
 */
import com.dralano.entrance.DirectoryNode;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.os.OS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Modal dialog that builds dralano.war in the chosen webapps directory. The war holds the jars
 * beside entrance.jar, a filled-in web.xml, two images and an index page. Field values are
 * remembered between runs.
 */
public class InstallServletDlg extends EntranceDialog {

   /**
    * When true, getJarsList and the OK handler print the class path, the lib directory and each
    * packed jar name to standard output.
    */
   boolean debug = true;
  
   /**
    * Each field value is settled in a fixed order, and later sources win. The stored value comes
    * first. The webapps guess applies only when nothing was stored. A host in the tree replaces
    * the stored URL and user, and the current directory node replaces the stored root.
    */
   public InstallServletDlg(JavaClient argClient) {
      super(argClient, true);
      // initComponents must run first, because it creates the widgets that the constructor fills
      // at the end.
      initComponents();
      center();
      setTitle("Install EntranceServlet");
      
      // Default values
      String webapps = argClient.getPersistence().get("servlet-webapps", "");
      String url = argClient.getPersistence().get("servlet-url", "");
      String user = argClient.getPersistence().get("servlet-username", "");
      // The password field therefore always starts empty and must be typed again for each install.
      String pwd = ""; // never store password
      String root = argClient.getPersistence().get("servlet-root", "");
      // Only the exact stored text "true" checks the box; a missing key reads as "" and leaves it
      // unchecked.
      boolean params = argClient.getPersistence().get("params", "").equals("true");
      
      
      // Find webapps, if possible
      if (webapps.length() == 0) {
      
         // The guess depends on the platform. Mac and Unix or Linux try the /usr/local path, and
         // every other system tries the C: drive path.
         String wa = "";
         if ( OS.isMacintosh() || OS.isUnixOrLinux() )
            wa = "/usr/local/tomcat/webapps";
         else
            wa = "C:\\tomcat\\webapps";
         
         // A guessed folder is kept only if it exists on disk; otherwise the field is left empty
         // for the user to choose.
         if (wa.length() > 0 && new File(wa).exists())
            webapps = wa;
         else
            webapps = "";
      }
      
      // Get the first URL instance available.
      HostNode h = argClient.getTreePanel().getAnyHost();
      // Whenever any host exists, its URL and user replace the stored ones, so stored values show
      // only when the tree has no host.
      if (h != null) {
         url = h.getURL();
         user = h.getUser();
      }
      
      // Try to find a useful root
      DirectoryNode dn = argClient.getTreePanel().getCurrentDirectoryNode();
      // The current directory node, if there is one, replaces the stored script root in the same
      // way.
      if (dn != null) {
         root = dn.getFileName();
      }
      
      // Set the fields
      webappsText.setText(webapps);
      urlText.setText(url);
      userText.setText(user);
      passwordText.setText(pwd);
      rootText.setText(root);
      paramCheck.setSelected(params);
      
      setupOkButton(okButton);
   }
   
   
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {

      // Every widget is created before any is configured, because the layout groups below refer to
      // all of them.
      jPanel1 = new javax.swing.JPanel();
      jLabel2 = new javax.swing.JLabel();
      webappsText = new javax.swing.JTextField();
      webappsChooserButton = new javax.swing.JButton();
      jLabel1 = new javax.swing.JLabel();
      jPanel2 = new javax.swing.JPanel();
      jLabel3 = new javax.swing.JLabel();
      jLabel4 = new javax.swing.JLabel();
      jLabel5 = new javax.swing.JLabel();
      jLabel6 = new javax.swing.JLabel();
      paramCheck = new javax.swing.JCheckBox();
      urlText = new javax.swing.JTextField();
      userText = new javax.swing.JTextField();
      passwordText = new javax.swing.JTextField();
      rootText = new javax.swing.JTextField();
      rootChooserButton = new javax.swing.JButton();
      okButton = new javax.swing.JButton();
      cancelButton = new javax.swing.JButton();

      // Closing the window disposes it without saving anything, just as Cancel does.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

      jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Servlet Container"));

      jLabel2.setText("WEBAPPS Directory:");

      // This placeholder is replaced by the constructor.
      webappsText.setText("jTextField1");

      webappsChooserButton.setText("...");
      // Each button listener only forwards the event to a private handler method of this dialog.
      webappsChooserButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            webappsChooserButtonActionPerformed(evt);
         }
      });

      // A small plain 10-point font is used for the hint line, since style 0 is Font.PLAIN.
      jLabel1.setFont(new java.awt.Font("Lucida Grande", 0, 10));
      jLabel1.setText("eg. (server home)/webapps");

      // In the horizontal layout, the webapps field stretches with the dialog width (maximum
      // Short.MAX_VALUE) with the chooser button beside it, and the hint label is indented 116
      // pixels under the field.
      org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(jPanel1Layout.createSequentialGroup()
                  .addContainerGap()
                  .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                     .add(jPanel1Layout.createSequentialGroup()
                        .add(webappsText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(webappsChooserButton))
                     .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel2)))
               .add(jPanel1Layout.createSequentialGroup()
                  .add(116, 116, 116)
                  .add(jLabel1)))
            .addContainerGap())
      );
      // Vertically, the label is on top, the field and the button share a baseline row, and the
      // hint sits 2 pixels below.
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .add(jLabel2)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(webappsChooserButton)
               .add(webappsText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(2, 2, 2)
            .add(jLabel1)
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("EntranceServlet"));

      jLabel3.setText("Database URL:");

      jLabel4.setText("User:");

      jLabel5.setText("Password:");

      jLabel6.setText("Script Root:");

      paramCheck.setText("Allow parameter substitution");
      // This handler is empty; the box is read only when the war is written.
      paramCheck.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            paramCheckActionPerformed(evt);
         }
      });

      // The placeholders in the servlet panel are replaced by the constructor in the same way.
      urlText.setText("jTextField2");

      userText.setText("jTextField3");

      passwordText.setText("jTextField4");

      rootText.setText("jTextField5");
      // Pressing Enter in the root field reaches an empty handler, so it does nothing.
      rootText.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            rootTextActionPerformed(evt);
         }
      });

      rootChooserButton.setText("...");
      rootChooserButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            rootChooserButtonActionPerformed(evt);
         }
      });

      org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      // The servlet panel has three rows. The URL row has a fixed 288-pixel field with 41 pixels
      // after it. User and password sit side by side at 103 and 109 pixels. The root field
      // stretches with its chooser button, and the check box is aligned under it.
      jPanel2Layout.setHorizontalGroup(
         jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
               .add(jPanel2Layout.createSequentialGroup()
                  .add(jLabel4)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                  .add(userText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 103, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .add(18, 18, 18)
                  .add(jLabel5)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                  .add(passwordText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 109, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
               .add(jPanel2Layout.createSequentialGroup()
                  .add(jLabel3)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .add(urlText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 288, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .add(41, 41, 41))
               .add(jPanel2Layout.createSequentialGroup()
                  .add(jLabel6)
                  .add(18, 18, 18)
                  .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(paramCheck)
                     .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                        .add(rootText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rootChooserButton)))))
            .addContainerGap())
      );
      // The servlet panel rows stack vertically, with 8 pixels above the root row and a wider gap
      // before the check box.
      jPanel2Layout.setVerticalGroup(
         jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(jPanel2Layout.createSequentialGroup()
            .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(jLabel3)
               .add(urlText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(jLabel4)
               .add(userText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(jLabel5)
               .add(passwordText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(8, 8, 8)
            .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(jLabel6)
               .add(rootChooserButton)
               .add(rootText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
            .add(paramCheck)
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      okButton.setText("Configure and Install");
      // This button starts the whole build and save sequence in okButtonActionPerformed.
      okButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      });

      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cancelButtonActionPerformed(evt);
         }
      });

      // The two panels stack in the content pane and fill its width, and Cancel and OK sit
      // right-aligned beneath them, in that order.
      org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
               .add(layout.createSequentialGroup()
                  .add(cancelButton)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(okButton))
               .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
               .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(6, 6, 6)
            .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(okButton)
               .add(cancelButton))
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      // pack sizes the dialog to the preferred sizes computed by the layouts above.
      pack();
   }

   /**
    * The box needs no action when clicked, because only its selected state matters later.
    */
   private void paramCheckActionPerformed(java.awt.event.ActionEvent evt) {
   }
   
   
   /**
    * Returns canonical paths for the first class path entry whose name ends in entrance.jar, plus
    * each file in the lib folder beside it whose name ends in jar, except swing-layout.jar. For
    * example, with entrance.jar and lib/a.jar, lib/b.jar, three paths come back. If no entry
    * matches, the array is empty. An IOException ends the scan and returns whatever was collected
    * up to that point.
    */
   private String[] getJarsList() {
      
      String sep = File.separator;
      ArrayList<String> jars = new ArrayList<String>();
      
      // Discover all the Jar locations based on location of entrance.jar
      String cpstring = System.getProperty("java.class.path");
      try {
      
         if (debug)
            System.out.println("classPath = " + cpstring);
         
         // Find entrance.jar on the class path
         StringTokenizer tokens = new StringTokenizer(cpstring, File.pathSeparator);
         while (tokens.hasMoreElements()) {
            String cp = (String) tokens.nextElement();
            // The match is a plain suffix test on the whole entry, so any file name ending in
            // these letters counts.
            if (cp.endsWith("entrance.jar")) {

               // entrance.jar
               File dralano = new File(cp);
               // The canonical path resolves a relative entry against the working directory, so
               // the war gets an absolute file to read.
               jars.add(dralano.getCanonicalPath());

               // lib directory next to entrance.jar
               File cpf = new File(dralano.getCanonicalPath());
               if (debug)
                  System.out.println("   lib directory = " + cpf.getParent() + sep + "lib");
               File lib = new File(cpf.getParent() + sep + "lib");
               // Without a lib folder, only entrance.jar is returned, after a warning on standard
               // error.
               if (!lib.exists())
                  System.err.println("InstallServletDlg:  No lib directory?");
               else {
                  File files[] = lib.listFiles();
                  for  (File jar : files) {
                     String jarName = jar.getCanonicalPath();
                     // The suffix test has no dot, so it matches any name ending in the letters
                     // jar. swing-layout.jar is matched first and left out.
                     if (jarName.endsWith("swing-layout.jar")) {
                        // Don't want.
                     } else if (jarName.endsWith("jar")) {
                        jars.add(jarName);
                     }
                  }
               }

               // Only the first entrance.jar is used.
               break;
            }
         }
   
      } catch (IOException ioe) {
         // nothing
      }
      
      // The zero-length array argument makes toArray return a String[]. An empty list gives an
      // empty array, which the OK handler reports.
      return jars.toArray(new String[0]);
   }
   
   /**
    * The war is built in a fixed order: jars, web.xml, two images and index.html. The fields are
    * saved and the dialog closed only after zos.close succeeds, so a failed run leaves the stored
    * settings as they were.
    */
   private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
      
      // Write a WAR file into WEBAPPS
      String jars[] = getJarsList();
      // An empty jar list stops here with a message, and the dialog stays open.
      if (jars == null || jars.length == 0)
         Utilities.showMessage("InstallServlet", "Cound not find the system jar files.  Running a debugger?.", client);
      else {
         // Both streams are declared outside the try, so the catch can close whichever ones were
         // opened before a failure.
         ZipOutputStream zos = null;
         FileInputStream open = null;
         try {
            // The folder is checked before anything is deleted or created. The return keeps the
            // dialog open so the path can be corrected.
            File webApps = new File(webappsText.getText());
            if (!webApps.exists() || !webApps.isDirectory()) {
               Utilities.showMessage("Install EntranceServlet", "Directory \"" + webappsText.getText() + "\" does not exist.", client);
               return;
            }
            
            // Write the jar files into the war
            File war = new File(webApps, "dralano.war");
            // The war name is fixed, so each install replaces the previous dralano.war.
            if (war.exists())
               war.delete();
            // FileOutputStream creates dralano.war fresh in the chosen folder.
            zos = new ZipOutputStream(new FileOutputStream(war));
            // One 1024-byte buffer is reused for every jar and for web.xml.
            byte buf[] = new byte[1024];
            for (int i = 0; i < jars.length; i++) {
               File jar = new File(jars[i]);
               // open always points to the most recently opened input, so the catch can close it
               // if a copy fails partway.
               FileInputStream fis = open = new FileInputStream(jar);
               
               // Jars are stored flat under their file names alone. Two jars with the same name
               // would make putNextEntry throw a ZipException, which is an IOException and lands
               // in the catch below.
               ZipEntry entry = new ZipEntry("WEB-INF/lib/"+jar.getName());
               zos.putNextEntry(entry);
               if (debug)
                  System.out.println("jar file " + jar.getName());
               
               int count;
               // read returns -1 at end of file, which ends the loop.
               while ((count = fis.read(buf)) > 0)
                  zos.write(buf, 0, count);
               zos.closeEntry();
               fis.close();
            }
            
            // Load the WEB.XML as a string
            String webxml = client.readStringFromResource("/files/WAR/WEB-INF/web.xml");
            
            // Set the values.
            webxml = webxml.replace("[**jdbc-url**]", urlText.getText());
            webxml = webxml.replace("[**username**]", userText.getText());
            // The password typed for this install goes into web.xml but is never written to the
            // persistence store.
            webxml = webxml.replace("[**password**]", passwordText.getText());
            webxml = webxml.replace("[**script-root**]", rootText.getText());
            // The check box becomes the literal text true or false in web.xml.
            webxml = webxml.replace("[**allowparameter**]", paramCheck.isSelected() ? "true" : "false");
            
            // Write the file to a temporary location.
            File temp = File.createTempFile("entrance", "tmp");
            temp.deleteOnExit();
            Utilities.writeStringToFile(temp.getCanonicalPath(), webxml);
            
            // Load the temporary location.
            FileInputStream fis = open = new FileInputStream(temp);
            // WEB-INF/web.xml is the fixed path at which a servlet container reads a war's
            // deployment descriptor.
            ZipEntry entry = new ZipEntry("WEB-INF/web.xml");
            zos.putNextEntry(entry);
            int count;
            while ((count = fis.read(buf)) > 0) {
               zos.write(buf, 0, count);
            }
            zos.closeEntry();
            fis.close();

            // Images and index page
            zos.putNextEntry(new ZipEntry("image/directory.png"));
            // copy writes into whichever entry is open. The next putNextEntry closes that entry,
            // and zos.close closes the last one. A missing resource leaves its entry empty, with
            // no error shown.
            copy(zos, "/images/server/directory.png");
            zos.putNextEntry(new ZipEntry("image/script.png"));
            copy(zos, "/images/server/script.png");
            zos.putNextEntry(new ZipEntry("index.html"));
            copy(zos, "/resources/index.html");
            
            
            // close finishes the last entry and writes the zip directory; until then the war
            // cannot be read as an archive.
            zos.close();
            
         } catch (IOException ioe) {
            closeQuietly(open);
            closeQuietly(zos);
            // Because the handler returns here, none of the fields are saved after a failure.
            Utilities.showMessage("Install EnranceServlet", "Unable to write the WAR file:" + ioe.getMessage(), client);
            return; // Do not close.
         }
         
      
         // Save the properties for the next time.
         client.getPersistence().put("servlet-webapps", webappsText.getText());
         // These keys are the ones the constructor reads. The password is deliberately left out.
         client.getPersistence().put("servlet-url", urlText.getText());
         client.getPersistence().put("servlet-username", userText.getText());
         client.getPersistence().put("servlet-root", rootText.getText());

         // This is stored as the literal true or false, matching the equals("true") test in the
         // constructor.
         client.getPersistence().put("params", paramCheck.isSelected() ? "true" : "false");
         // The dialog is hidden and released only after a successful install.
         setVisible(false);
         dispose();
      }
   }
   
   
   /**
    * Streams a class path resource into the zip entry that is currently open, in 128-byte chunks.
    * Every exception is swallowed, including the one raised when getResource finds nothing, so the
    * caller cannot tell a missing resource from an empty one. The zip stream stays open for the
    * caller, while the resource stream is closed in finally.
    */
   private void copy(ZipOutputStream zos, String resource) {
      URL url = this.getClass().getResource(resource);
      InputStream sou = null;
      try {
         sou = url.openStream();
         byte[] b = new byte[128]; 
         int read = sou.read(b); 
         // A read of -1 marks the end of the resource; any positive count is written as is.
         while (read != -1) { 
           zos.write(b, 0, read); 
           read = sou.read(b); 
         } 
      } catch (Exception ex) {
         // nothing
      } finally { 
        // The resource stream is closed even when a write to the zip fails.
        if (null != sou) 
           try { 
             sou.close(); 
           } catch (IOException e) {}
      }
   }

   /**
    * This accepts null and ignores close errors, so the catch in the OK handler can close both
    * streams in turn without either failing.
    */
   private void closeQuietly(java.io.Closeable c) {
      if (c != null)
         try {
            c.close();
         } catch (IOException e) {}
   }

   /**
    * This handler is empty, so the field keeps its text and nothing else happens.
    */
   private void rootTextActionPerformed(java.awt.event.ActionEvent evt) {
   }

   /**
    * Cancel discards the dialog without touching the persistence store, so edits made here are
    * lost.
    */
   private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
      setVisible(false);
      dispose();
   }

   /**
    * The folder chooser opens at whatever the field holds. A null result, meaning the chooser was
    * cancelled, or a failed canonical lookup leaves the field unchanged.
    */
   private void webappsChooserButtonActionPerformed(java.awt.event.ActionEvent evt) {
      File f = Utilities.chooseFolder(getClient(), webappsText.getText(), "Choose WEBAPPS Folder");
      if (f != null)
         try {
            webappsText.setText(f.getCanonicalPath());
         } catch (IOException ioe) {
            // nothing
         }
   }

   /**
    * This works like the webapps chooser, but for the script root field.
    */
   private void rootChooserButtonActionPerformed(java.awt.event.ActionEvent evt) {
      File f = Utilities.chooseFolder(getClient(), rootText.getText(), "Choose Script Folder");
      if (f != null)
         try {
            rootText.setText(f.getCanonicalPath());
         } catch (IOException ioe) {
            // nothing
         }
   }

  

   
   // Variables declaration
   private javax.swing.JButton cancelButton;
   /**
    * Of these widgets, the OK handler reads only the five text fields and the check box; the
    * others serve the layout alone.
    */
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JLabel jLabel3;
   private javax.swing.JLabel jLabel4;
   private javax.swing.JLabel jLabel5;
   private javax.swing.JLabel jLabel6;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JPanel jPanel2;
   private javax.swing.JButton okButton;
   private javax.swing.JCheckBox paramCheck;
   private javax.swing.JTextField passwordText;
   private javax.swing.JButton rootChooserButton;
   private javax.swing.JTextField rootText;
   private javax.swing.JTextField urlText;
   private javax.swing.JTextField userText;
   private javax.swing.JButton webappsChooserButton;
   private javax.swing.JTextField webappsText;
   
}
