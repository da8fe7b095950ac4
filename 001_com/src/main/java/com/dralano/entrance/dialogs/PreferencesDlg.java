/*
 * A settings dialog that previews table and SQL-editor changes live on real components, then
 * commits them to the client on Ok or reverts them on Cancel. The constructor chooses the
 * components to preview from the client's selected tab: the tab's own table or SQL editor if it
 * has one, otherwise scratch components seeded from the client's defaults. It then fills the
 * controls through modelInit, tablesInit and sqlInit. Control listeners write each change straight
 * onto jTable, sqlText, resultsText and the static colors of EntranceCellRenderer.
 * okButtonActionPerformed copies the previewed state into the client's table defaults, editor
 * style and preferences, while Cancel reloads the components from those same defaults and puts
 * back the saved renderer colors.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntranceCellRenderer;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.reports.Report;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/** * Dialog for editing table, SQL editor and miscellaneous preferences,
 * including the colors used for the various elements of SQL statements.
 *
 * @see EntranceDialog
 */
public class PreferencesDlg extends EntranceDialog {
	/**
	 * Controls built by initComponents. Each field ending in ColorPanel is a swatch whose
	 * background is the chosen color, and the Ok handler reads the colors back from these
	 * backgrounds rather than from any separate state.
	 */
	private JButton backgroundButton;
	private JPanel backgroundColorPanel;
	private JTextField browserText;
	private JButton cancelButton;
	private JButton commentsButton;
	private JPanel commentsColorPanel;
	private JTextField fetchText;
	private JButton gridsColorButton;
	private JPanel gridsColorPanel;
	private JCheckBox gridsHorizontalCheck;
	private JPanel gridsPanel;
	private JCheckBox gridsVerticalCheck;
	private JComboBox headingFontCombo;
	private JPanel headingPanel;
	private JComboBox headingSizeCombo;
	private JComboBox headingStyleCombo;
	private JButton headingTextColorButton;
	private JPanel headingTextColorPanel;
	private JButton identifiersButton;
	private JPanel identifiersColorPanel;
	private JLabel interCellLabel;
	private JSlider interCellSlider;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JButton keywordsButton;
	private JPanel keywordsColorPanel;
	private JComboBox localeCombo;
	private JButton okButton;
	private JButton resetButton;
	private JButton resultsButton;
	private JPanel resultsColorPanel;
	private JLabel rowHeightLabel;
	private JSlider rowHeightSlider;
	private JButton rowsBackgroundButton;
	private JPanel rowsBackgroundPanel;
	private JComboBox rowsFontCombo;
	private JButton rowsHighlightButton;
	private JPanel rowsHighlightColorPanel;
	private JPanel rowsPanel;
	private JComboBox rowsSizeCombo;
	private JComboBox rowsStyleCombo;
	private JButton rowsTextColorButton;
	private JPanel rowsTextColorPanel;
	private JPanel spacingPanel;
	private JComboBox sqlFontCombo;
	private JComboBox sqlSizeCombo;
	private JComboBox sqlStyleCombo;
	private JButton stringsButton;
	private JPanel stringsColorPanel;
	private JTabbedPane tabbedPane;
	/**
	 * Despite its name this is the panel of the Misc tab, holding the browser, fetch-size,
	 * VARCHAR-limit and locale controls.
	 */
	private JPanel varcharLimitText;
	private JTextField varcharText;
	/**
	 * The table that the Tables-tab controls change live: either the selected TablePane's own
	 * table or a scratch table seeded from the client's table defaults; Ok copies its settings
	 * into those defaults.
	 */
	JTable jTable;
	/**
	 * The component that the SQL-tab controls change live: the selected QueryPane's SQL editor, or
	 * a scratch text field seeded from the client's editor style; Ok copies its font and colors
	 * into that style.
	 */
	JTextComponent sqlText;
	/**
	 * Receives the same SQL-tab font and color previews as sqlText, so both always carry the same
	 * settings.
	 */
	JTextComponent resultsText;
	/**
	 * Non-null only when the dialog opened over a TablePane; the rows-background handler tests it
	 * before recoloring the scroll pane.
	 */
	JScrollPane jScrollPane;
	/**
	 * Values of the class-wide EntranceCellRenderer colors as tablesInit last found them, which
	 * Cancel writes back after the previews have changed those static fields.
	 */
	Color oldHighlightColor;
	Color oldNormalColor;
	/**
	 * Gates the console traces in modelInit and the reset handler.
	 */
	private boolean debug =
		false;
	
