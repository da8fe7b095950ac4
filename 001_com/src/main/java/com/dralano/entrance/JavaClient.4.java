package com.dralano.entrance;
import com.dralano.entrance.dialogs.AnimationSetupDlg;
import com.dralano.entrance.dialogs.CalculateMeanMedianDlg;
import com.dralano.entrance.dialogs.ConsolidateColumnsDlg;
import com.dralano.entrance.dialogs.CrossTabDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.FirstDifferenceDlg;
import com.dralano.entrance.dialogs.FitExponentialDlg;
import com.dralano.entrance.dialogs.FitLineDlg;
import com.dralano.entrance.dialogs.FitQuadraticDlg;
import com.dralano.entrance.dialogs.ImportDlg2;
import com.dralano.entrance.dialogs.InterpolateDlg;
import com.dralano.entrance.dialogs.MakeABarChartDlg2;
import com.dralano.entrance.dialogs.MakeAHistogramDlg2;
import com.dralano.entrance.dialogs.MakeALineChartDlg2;
import com.dralano.entrance.dialogs.MakeAPieChartDlg2;
import com.dralano.entrance.dialogs.MakeARotatedBarChartDlg2;
import com.dralano.entrance.dialogs.MakeAStackedBarChartDlg2;
import com.dralano.entrance.dialogs.MakeAnAreaChartDlg2;
import com.dralano.entrance.dialogs.MakeAnEarthChartDlg2;
import com.dralano.entrance.dialogs.MakeAnXYChartDlg2;
import com.dralano.entrance.dialogs.MovingAverageDlg;
import com.dralano.entrance.dialogs.RerunDlg;
import com.dralano.entrance.dialogs.SqlExplorerDlg;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.dialogs.TransposeDlg;
import com.dralano.entrance.menus.XMenu;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuListener;

/**
 * Main application frame. It registers itself as the MenuListener of each menu built here and
 * implements ChangeListener; the menu actions open dialogs that receive getClient().
 */
public class JavaClient extends JFrame implements Serializable, MenuListener, ChangeListener
{
  private ToolPanel toolPanel;
  private JTabbedPane tabbedPane;
  private JToolBar statusBar;
  
  /**
   * Whether the welcome tab should be present. Starts true and is flipped by the View menu's
   * welcome item.
   */
  private boolean showWelcome = true;

  /**
   * Modifier mask for the Import, Export and SQL popup accelerators. It must be set before the
   * construct methods run; at its default of 0 each of those accelerators becomes the bare key
   * with no modifier.
   */
  private int metaMask;

  private JMenuItem rerunMenuitem;
  
  private JMenuItem medianMenuItem;
  private JMenuItem lineFitMenuItem;
  private JMenuItem quadraticFitMenuItem;
  private JMenuItem exponentialFitMenuItem;
  private JMenuItem interpolateMenuItem;
  private JMenuItem averageMenuItem;
  private JMenuItem differenceMenuItem;
  private JMenuItem transposeMenuItem;
  private JMenuItem consolidateMenuItem;
  private JMenuItem pivotMenuitem;
  JMenuItem pieChartItem;  
  JMenuItem barChartItem;  
  JMenuItem rotatedBarChartItem;  
  JMenuItem stackedBarChartItem;  
  JMenuItem xyChartItem;
  JMenuItem earthChartItem;
  JMenuItem lineChartItem;

  /**
   * Built during field initialization with this frame as owner, before the constructor body runs;
   * constructXMenu later styles it and loads its items.
   */
  private XMenu xMenu = new XMenu(this);

  private JMenuItem animateMenuitem;
  /**
   * Null means no animation is running; the Animate tabs item uses this to choose between start
   * and stop.
   */
  private AnimationX animation = null;
  
  private JMenuItem explorerMenuitem;
  private JMenuItem toolbarMenuitem;
  private JMenuItem statusBarMenuitem;
  private JMenuItem welcomeMenuitem;
  
  private SqlExplorerDlg explorerDlg = null;
  
  private boolean doIcons = false;

////////////////////////////////////////////////////////////////////////////////////////////////
  // tools\
  private void constructToolsMenu(JMenuBar menuBar, final Font menuFont)
  {
    JMenu toolMenu = new JMenu("Tools");
    toolMenu.setFont(menuFont);
    // Menu events go to this frame, as for every menu built here.
    toolMenu.addMenuListener(this);
    toolMenu.getAccessibleContext().setAccessibleDescription(
      "The Tools menu");
    
    AbstractAction action = new AbstractAction("Import file or URL...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new ImportDlg2(getClient(), true).setVisible(true);
      }
    };			
    JMenuItem importMenuItem = new JMenuItem(action);
    importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, metaMask));
    importMenuItem.setFont(menuFont);
    toolMenu.add(importMenuItem);

    
    action = new AbstractAction("Export table...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        exportDlg();
      }
    };			
    JMenuItem exportMenuItem = new JMenuItem(action);
    exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, metaMask));
    exportMenuItem.setFont(menuFont);
    toolMenu.add(exportMenuItem);