	/** * Creates the preferences dialog.
	 *
	 * @param client the owning client
	 */
	public PreferencesDlg(JavaClient client) {
		super( client, true);
		// getClient returns this field, and the listeners added later in modelInit reach the
		// client through it.
		this.client = client;
		// Must run before anything else touches the controls: it creates every field that
		// modelInit fills and registers the combo listeners that will fire during that filling.
		initComponents();
		jScrollPane = null;
		// The tab showing when the dialog opens decides whether previews land on visible
		// components or on invisible scratch copies.
		Component component = client.getTabbedPane().getSelectedComponent();
		if ( component instanceof TablePane ) {
			TablePane tablePane = ( TablePane) component;
			// Previewing on the tab's own table makes every slider and color change visible at
			// once; Cancel undoes it by copying the defaults back in.
			jTable = tablePane.getJTable();
			jScrollPane = tablePane.getJScrollPane();
		} else {
			// With no table tab selected, a scratch table copied from the client's table defaults
			// stands in, so previews have somewhere to go and Ok can still copy its settings back.
			jTable = new JTable();
			client.copyTableSettings( jTable, client.getTableDefaults());
		}
		if ( component instanceof QueryPane ) {
			// Only this branch previews SQL changes on a visible editor. The paired results
			// component is a fresh JEditorPane that this class never adds to any container.
			sqlText = ((QueryPane) component).getSqlEditor();
			resultsText = new JEditorPane();
		} else {
			// Both text components are fresh and seeded from the client's editor style, so the
			// SQL-tab controls start from the saved style.
			sqlText = new JTextField();
			resultsText = new JTextField();
			client.copyEditorSettings( sqlText, client.getEditorStyle());
			client.copyEditorSettings( resultsText, client.getEditorStyle());
		}
		// Has to follow the jTable and sqlText assignments. Selecting items in the font, size and
		// style combos fires their action listeners, which write to those fields.
		modelInit( jTable, sqlText);
		// Every available locale is wrapped so the combo sorts and shows them by
		// "country:language" text.
		Locale[] ls = Locale.getAvailableLocales();
		comparableLocale[] cls = new comparableLocale[ls.length];
		for ( int i = 0; i < ls.length; i++) cls[i] = new comparableLocale( ls[i]);
		Arrays.sort( cls);
		Utilities.initCombo( localeCombo, cls);
		// The search keeps the last match. If the client's locale is not among the available
		// locales, index stays -1 and the combo keeps whatever selection Utilities.initCombo left.
		int index = -1;
		// ls and cls have the same length, but after sorting their orders differ, so only the cls
		// order matches the combo's item order.
		for ( int i = 0; i < ls.length; i++)
			if ( cls[i].getLocale().equals( client.getEntranceLocale())) index = i;
		if ( index > -1) localeCombo.setSelectedIndex( index);
		setTitle( "Entrance Preferences");
		center();
		// The Ok button's own listener, registered in initComponents, does the committing.
		// Cancel's listener is registered in modelInit.
		setupOkButton( okButton);
		setupCancelButton( cancelButton);
	}
	/** Returns the table whose settings are being edited.
	 *
	 */
	public JTable getJTable() {
		// Read by the Cancel listener, which copies the saved table defaults back into this table.
		return jTable;
	}
	/** Returns the SQL text component whose settings are being edited.
	 *
	 * @return the SQL text component
	 */
	public JTextComponent getJTextComponent() {
		// Read by the Cancel listener and the Ok handler. Ok takes the font and colors for the
		// shared editor style from this component.
		return sqlText;
	}
	/** Loads the current settings into the dialog controls.
	 */
	private void modelInit( JTable table, JTextComponent component) {
		// Each init reads the current state from the components it is handed. The reset handler
		// reuses them with fresh Swing components to load default values.
		tablesInit( table);
		sqlInit( component);
		if ( debug ) System.out.println( "browserText=" + getClient().getBrowserString());
		browserText.setText( getClient().getBrowserString());
		// Shown as plain decimal text, which the Ok handler parses back with Integer.parseInt.
		// Text that fails to parse blocks Ok.
		fetchText.setText( Integer.toString( getClient().getRowsToFetch()));
		varcharText.setText( Integer.toString( Report.getDefaultVarcharLimit()));
		// The Cancel listener is registered here and not in initComponents, so it is attached once
		// per dialog, after the controls exist.
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				// Only the Ok handler sets itsOk to true. Cancel leaves it false before disposing.
				itsOk = false;
				// Reloading the table from the client's table defaults and the SQL component from the
				// editor style undoes the live previews. The two static renderer colors go back to
				// the values last saved by tablesInit.
				getClient().copyTableSettings( getJTable(), getClient().getTableDefaults());
				getClient().copyEditorSettings( getJTextComponent(), getClient().getEditorStyle());
				// These static fields are shared by the whole class, so the saved values must be
				// restored here or the previewed colors would stay in effect after Cancel.
				EntranceCellRenderer.highlightColor = oldHighlightColor;
				EntranceCellRenderer.normalColor = oldNormalColor;
				dispose();
			}
		});
	}
	private void tablesInit( JTable table) {
		// Allowed spacing is 0 to 10. A JSlider clamps an out-of-range value, so a table spacing
		// of 12 puts the slider at 10 while the label below still reads 12.
		interCellSlider.setMinimum( 0);
		interCellSlider.setMaximum( 10);
		// This sets the value before the change listener exists, so loading the slider does not
		// write anything back to the table.
		interCellSlider.setValue( table.getIntercellSpacing().width);
		interCellLabel.setText( Integer.toString( table.getIntercellSpacing().width));
		interCellSlider.getAccessibleContext().setAccessibleName( "JavaClient.intercell_spacing");
		// Each move applies the value to both axes of the spacing. The slider only ever reads the
		// horizontal width, so a table with different axes loads from its width alone.
		interCellSlider.addChangeListener(
			new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					int width = ((JSlider) e.getSource()).getValue();
					interCellLabel.setText( Integer.toString( width));
					table.setIntercellSpacing( new Dimension( width, width));
					table.repaint();
				}
			}
		);
		// Allowed row heights are 5 to 100 pixels, clamped the same way as the spacing slider.
		rowHeightSlider.setMinimum( 5);
		rowHeightSlider.setMaximum( 100);
		rowHeightSlider.setValue( table.getRowHeight());
		rowHeightSlider.getAccessibleContext().setAccessibleName( "JavaClient.row_height");
		rowHeightLabel.setText( Integer.toString( table.getRowHeight()));
		rowHeightSlider.addChangeListener(
			new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					int height = ((JSlider) e.getSource()).getValue();
					rowHeightLabel.setText( Integer.toString( height));
					table.setRowHeight( height);
					// The header's current size is written back unchanged before updateUI rebuilds
					// the table's look, so the row-height change shows at once.
					Dimension dim = table.getTableHeader().getSize();
					table.getTableHeader().setSize( dim.width, dim.height);
					table.updateUI();
				}
			}
		);
		// Each swatch starts with the color the preview target currently uses, so an unchanged
		// swatch commits the existing color on Ok.
		headingTextColorPanel.setBackground( table.getTableHeader().getForeground());
		rowsTextColorPanel.setBackground( table.getForeground());
		// The rows background and highlight swatches read the static renderer colors, not the
		// table, because cell painting is left to the renderer.
		rowsBackgroundPanel.setBackground( EntranceCellRenderer.normalColor);
		rowsHighlightColorPanel.setBackground( EntranceCellRenderer.highlightColor);
		gridsColorPanel.setBackground( table.getGridColor());
		// tablesInit also runs from Reset, so after a reset these fields hold the reset colors,
		// and a later Cancel restores those rather than the colors in use when the dialog opened.
		oldHighlightColor = EntranceCellRenderer.highlightColor;
		oldNormalColor = EntranceCellRenderer.normalColor;
		// Selecting a family fires the combo's listener. While the size combo still holds only its
		// initial "0" item, fontFromCombos returns null and the table keeps its font.
		Font font = table.getTableHeader().getFont();
		EntranceDialog.loadFontCombo( headingFontCombo);
		headingFontCombo.setSelectedItem( font.getFamily());
		Font rowFont = table.getFont();
		EntranceDialog.loadFontCombo( rowsFontCombo);
		rowsFontCombo.setSelectedItem( rowFont.getFamily());
		// Each size or style selection below fires a listener that rebuilds the whole font from
		// all three combos. The last of them, selectStyle, leaves the table with a font matching
		// its original family, size and style.
		int size = font.getSize();
		EntranceDialog.loadSizeCombo( headingSizeCombo);
		String sizeString = Integer.toString( size);
		headingSizeCombo.setSelectedItem( sizeString);
		// A non-editable JComboBox only selects an item that is already in its list. If the size
		// is missing, the selection stays elsewhere or null.
		String item = (String) headingSizeCombo.getSelectedItem();
		// In that case the exact size is appended and selected. For example, a 13-point header
		// font with no "13" entry gets "13" added at the end of the list.
		if ( item == null || !sizeString.equals( item)) {
			headingSizeCombo.addItem( sizeString);
			headingSizeCombo.setSelectedItem( sizeString);
		}
		int rowSize = rowFont.getSize();
		EntranceDialog.loadSizeCombo( rowsSizeCombo);
		String rowSizeString = Integer.toString( rowSize);
		rowsSizeCombo.setSelectedItem( rowSizeString);
		// The row-font size follows the same rule: a size missing from the loaded list is
		// appended, so the combo always shows the table's real size.
		String rowItem = (String) rowsSizeCombo.getSelectedItem();
		if ( rowItem == null || !rowSizeString.equals( rowItem)) {
			rowsSizeCombo.addItem( rowSizeString);
			rowsSizeCombo.setSelectedItem( rowSizeString);
		}
		// Styles are selected by text here, but fontFromCombos maps them by index. The two agree
		// only if the style combo lists Plain, Bold, Italic and Bold Italic in that order.
		EntranceDialog.loadStyleCombo( headingStyleCombo);
		selectStyle( font.getStyle(), headingStyleCombo);
		EntranceDialog.loadStyleCombo( rowsStyleCombo);
		selectStyle( rowFont.getStyle(), rowsStyleCombo);
		// The check boxes only reflect the current grid flags here. Their listeners apply clicks
		// directly to jTable.
		gridsHorizontalCheck.setSelected( table.getShowHorizontalLines());
		gridsVerticalCheck.setSelected( table.getShowVerticalLines());
	}
	private void sqlInit( JTextComponent component) {
		// Only the font comes from the component passed in. Reset passes a fresh JTextField, so
		// Reset restores the Swing default font while the color swatches below are reloaded from
		// the saved style.
		Font font = component.getFont();
		EntranceDialog.loadFontCombo( sqlFontCombo);
		sqlFontCombo.setSelectedItem( font.getFamily());
		EntranceDialog.loadSizeCombo( sqlSizeCombo);
		String sizeString = Integer.toString( font.getSize());
		// A size missing from the loaded list is appended and selected, exactly as for the table
		// combos.
		sqlSizeCombo.setSelectedItem( sizeString);
		String item = (String) sqlSizeCombo.getSelectedItem();
		if ( item == null || !sizeString.equals( item)) {
			sqlSizeCombo.addItem( sizeString);
			sqlSizeCombo.setSelectedItem( sizeString);
		}
		EntranceDialog.loadStyleCombo( sqlStyleCombo);
		selectStyle( font.getStyle(), sqlStyleCombo);
		// The swatches come from the client's shared editor style, not from the component.
		// Swatches changed in this dialog but not yet committed are therefore replaced by the last
		// saved colors.
		SharedSourceStyle style = getClient().getEditorStyle();
		keywordsColorPanel.setBackground( style.getStyle( TokenType.KEYWORD).getFontColor());
		identifiersColorPanel.setBackground( style.getStyle( TokenType.ID).getFontColor());
		// One swatch each stands for strings and comments. It loads from the single-quote string
		// and block comment styles, and Ok writes it to both quote forms and both comment forms.
		stringsColorPanel.setBackground( style.getStyle( TokenType.SINGLE_QUOTE_STRING).getFontColor());
		commentsColorPanel.setBackground( style.getStyle( TokenType.BLOCK_COMMENT).getFontColor());
		resultsColorPanel.setBackground( style.getStyle( TokenType.RESULT).getFontColor());
		backgroundColorPanel.setBackground( style.getBackground());
	}
	private void selectStyle( int style, JComboBox combo) {
		// Font style bits are PLAIN 0, BOLD 1 and ITALIC 2, so a bold italic font has style 3 and
		// matches the third case. Any other value falls through to "Plain".
		switch( style) {
			case Font.BOLD:
				combo.setSelectedItem( "Bold");
				break;
			case Font.ITALIC:
				combo.setSelectedItem( "Italic");
				break;
			case (Font.BOLD+Font.ITALIC):
				combo.setSelectedItem( "Bold Italic");
				break;
			case Font.PLAIN:
			default:
				combo.setSelectedItem( "Plain");
				break;
		}
	}
	
	/** This method is called from within the constructor to 
	 * initialize the form. 
	 */
	private void initComponents() {
		tabbedPane = new JTabbedPane();
		jPanel1 = new JPanel();
		headingPanel = new JPanel();
		jLabel1 = new JLabel();
		headingFontCombo = new JComboBox();
		headingSizeCombo = new JComboBox();
		headingTextColorPanel = new JPanel();
		headingTextColorButton = new JButton();
		headingStyleCombo = new JComboBox();
		rowsPanel = new JPanel();
		jLabel2 = new JLabel();
		rowsTextColorButton = new JButton();
		rowsTextColorPanel = new JPanel();
		rowsBackgroundButton = new JButton();
		rowsBackgroundPanel = new JPanel();
		rowsFontCombo = new JComboBox();
		rowsSizeCombo = new JComboBox();
		rowsStyleCombo = new JComboBox();
		rowsHighlightButton = new JButton();
		rowsHighlightColorPanel = new JPanel();
		gridsPanel = new JPanel();
		gridsVerticalCheck = new JCheckBox();
		gridsHorizontalCheck = new JCheckBox();
		gridsColorButton = new JButton();
		gridsColorPanel = new JPanel();
		spacingPanel = new JPanel();
		jLabel3 = new JLabel();
		jLabel5 = new JLabel();
		rowHeightSlider = new JSlider();
		rowHeightLabel = new JLabel();
		interCellSlider = new JSlider();
		interCellLabel = new JLabel();
		varcharLimitText = new JPanel();
		jLabel6 = new JLabel();
		browserText = new JTextField();
		fetchText = new JTextField();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		varcharText = new JTextField();
		jLabel9 = new JLabel();
		localeCombo = new JComboBox();
		jPanel2 = new JPanel();
		keywordsColorPanel = new JPanel();
		keywordsButton = new JButton();
		backgroundButton = new JButton();
		backgroundColorPanel = new JPanel();
		jLabel4 = new JLabel();
		sqlFontCombo = new JComboBox();
		sqlSizeCombo = new JComboBox();
		sqlStyleCombo = new JComboBox();
		identifiersButton = new JButton();
		identifiersColorPanel = new JPanel();
		stringsButton = new JButton();
		stringsColorPanel = new JPanel();
		commentsButton = new JButton();
		commentsColorPanel = new JPanel();
		resultsColorPanel = new JPanel();
		resultsButton = new JButton();
		cancelButton = new JButton();
		okButton = new JButton();
		resetButton = new JButton();
		// Closing the window disposes the dialog directly, so the Cancel listener's revert runs
		// only when Cancel is pressed.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		headingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Heading"));
		headingPanel.setForeground(new Color(153, 153, 255));
		jLabel1.setText("Font");
		// Every combo's initial items stand in until tablesInit, sqlInit or the constructor load
		// the real choices.
		headingFontCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		// Combo listeners are registered before any items are loaded. From then on, every
		// programmatic selection in tablesInit and sqlInit also reaches these handlers.
		headingFontCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				headingFontComboActionPerformed(evt);
			}
		});
		// The single "0" item matters: fontFromCombos treats size 0 as no size and returns null,
		// so no font is applied before real sizes are loaded.
		headingSizeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0" }));
		headingSizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				headingSizeComboActionPerformed(evt);
			}
		});
		headingTextColorPanel.setBackground(new Color(204, 204, 255));
		headingTextColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout headingTextColorPanelLayout = new GroupLayout(headingTextColorPanel);
		headingTextColorPanel.setLayout( headingTextColorPanelLayout);
		headingTextColorPanelLayout.setHorizontalGroup(
			headingTextColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		headingTextColorPanelLayout.setVerticalGroup(
			headingTextColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		headingTextColorButton.setText("Text Color...");
		headingTextColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				headingTextColorButtonActionPerformed(evt);
			}
		});
		headingStyleCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		headingStyleCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				headingStyleComboActionPerformed(evt);
			}
		});
		GroupLayout headingPanelLayout = new GroupLayout(headingPanel);
		headingPanel.setLayout( headingPanelLayout);
		headingPanelLayout.setHorizontalGroup(
			headingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( headingPanelLayout.createSequentialGroup()
					.addGroup( headingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING, false)
						.addGroup( headingPanelLayout.createSequentialGroup()
							.addComponent( headingTextColorButton)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( headingTextColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addGroup( headingPanelLayout.createSequentialGroup()
							.addComponent( jLabel1)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( headingFontCombo, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( headingSizeCombo, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( headingStyleCombo, 0, -1, Short.MAX_VALUE)))
					.addContainerGap( 97, Short.MAX_VALUE))
		);
		headingPanelLayout.setVerticalGroup(
			headingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( headingPanelLayout.createSequentialGroup()
					.addGroup( headingPanelLayout.createParallelGroup( GroupLayout.Alignment.BASELINE)
						.addComponent( jLabel1)
						.addComponent( headingFontCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( headingSizeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( headingStyleCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addGroup( headingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING, false)
						.addComponent( headingTextColorButton, -1, -1, Short.MAX_VALUE)
						.addComponent( headingTextColorPanel, -1, -1, Short.MAX_VALUE))
					.addContainerGap())
		);
		rowsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Rows"));
		jLabel2.setText("Font");
		rowsTextColorButton.setText("Text Color...");
		rowsTextColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rowsTextColorButtonActionPerformed(evt);
			}
		});
		rowsTextColorPanel.setBackground(new Color(204, 204, 255));
		rowsTextColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout rowsTextColorPanelLayout = new GroupLayout(rowsTextColorPanel);
		rowsTextColorPanel.setLayout( rowsTextColorPanelLayout);
		rowsTextColorPanelLayout.setHorizontalGroup(
			rowsTextColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		rowsTextColorPanelLayout.setVerticalGroup(
			rowsTextColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		rowsBackgroundButton.setText("Background...");
		rowsBackgroundButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rowsBackgroundButtonActionPerformed(evt);
			}
		});
		rowsBackgroundPanel.setBackground(new Color(204, 204, 255));
		rowsBackgroundPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout rowsBackgroundPanelLayout = new GroupLayout(rowsBackgroundPanel);
		rowsBackgroundPanel.setLayout( rowsBackgroundPanelLayout);
		rowsBackgroundPanelLayout.setHorizontalGroup(
			rowsBackgroundPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 45, Short.MAX_VALUE)
		);
		rowsBackgroundPanelLayout.setVerticalGroup(
			rowsBackgroundPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		rowsFontCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		rowsFontCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rowsFontComboActionPerformed(evt);
			}
		});
		rowsSizeCombo.setModel(new DefaultComboBoxModel(new String[] { "0" }));
		rowsSizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rowsSizeComboActionPerformed(evt);
			}
		});
		rowsStyleCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		rowsStyleCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rowsStyleComboActionPerformed(evt);
			}
		});
		rowsHighlightButton.setText("Highlight...");
		rowsHighlightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rowsHighlightButtonActionPerformed(evt);
			}
		});
		rowsHighlightColorPanel.setBackground(new Color(204, 204, 255));
		rowsHighlightColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout rowsHighlightColorPanelLayout = new GroupLayout(rowsHighlightColorPanel);
		rowsHighlightColorPanel.setLayout( rowsHighlightColorPanelLayout);
		rowsHighlightColorPanelLayout.setHorizontalGroup(
			rowsHighlightColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 45, Short.MAX_VALUE)
		);
		rowsHighlightColorPanelLayout.setVerticalGroup(
			rowsHighlightColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		GroupLayout rowsPanelLayout = new GroupLayout(rowsPanel);
		rowsPanel.setLayout( rowsPanelLayout);
		rowsPanelLayout.setHorizontalGroup(
			rowsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( rowsPanelLayout.createSequentialGroup()
					.addComponent( jLabel2)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( rowsFontCombo, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( rowsSizeCombo, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( rowsStyleCombo, 0, 76, Short.MAX_VALUE)
					.addContainerGap( 116, Short.MAX_VALUE))
				.addGroup( rowsPanelLayout.createSequentialGroup()
					.addGap( 9, 9, 9)
					.addGroup( rowsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addGroup( rowsPanelLayout.createSequentialGroup()
							.addComponent( rowsHighlightButton)
							.addGap( 17, 17, 17)
							.addComponent( rowsHighlightColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addGroup( rowsPanelLayout.createSequentialGroup()
							.addComponent( rowsTextColorButton)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( rowsTextColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addGap( 56, 56, 56)
						.addComponent( rowsBackgroundButton)
						.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
						.addComponent( rowsBackgroundPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						))
					.addContainerGap( -1, Short.MAX_VALUE))
		);
		rowsPanelLayout.setVerticalGroup(
			rowsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( rowsPanelLayout.createSequentialGroup()
					.addGroup( rowsPanelLayout.createParallelGroup( GroupLayout.Alignment.BASELINE)
						.addComponent( jLabel2)
						.addComponent( rowsFontCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( rowsSizeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( rowsStyleCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
					.addGroup( rowsPanelLayout.createParallelGroup( GroupLayout.Alignment.TRAILING)
						.addComponent( rowsTextColorButton)
						.addComponent( rowsTextColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent( rowsBackgroundButton)
					.addComponent( rowsBackgroundPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addGroup( rowsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( rowsHighlightColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( rowsHighlightButton))
					.addGap( 25, 25, 25))
		);
		gridsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Grids"));
		gridsVerticalCheck.setText("Draw Vertical Lines");
		gridsVerticalCheck.setMargin(new Insets(0, 0, 0, 0));
		gridsVerticalCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gridsVerticalCheckActionPerformed(evt);
			}
		});
		gridsHorizontalCheck.setText("Draw Horizontal Lines");
		gridsHorizontalCheck.setMargin(new Insets(0, 0, 0, 0));
		gridsHorizontalCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gridsHorizontalCheckActionPerformed(evt);
			}
		});
		gridsColorButton.setText("Grid Color...");
		gridsColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gridsColorButtonActionPerformed(evt);
			}
		});
		gridsColorPanel.setBackground(new Color(204, 204, 255));
		gridsColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout gridsColorPanelLayout = new GroupLayout(gridsColorPanel);
		gridsColorPanel.setLayout( gridsColorPanelLayout);
		gridsColorPanelLayout.setHorizontalGroup(
			gridsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		gridsColorPanelLayout.setVerticalGroup(
			gridsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		GroupLayout gridsPanelLayout = new GroupLayout(gridsPanel);
		gridsPanel.setLayout( gridsPanelLayout);
		gridsPanelLayout.setHorizontalGroup(
			gridsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( gridsPanelLayout.createSequentialGroup()
					.addGroup( gridsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addGroup( gridsPanelLayout.createSequentialGroup()
							.addComponent( gridsColorButton)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( gridsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addGroup( gridsPanelLayout.createSequentialGroup()
							.addComponent( gridsVerticalCheck)
							.addGap( 43, 43, 43)
							.addComponent( gridsHorizontalCheck)))
					.addContainerGap( 90, Short.MAX_VALUE))
		);
		gridsPanelLayout.setVerticalGroup(
			gridsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( gridsPanelLayout.createSequentialGroup()
					.addGroup( gridsPanelLayout.createParallelGroup( GroupLayout.Alignment.BASELINE)
						.addComponent( gridsVerticalCheck)
						.addComponent( gridsHorizontalCheck))
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addGroup( gridsPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( gridsColorButton)
						.addComponent( gridsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
					.addContainerGap( -1, Short.MAX_VALUE))
		);
		spacingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Spacing"));
		jLabel3.setText("Row Height");
		jLabel5.setText("Intercell spacing");
		rowHeightLabel.setText("jLabel4");
		interCellLabel.setText("jLabel6");
		GroupLayout spacingPanelLayout = new GroupLayout(spacingPanel);
		spacingPanel.setLayout( spacingPanelLayout);
		spacingPanelLayout.setHorizontalGroup(
			spacingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( spacingPanelLayout.createSequentialGroup()
					.addGap( 32, 32, 32)
					.addGroup( spacingPanelLayout.createParallelGroup( GroupLayout.Alignment.TRAILING)
						.addComponent( jLabel3)
						.addComponent( jLabel5))
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addGroup( spacingPanelLayout.createParallelGroup( GroupLayout.Alignment.TRAILING, false)
						.addComponent( rowHeightSlider, 0, 0, Short.MAX_VALUE)
						.addComponent( interCellSlider, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
					.addGap( 19, 19, 19)
					.addGroup( spacingPanelLayout.createParallelGroup( GroupLayout.Alignment.TRAILING)
						.addComponent( rowHeightLabel)
						.addComponent( interCellLabel))
					.addContainerGap( 68, Short.MAX_VALUE))
		);
		spacingPanelLayout.setVerticalGroup(
			spacingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( spacingPanelLayout.createSequentialGroup()
					.addGroup( spacingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( rowHeightLabel)
						.addComponent( rowHeightSlider, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
						.addComponent( jLabel3, -1, 19, Short.MAX_VALUE))
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addGroup( spacingPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( interCellSlider, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
						.addComponent( jLabel5)
						.addComponent( interCellLabel))
					.addContainerGap( -1, Short.MAX_VALUE))
		);
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout( jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addComponent( headingPanel, -1, -1, Short.MAX_VALUE)
				.addComponent( rowsPanel, -1, -1, Short.MAX_VALUE)
				.addComponent( gridsPanel, -1, -1, Short.MAX_VALUE)
				.addComponent( spacingPanel, -1, -1, Short.MAX_VALUE)
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( jPanel1Layout.createSequentialGroup()
					.addComponent( headingPanel, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( rowsPanel, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( gridsPanel, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( spacingPanel, -1, -1, Short.MAX_VALUE)
					.addContainerGap())
		);
		// The reset handler finds tabs by these titles through indexOfTab, so renaming a tab here
		// breaks its reset branch.
		tabbedPane.addTab("Tables", jPanel1);
		jLabel6.setText("Browser string (eg. \"mozilla\"):");
		jLabel7.setText("Number of rows fetched at a time:");
		jLabel8.setText("Maximum number of chars displayed for VARCHAR type:");
		jLabel9.setText("Use this LOCALE for decimal formats in reports and plots:");
		// Replaced in the constructor by the sorted locale wrappers. The Ok handler casts the
		// selection back to comparableLocale.
		localeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		GroupLayout varcharLimitTextLayout = new GroupLayout(varcharLimitText);
		varcharLimitText.setLayout( varcharLimitTextLayout);
		varcharLimitTextLayout.setHorizontalGroup(
			varcharLimitTextLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( varcharLimitTextLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup( varcharLimitTextLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( localeCombo, 0, 401, Short.MAX_VALUE)
						.addComponent( jLabel7)
						.addComponent( fetchText, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
						.addComponent( varcharText, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
						.addComponent( jLabel8, GroupLayout.PREFERRED_SIZE, 362, GroupLayout.PREFERRED_SIZE)
						.addComponent( jLabel6)
						.addComponent( browserText, GroupLayout.PREFERRED_SIZE, 325, GroupLayout.PREFERRED_SIZE)
						.addComponent( jLabel9))
				.addContainerGap())
		);
		varcharLimitTextLayout.setVerticalGroup(
			varcharLimitTextLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( varcharLimitTextLayout.createSequentialGroup()
					.addComponent( jLabel7, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( fetchText, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addGap( 20, 20, 20)
					.addComponent( jLabel8)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( varcharText, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent( jLabel6)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( browserText, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addGap( 18, 18, 18)
					.addComponent( jLabel9)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addComponent( localeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(154, Short.MAX_VALUE))
		);
		// Title matched by the reset handler's Misc branch.
		tabbedPane.addTab("Misc", varcharLimitText);
		keywordsColorPanel.setBackground(new Color(204, 204, 255));
		keywordsColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout keywordsColorPanelLayout = new GroupLayout(keywordsColorPanel);
		keywordsColorPanel.setLayout( keywordsColorPanelLayout);
		keywordsColorPanelLayout.setHorizontalGroup(
			keywordsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		keywordsColorPanelLayout.setVerticalGroup(
			keywordsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		keywordsButton.setText("Keywords....");
		keywordsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				keywordsButtonActionPerformed(evt);
			}
		});
		backgroundButton.setText("Background...");
		backgroundButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				backgroundButtonActionPerformed(evt);
			}
		});
		backgroundColorPanel.setBackground(new Color(204, 204, 255));
		backgroundColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout backgroundColorPanelLayout = new GroupLayout(backgroundColorPanel);
		backgroundColorPanel.setLayout( backgroundColorPanelLayout);
		backgroundColorPanelLayout.setHorizontalGroup(
			backgroundColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		backgroundColorPanelLayout.setVerticalGroup(
			backgroundColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		jLabel4.setText("Font");
		sqlFontCombo.setModel(new DefaultComboBoxModel(new String[] { "xx" }));
		sqlFontCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				sqlFontComboActionPerformed(evt);
			}
		});
		sqlSizeCombo.setModel(new DefaultComboBoxModel(new String[] { "0" }));
		sqlSizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				sqlSizeComboActionPerformed(evt);
			}
		});
		sqlStyleCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		sqlStyleCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				sqlStyleComboActionPerformed(evt);
			}
		});
		identifiersButton.setText("Identifiers...");
		identifiersButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				identifiersButtonActionPerformed(evt);
			}
		});
		identifiersColorPanel.setBackground(new Color(204, 204, 255));
		identifiersColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout identifiersColorPanelLayout = new GroupLayout(identifiersColorPanel);
		identifiersColorPanel.setLayout( identifiersColorPanelLayout);
		identifiersColorPanelLayout.setHorizontalGroup(
			identifiersColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		identifiersColorPanelLayout.setVerticalGroup(
			identifiersColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		stringsButton.setText("Strings...");
		stringsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stringsButtonActionPerformed(evt);
			}
		});
		stringsColorPanel.setBackground(new Color(204, 204, 255));
		stringsColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout stringsColorPanelLayout = new GroupLayout(stringsColorPanel);
		stringsColorPanel.setLayout( stringsColorPanelLayout);
		stringsColorPanelLayout.setHorizontalGroup(
			stringsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		stringsColorPanelLayout.setVerticalGroup(
			stringsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		commentsButton.setText("Comments...");
		commentsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				commentsButtonActionPerformed(evt);
			}
		});
		commentsColorPanel.setBackground(new Color(204, 204, 255));
		commentsColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout commentsColorPanelLayout = new GroupLayout(commentsColorPanel);
		commentsColorPanel.setLayout( commentsColorPanelLayout);
		commentsColorPanelLayout.setHorizontalGroup(
			commentsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		commentsColorPanelLayout.setVerticalGroup(
			commentsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		resultsColorPanel.setBackground(new Color(204, 204, 255));
		resultsColorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)));
		GroupLayout resultsColorPanelLayout = new GroupLayout(resultsColorPanel);
		resultsColorPanel.setLayout( resultsColorPanelLayout);
		resultsColorPanelLayout.setHorizontalGroup(
			resultsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 48, Short.MAX_VALUE)
		);
		resultsColorPanelLayout.setVerticalGroup(
			resultsColorPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING).addGap( 0, 27, Short.MAX_VALUE)
		);
		resultsButton.setText("Results...");
		resultsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resultsButtonActionPerformed(evt);
			}
		});
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout( jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( jPanel2Layout.createSequentialGroup()
					.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addGroup( jPanel2Layout.createSequentialGroup()
							.addComponent( jLabel4)
							.addGap( 5, 5, 5)
							.addComponent( sqlFontCombo, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( sqlSizeCombo, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( sqlStyleCombo, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
						.addGroup( GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
							.addContainerGap()
							.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.TRAILING)
								.addGroup( jPanel2Layout.createSequentialGroup()
									.addComponent( commentsButton)
									.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
									.addComponent( commentsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
								.addGroup( GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
									.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
										.addComponent( keywordsButton)
										.addComponent( identifiersButton)
										.addComponent( stringsButton))
									.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
									.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
										.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.TRAILING)
											.addComponent( stringsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
											.addComponent( keywordsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
										.addComponent( identifiersColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
								.addGroup( jPanel2Layout.createSequentialGroup()
									.addComponent( resultsButton)
									.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
									.addComponent( resultsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
							.addGap( 35, 35, 35)
							.addComponent( backgroundButton)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( backgroundColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
							.addGap( 24, 24, 24)))
					.addContainerGap( -1, Short.MAX_VALUE))
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.TRAILING)
						.addGroup( GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
							.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.BASELINE)
								.addComponent( jLabel4)
								.addComponent( sqlFontCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent( sqlSizeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent( sqlStyleCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							.addGap( 16, 16, 16)
							.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
								.addComponent( backgroundColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
									.addGroup( jPanel2Layout.createSequentialGroup()
										.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
											.addComponent( keywordsButton)
											.addComponent( keywordsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
										.addComponent( identifiersColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
									.addComponent( backgroundButton))))
						.addComponent( identifiersButton))
					.addGap( 9, 9, 9)
					.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( stringsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( stringsButton))
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.TRAILING)
						.addComponent( commentsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( commentsButton))
					.addGap( 26, 26, 26)
					.addGroup( jPanel2Layout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( resultsColorPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent( resultsButton))
					.addGap( 156, 156, 156))
		);
		// Title matched by the reset handler's SQL branch.
		tabbedPane.addTab("SQL", jPanel2);
		cancelButton.setText("Cancel");
		okButton.setText("Ok");
		// Ok gets its listener here, while Cancel's is added in modelInit once the preview targets
		// are known.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		resetButton.setText("Reset");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resetButtonActionPerformed(evt);
			}
		});
		// The content pane stacks the tab pane, 459 pixels each way, above a row with Reset at the
		// left and Ok and Cancel at the right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout( layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( layout.createSequentialGroup()
					.addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING)
						.addComponent( tabbedPane, GroupLayout.PREFERRED_SIZE, 459, GroupLayout.PREFERRED_SIZE)
						.addGroup( layout.createSequentialGroup()
							.addContainerGap()
							.addComponent( resetButton)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, 211, Short.MAX_VALUE)
							.addComponent( okButton)
							.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
							.addComponent( cancelButton)))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup( GroupLayout.Alignment.LEADING)
				.addGroup( layout.createSequentialGroup()
					.addComponent( tabbedPane, GroupLayout.PREFERRED_SIZE, 459, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
					.addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE)
						.addComponent( cancelButton)
						.addComponent( okButton)
						.addComponent( resetButton))
					.addContainerGap( -1, Short.MAX_VALUE))
		);
		// The dialog is packed once. It is not resizable, so these sizes are final.
		pack();
	}
	
	
	private void resultsButtonActionPerformed(ActionEvent evt) {
		// Only the swatch changes. The color reaches the editor style when Ok reads this swatch's
		// background for the RESULT token.
		if ( pickColor( resultsColorPanel )) {
		}
	}
	
	private void okButtonActionPerformed(ActionEvent evt) {
		// Both numbers are parsed before anything is written, so bad input shows a message and
		// leaves the dialog open with no settings committed.
		final int rowsToFetch, varcharLimit;
		try {
			rowsToFetch = Integer.parseInt( fetchText.getText());
			varcharLimit = Integer.parseInt( varcharText.getText());
		} catch ( NumberFormatException e ) {
			Utilities.showMessage( "Preferences", "Please enter a whole number.", getClient());
			return;
		}
		SharedSourceStyle style = getClient().getEditorStyle();
		// The argument order is the reverse of the constructor's and Cancel's calls: the previewed
		// table's settings go into the client's table defaults.
		getClient().copyTableSettings( getClient().getTableDefaults(), getJTable());
		JTextComponent sqlEditor = getJTextComponent();
		style.setFont( sqlEditor.getFont());
		// The editor's foreground is whatever the last keyword pick set, because the keywords
		// handler previews by recoloring the whole editor text.
		style.setForeground( sqlEditor.getForeground());
		// The background is taken from the editor first, then overwritten from the background
		// swatch further down, so the swatch decides.
		style.setBackground( sqlEditor.getBackground());
		style.setStyleColor( TokenType.KEYWORD, keywordsColorPanel.getBackground());
		style.setStyleColor( TokenType.ID, identifiersColorPanel.getBackground());
		// Each shared swatch sets two token types: strings cover single- and double-quoted
		// strings, comments cover block and line comments.
		style.setStyleColor( TokenType.SINGLE_QUOTE_STRING, stringsColorPanel.getBackground());
		style.setStyleColor( TokenType.DOUBLE_QUOTE_STRING, stringsColorPanel.getBackground());
		style.setStyleColor( TokenType.BLOCK_COMMENT, commentsColorPanel.getBackground());
		style.setStyleColor( TokenType.LINE_COMMENT, commentsColorPanel.getBackground());
		style.setStyleColor( TokenType.RESULT, resultsColorPanel.getBackground());
		style.setBackground( backgroundColorPanel.getBackground());
		getClient().setBrowserString( browserText.getText());
		getClient().setRowsToFetch( rowsToFetch);
		// The VARCHAR limit is stored as a static default on Report, not on the client.
		Report.setDefaultVarcharLimit( varcharLimit);
		// Runs after every style color has been set, so open editors pick up the complete new
		// style.
		getClient().updateEditorStyles();
		itsOk = true;
		// The selected item is assumed to be a comparableLocale. The constructor fills the combo
		// only with those.
		Locale locale = ((comparableLocale) localeCombo.getSelectedItem()).getLocale();
		getClient().setEntranceLocale( locale);
		dispose();
	}
	
	private void commentsButtonActionPerformed(ActionEvent evt) {
		// As with results, only the swatch changes. Ok writes it to both comment token types.
		if ( pickColor( commentsColorPanel )) {
		}
	}
	
	private void stringsButtonActionPerformed(ActionEvent evt) {
		// Only the swatch changes. Ok writes it to both string token types.
		if ( pickColor( stringsColorPanel )) {
		}
	}
	
	private void identifiersButtonActionPerformed(ActionEvent evt) {
		// Only the swatch changes. Ok writes it to the identifier token type.
		if ( pickColor( identifiersColorPanel )) {
		}
	}
	
	private void rowsHighlightButtonActionPerformed(ActionEvent evt) {
		if ( pickColor( rowsHighlightColorPanel )) {
			// The highlight color lives in a static renderer field. Cancel restores it from
			// oldHighlightColor.
			EntranceCellRenderer.highlightColor = rowsHighlightColorPanel.getBackground();
			jTable.updateUI();
		}
	}
	
	private void headingFontComboActionPerformed(ActionEvent evt) {
		// Size and style changes also route here, so the header font is always rebuilt from all
		// three combos together.
		Font f = fontFromCombos( headingFontCombo, headingSizeCombo, headingStyleCombo);
		// null means no usable size is selected. The header then keeps its current font.
		if ( f != null ) {
			jTable.getTableHeader().setFont( f);
			jTable.updateUI();
		}
	}
	
	private void headingSizeComboActionPerformed(ActionEvent evt) {
		// Delegates so that all three heading combos share one rebuild rule.
		headingFontComboActionPerformed( evt);
	}
	
	private void headingTextColorButtonActionPerformed(ActionEvent evt) {
		if ( pickColor( headingTextColorPanel )) {
			// The header text color is previewed on the table itself, and Ok copies it with the
			// rest of the table settings.
			jTable.getTableHeader().setForeground( headingTextColorPanel.getBackground());
			jTable.updateUI();
		}
	}
	
	private void headingStyleComboActionPerformed(ActionEvent evt) {
		// Delegates for the same reason as the heading size combo.
		headingFontComboActionPerformed( evt);
	}
	
	private void rowsTextColorButtonActionPerformed(ActionEvent evt) {
		if ( pickColor( rowsTextColorPanel )) {
			// The row text color is set on the table, unlike the row background and highlight,
			// which also go to renderer fields.
			jTable.setForeground( rowsTextColorPanel.getBackground());
			jTable.updateUI();
		}
	}
	
	private void rowsBackgroundButtonActionPerformed(ActionEvent evt) {
		if ( pickColor( rowsBackgroundPanel )) {
			// Set on both the table and the static renderer field, since rows are painted by the
			// renderer and Cancel restores the field from oldNormalColor.
			jTable.setBackground( rowsBackgroundPanel.getBackground());
			EntranceCellRenderer.normalColor = rowsBackgroundPanel.getBackground();
			// The scroll pane follows the pick only when the dialog opened on a table tab.
			if ( jScrollPane != null ) {
				jScrollPane.setBackground( rowsBackgroundPanel.getBackground());
				jScrollPane.updateUI();
				jTable.updateUI();
			}
		}
	}
	
	private void rowsFontComboActionPerformed(ActionEvent evt) {
		// Builds the rows font the same way as the header font. A null result leaves the table's
		// font alone.
		Font f = fontFromCombos( rowsFontCombo, rowsSizeCombo, rowsStyleCombo);
		if ( f != null ) {
			jTable.setFont( f);
			jTable.updateUI();
		}
	}
	
	private void rowsSizeComboActionPerformed(ActionEvent evt) {
		// Delegates so that all three rows combos share one rebuild rule.
		rowsFontComboActionPerformed( evt);
	}
	
	private void rowsStyleComboActionPerformed(ActionEvent evt) {
		// Delegates for the same reason as the rows size combo.
		rowsFontComboActionPerformed( evt);
	}
	
	private void gridsVerticalCheckActionPerformed(ActionEvent evt) {
		// Applied straight to the table, with no repaint call, and committed by Ok through the
		// table-settings copy.
		jTable.setShowVerticalLines( gridsVerticalCheck.isSelected());
	}
	
	private void gridsHorizontalCheckActionPerformed(ActionEvent evt) {
		// Same as the vertical-lines handler, for horizontal lines.
		jTable.setShowHorizontalLines( gridsHorizontalCheck.isSelected());
	}
	
	private void gridsColorButtonActionPerformed(ActionEvent evt) {
		if ( pickColor( gridsColorPanel )) {
			// The grid color is previewed on the table and committed with the other table
			// settings.
			jTable.setGridColor( gridsColorPanel.getBackground());
			jTable.updateUI();
		}
	}
	
	private void keywordsButtonActionPerformed(ActionEvent evt) {
		if ( pickColor( keywordsColorPanel )) {
			// Previews the keyword color as the foreground of the entire text, not per token, and
			// the same on the results component.
			sqlText.setForeground( keywordsColorPanel.getBackground());
			sqlText.updateUI();
			resultsText.setForeground( keywordsColorPanel.getBackground());
			resultsText.updateUI();
		}
	}
	
	private void backgroundButtonActionPerformed(ActionEvent evt) {
		// pickColor runs first through short-circuit evaluation, so the swatch is updated even
		// when the text components are skipped.
		if ( pickColor( backgroundColorPanel ) && sqlText != null ) {
			sqlText.setBackground( backgroundColorPanel.getBackground());
			sqlText.updateUI();
			resultsText.setBackground( backgroundColorPanel.getBackground());
			resultsText.updateUI();
		}
	}
	
	private void sqlFontComboActionPerformed(ActionEvent evt) {
		// The SQL font goes to both text components. No updateUI call follows here, unlike the
		// table handlers.
		Font f = fontFromCombos( sqlFontCombo, sqlSizeCombo, sqlStyleCombo);
		if ( f != null ) {
			sqlText.setFont( f);
			resultsText.setFont( f);
		}
	}
	
	private void sqlSizeComboActionPerformed(ActionEvent evt) {
		// Delegates so that all three SQL combos share one rebuild rule.
		sqlFontComboActionPerformed( evt);
	}
	
	private void sqlStyleComboActionPerformed(ActionEvent evt) {
		// Delegates for the same reason as the SQL size combo.
		sqlFontComboActionPerformed( evt);
	}
	
	/** Builds a font from the family, size and style combos; returns null if no valid size is selected. */
	private Font fontFromCombos( JComboBox fontCombo, JComboBox sizeCombo, JComboBox styleCombo) {
		// The style index maps to 0, 1, 2 or 3. With nothing selected (index -1), style stays 0,
		// which is plain.
		int style = 0;
		int index = styleCombo.getSelectedIndex();
		switch( index) {
			case 0: style = Font.PLAIN; break;
			case 1: style = Font.BOLD; break;
			case 2: style = Font.ITALIC; break;
			case 3: style = (Font.BOLD + Font.ITALIC); break;
		}
		int size = 0;
		try {
			// A non-numeric or null selection throws and is caught, leaving size 0. For example,
			// "12" yields 12, while "0" or an empty selection yields 0.
			size = Integer.parseInt( (String) sizeCombo.getSelectedItem());
		} catch ( Exception ex ) {
			size = 0;
		}
		// Size 0 means no size was chosen, so the caller keeps its current font. Otherwise the
		// family string is used as given.
		if ( size == 0 ) return null;
		else return new Font(
			(String) fontCombo.getSelectedItem(), style,
			size);
	}
	
	private void resetButtonActionPerformed(ActionEvent evt) {
		if ( debug ) System.out.println( "RESET!");
		// Only the tab showing when Reset is pressed is reset, and nothing is committed until Ok.
		int index = tabbedPane.getSelectedIndex();
		if ( index == tabbedPane.indexOfTab( "Tables")) {
			// Copies the settings of a brand-new JTable, so the table returns to Swing defaults
			// while keeping its data.
			getClient().copyTableSettings( jTable, new JTable());
			// Renderer colors come from the reset values EntranceCellRenderer keeps. The normal
			// color follows the table background that the copy just set.
			EntranceCellRenderer.highlightColor = EntranceCellRenderer.resetHighlightColor;
			EntranceCellRenderer.selectedForeground = EntranceCellRenderer.resetSelectedForeground;
			EntranceCellRenderer.selectedBackground = EntranceCellRenderer.resetSelectedBackground;
			EntranceCellRenderer.normalColor = jTable.getBackground();
			// Reloads every Tables-tab control from the reset table. Its combo selections fire
			// listeners, and the new fonts are applied the same way as on first load.
			tablesInit( jTable);
			jTable.updateUI();
		} else if ( index == tabbedPane.indexOfTab( "SQL")) {
			// A fresh JTextField supplies the default font to the combos, whose listeners then
			// apply it to both SQL components. Color swatches reload from the saved style.
			sqlInit( new JTextField());
		} else if ( index == tabbedPane.indexOfTab( "Misc")) {
			// Only the text fields change. The browser default comes from the client's OS helper,
			// the fetch count becomes 300 and the VARCHAR limit 60. The locale is not reset.
			browserText.setText( getClient().getOS().getDefaultBrowserString());
			fetchText.setText( "300");
			varcharText.setText( "60");
		}
	}
	
	private boolean pickColor( JPanel panel ) {
		// JColorChooser.showDialog returns null when the chooser is dismissed without a choice.
		// The swatch is updated before returning true, so callers read the new color from it.
		Color color =
			JColorChooser.showDialog( null, "Select color", panel.getBackground());
		if ( color != null ) {
			panel.setBackground( color);
			return true;
		} else return false;
	}
	
	@Override
	public JavaClient getClient() {
		// Returns the field set in the constructor, which the Ok, Cancel and reset handlers all
		// use to reach the client.
		return client;
	}
	
	/** Locale wrapper that sorts and displays by country and language. */
	private class comparableLocale implements Comparable {
		/**
		 * The wrapped locale, returned unchanged to the Ok handler.
		 */
		Locale l;
		comparableLocale( Locale l) { this.l = l; }
		Locale getLocale() { return l; }
		/**
		 * Orders by display text alone. The argument must be another comparableLocale or the cast
		 * fails.
		 */
		public int compareTo( Object o) {
			return this.toString().compareTo( ((comparableLocale) o).toString());
		}
		public String toString() {
			// Text is country then language, each in the default locale's display form. A locale
			// without a country yields a string starting with ":", which sorts before any name
			// starting with a letter.
			return l.getDisplayCountry() + ":" + l.getDisplayLanguage();
		}
	}
	
}