///////////////////////////
    toolMenu.addSeparator();
///////////////////////////

    action = new AbstractAction("Generate a reference table...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        referenceTableDlg();
      }
    };			
    JMenuItem referenceMenuitem = new JMenuItem(action);
    referenceMenuitem.setFont(menuFont);
    toolMenu.add(referenceMenuitem);  

    action = new AbstractAction("Calculate column statistics...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new CalculateMeanMedianDlg(getClient()).setVisible(true);
      }
    };			
    medianMenuItem = new JMenuItem(action);
    medianMenuItem.setFont(menuFont);
    toolMenu.add(medianMenuItem);

///////////////////////////
    toolMenu.addSeparator();
///////////////////////////

    action = new AbstractAction("Fit a line...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new FitLineDlg(getClient()).setVisible(true);
      }
    };			
    lineFitMenuItem = new JMenuItem(action);
    lineFitMenuItem.setFont(menuFont);
    toolMenu.add(lineFitMenuItem);
    
    action = new AbstractAction("Fit a quadratic curve...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new FitQuadraticDlg(getClient()).setVisible(true);
      }
    };			
    quadraticFitMenuItem = new JMenuItem(action);
    quadraticFitMenuItem.setFont(menuFont);
    toolMenu.add(quadraticFitMenuItem);

    action = new AbstractAction("Fit an exponential curve...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new FitExponentialDlg(getClient()).setVisible(true);
      }
    };			
    exponentialFitMenuItem = new JMenuItem(action);
    exponentialFitMenuItem.setFont(menuFont);
    toolMenu.add(exponentialFitMenuItem);

///////////////////////////
    toolMenu.addSeparator();
///////////////////////////

    action = new AbstractAction("Calculate a moving average...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MovingAverageDlg(getClient()).setVisible(true);
      }
    };			
    averageMenuItem = new JMenuItem(action);
    averageMenuItem.setFont(menuFont);
    toolMenu.add(averageMenuItem);

////////////////////////
      action = new AbstractAction("Calculate first differences...")
      {
        public void actionPerformed(ActionEvent ev)
        {
          new FirstDifferenceDlg(getClient()).setVisible(true);
        }
      };			
      differenceMenuItem = new JMenuItem(action);
      differenceMenuItem.setFont(menuFont);
      toolMenu.add(differenceMenuItem);
      
      action = new AbstractAction("Interpolate for missing values...")
      {
        public void actionPerformed(ActionEvent ev)
        {
          // With no selected table pane the action does nothing. Interpolation needs a primary
          // key, so without one a message is shown instead of the dialog.
          TablePane tp = getSelectedTablePane();
          if (tp == null)
            return;
          if (!tp.hasPrimaryKey())
          {
            Utilities.showMessage("", "Interpolation requires a table with a primary key.  "
              + "Use \"Database | Add auto_increment column...\" to make one.", getThis());
          }
          else
            new InterpolateDlg(getClient()).setVisible(true);
        }
      };			
      interpolateMenuItem = new JMenuItem(action);
      interpolateMenuItem.setFont(menuFont);
      toolMenu.add(interpolateMenuItem);
//////////////////////////

    toolMenu.addSeparator();
/////////////////////////////

    action = new AbstractAction("Transpose table...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new TransposeDlg(getClient()).setVisible(true);
      }
    };			
    transposeMenuItem = new JMenuItem(action);
    transposeMenuItem.setFont(menuFont);
    toolMenu.add(transposeMenuItem);

    action = new AbstractAction("Consolidate columns...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new ConsolidateColumnsDlg(getClient()).setVisible(true);
      }
    };			
    consolidateMenuItem = new JMenuItem(action);
    consolidateMenuItem.setFont(menuFont);
    toolMenu.add(consolidateMenuItem);

    action = new AbstractAction("Calculate cross tabs...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new CrossTabDlg(getClient()).setVisible(true);
      }
    };			
    pivotMenuitem = new JMenuItem(action);
    pivotMenuitem.setFont(menuFont);
    toolMenu.add(pivotMenuitem);

///////////////////////////////////////

    menuBar.add(toolMenu);
  }

  // Charts\
  private void contructChartsMenu(JMenuBar menuBar, final Font menuFont)
  {
    JMenu chartsMenu = new JMenu("Charts");
    chartsMenu.setFont(menuFont);
    chartsMenu.addMenuListener(this);
    chartsMenu.getAccessibleContext().setAccessibleDescription(
      "The Charts menu");

    AbstractAction action = new AbstractAction("  Line...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeALineChartDlg2(getClient(), false).setVisible(true);      
      }
    };			
    lineChartItem = new JMenuItem(action);
    // Icons are loaded from the classpath only when doIcons is set; it starts false, so by default
    // the chart items are text only.
    if (doIcons)
      lineChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/line.png")));
    lineChartItem.setFont(menuFont);
    chartsMenu.add(lineChartItem);

    action = new AbstractAction("  XY...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAnXYChartDlg2(getClient(), false).setVisible(true);      
      }
    };			
    xyChartItem = new JMenuItem(action);
    if (doIcons)
      xyChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/xy.png")));
    xyChartItem.setFont(menuFont);
    chartsMenu.add(xyChartItem);

    action = new AbstractAction("  Bar...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeABarChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    barChartItem = new JMenuItem(action);
    if (doIcons)
      barChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/bar.png")));
    barChartItem.setFont(menuFont);
    chartsMenu.add(barChartItem);

    action = new AbstractAction("  Rotated Bar...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeARotatedBarChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    rotatedBarChartItem = new JMenuItem(action);
    rotatedBarChartItem.setFont(menuFont);
    if (doIcons)
      rotatedBarChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/rotatedbar.png")));
    chartsMenu.add(rotatedBarChartItem);

    action = new AbstractAction("  Stacked Bar...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAStackedBarChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    stackedBarChartItem = new JMenuItem(action);
    if (doIcons)
      stackedBarChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/stackedbar.png")));
    stackedBarChartItem.setFont(menuFont);
    chartsMenu.add(stackedBarChartItem);

    action = new AbstractAction("  Area...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAnAreaChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    JMenuItem areaChartItem = new JMenuItem(action);
    if (doIcons)
      areaChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/area.png")));
    areaChartItem.setFont(menuFont);
    chartsMenu.add(areaChartItem);

    new JMenuItem (action).setFont(menuFont);

    action = new AbstractAction("  Pie...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // Both conditions must hold to return: with no previous table, the chart dialog opens only
        // if showNoTable returns true.
        if (getPreviousTable() == null)
          if (!showNoTable("<html>You need a table open to make a Pie Chart this way.</html>"))
            return;
        new MakeAPieChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    pieChartItem = new JMenuItem(action);
    if (doIcons)
      pieChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/pie.png")));
    pieChartItem.setFont(menuFont);
    chartsMenu.add(pieChartItem);

    action = new AbstractAction("  Histogram...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        if (getPreviousTable() == null)
          if (!showNoTable("<html>You need a table open to make a Histogram this way.</html>"))
            return;
        new MakeAHistogramDlg2(getClient(), false).setVisible(true);
      }
    };			
    JMenuItem histogramItem = new JMenuItem(action);
    if (doIcons)
      histogramItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/histo.png")));
    histogramItem.setFont(menuFont);
    chartsMenu.add(histogramItem);

    action = new AbstractAction("  Earth Chart...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAnEarthChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    earthChartItem = new JMenuItem(action);
    if (doIcons)
      earthChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/earth.png")));
    earthChartItem.setFont(menuFont);
    chartsMenu.add(earthChartItem);

    menuBar.add(chartsMenu);
  }

////////////////////////////////////////////////////////////////////////////////////////////////
  // X\
  private void constructXMenu(JMenuBar menuBar, final Font menuFont)
  {
    xMenu.setFont(menuFont);
    xMenu.addMenuListener(this);
    xMenu.getAccessibleContext().setAccessibleDescription(
      "The X Menu");
    // The default menu is created only when the file is absent; load is called on the same path in
    // both cases.
    File f = new File(getSysDir(), "xmenu.menu");
    if (!f.exists())
      OutOfTheBoxExperience.createXMenu(this);
    xMenu.load(f);

    menuBar.add(xMenu);
  }

////////////////////////////////////////////////////////////////////////////////////////////////
  // view\
  private void constructViewMenu(JMenuBar menuBar, final Font menuFont)
  {
    JMenu winMenu = new JMenu("View");
    winMenu.setFont(menuFont);
    winMenu.addMenuListener(this);
    winMenu.setMnemonic(KeyEvent.VK_V);
    winMenu.getAccessibleContext().setAccessibleDescription(
      "The view menu");

    AbstractAction action = new AbstractAction("Show SQL Popup")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        // The dialog is built once, with the query pane selected at that moment, and reused
        // afterward. Later clicks only toggle its visibility and do not pass the newly selected
        // pane. qp may be null when no query pane is selected.
        if (explorerDlg == null)
        {
          explorerDlg = new SqlExplorerDlg(JavaClient.this.getClient(), qp);
          explorerDlg.setVisible(true);
        }
        else
          explorerDlg.setVisible(!explorerDlg.isVisible());
      }
    };			
    explorerMenuitem = new JMenuItem(action);
    explorerMenuitem.setFont(menuFont);
    explorerMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, metaMask));
    winMenu.add(explorerMenuitem);

    action = new AbstractAction("Hide Toolbar")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // Toggles rather than hides, and the item label is not changed here, so it reads "Hide
        // Toolbar" in both states. The status bar item below behaves the same way.
        toolPanel.setVisible(!toolPanel.isVisible());
      }
    };			
    toolbarMenuitem = new JMenuItem(action); 
    toolbarMenuitem .setFont(menuFont);
    winMenu.add(toolbarMenuitem);  

    action = new AbstractAction("Hide Status Bar")
    {
      public void actionPerformed(ActionEvent ev)
      {
        statusBar.setVisible(!statusBar.isVisible());
      }
    };			
    statusBarMenuitem = new JMenuItem(action); 
    statusBarMenuitem.setFont(menuFont);
    winMenu.add(statusBarMenuitem);  

    action = new AbstractAction("Hide Welcome")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // The flag is flipped before the scan so both branches and the fallback below see the new
        // state. Only the first WelcomePane tab is handled, and the return right after it means
        // the loop index is never used after remove shifts the remaining tabs.
        showWelcome = !showWelcome;
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
        {
          // Every tab component is cast to EntrancePane, so a tab of any other type makes this
          // throw ClassCastException.
          EntrancePane ep = (EntrancePane) tabbedPane.getComponentAt(i);
          if (ep instanceof WelcomePane)
          {
            if (!showWelcome)
            {
              tabbedPane.remove(i);
              ep.close();
            }
            else
              tabbedPane.setSelectedIndex(i);
            return;
          }
        }
        // Reached only when no welcome tab exists. When showing was just turned on, a null from
        // welcomeHTMLPane means no page could be opened and the user is told.
        if (showWelcome && welcomeHTMLPane() == null)
          Utilities.showMessage("", "Sorry, could not find a \"welcome.html\" to open.", getClient());
      }
    };			
    welcomeMenuitem = new JMenuItem(action); 
    welcomeMenuitem.setFont(menuFont);
    winMenu.add(welcomeMenuitem);
    
    winMenu.addSeparator();
    
    action = new AbstractAction("Animate tabs...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // Whether animation is null picks start or stop, so startAnimation and stopAnimation must
        // keep that field in step with the label set below.
        if (animation == null)
        {
          EntranceDialog dlg = new AnimationSetupDlg(getClient());
          dlg.setVisible(true);
          // Reading isOk right after setVisible relies on the dialog blocking until it is closed;
          // on cancel nothing starts and the label stays as it is.
          if (!dlg.isOk())
            return;
          startAnimation();
          animateMenuitem.setText("Stop animation...");
        }
        else
        {
          stopAnimation();
          animateMenuitem.setText("Animate tabs...");
        }
      }
    };
			
    animateMenuitem = new JMenuItem(action);
    animateMenuitem.setFont(menuFont);
    winMenu.add(animateMenuitem);
    
    action = new AbstractAction("Run this repeatedly...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        final RerunDlg dlg = new RerunDlg(JavaClient.this.getClient(), getSelectedQueryPane());
        // The change handler is called directly here with a null event, so stateChanged must not
        // read its argument. It runs after the dialog is built and before it is shown.
        stateChanged(null);
        dlg.setVisible(true);
      }
    };
			
    rerunMenuitem = new JMenuItem(action);
    rerunMenuitem.setFont(menuFont);
    // The item is always built and held in the field, but it and its separator appear in the menu
    // only when isIDE is true.
    if (isIDE())
    {
      winMenu.add(rerunMenuitem);
      winMenu.addSeparator();
    }
			
//////////////////////////////////
    action = new AbstractAction("Pan charts left")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp != null)
          qp.panLeft();
      }
    };
    JMenuItem mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    // The pan accelerators use a fixed Alt modifier rather than metaMask. Each pan action is
    // ignored when no query pane is selected.
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK));			

    action = new AbstractAction("Pan charts right")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp != null)
          qp.panRight();
      }
    };
    mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK));			

    action = new AbstractAction("Pan charts down")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp != null)
          qp.panDown();
      }
    };
    mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK));			

    action = new AbstractAction("Pan charts up")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp != null)
          qp.panUp();
      }
    };
    mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK));			
    //////////////////////////////////

    menuBar.add(winMenu);
  }
}
