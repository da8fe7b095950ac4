/*
 * Supplies the editor panes and editor actions used by the community code through the shared
 * EditorFactory interface. createEditor returns a fresh JEditorPane backed by a SourceEditorKit
 * for the given lexer. createActions returns an anonymous EditorActions in which only cut, copy
 * and paste are real actions, each calling the pane's own clipboard method. Every other getter
 * returns null and gotoLine does nothing, so callers must expect null for those actions.
 */
package com.dralano.entrance.community;

import com.dralano.entrance.editor.EditorAction;
import com.dralano.entrance.editor.EditorActions;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.SourceEditorKit;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.style.EditorStyle;
import com.dralano.entrance.editor.style.SharedSourceStyle;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

public class EditorFactory implements com.dralano.entrance.editor.EditorFactory {
	/**
	 * The style argument is not applied. Only the lexer shapes the pane, through the
	 * SourceEditorKit installed as its editor kit.
	 */
	public JEditorPane createEditor(EditorStyle style, Lexer lexer) {
		JEditorPane editor = new JEditorPane();
		editor.setEditorKit(new SourceEditorKit(lexer));
		return editor;
	}

	public EditorActions createActions(SharedSourceStyle style) {
		// Each getter builds a new EditorAction on every call rather than reusing one.
		EditorActions actions = new EditorActions() {
			public EditorAction	cut() {
				return new EditorAction("cut") { public void perform(JEditorPane editor) { editor.cut(); }};
			}	
			public EditorAction copy() {
				return new EditorAction("copy") { public void perform(JEditorPane editor) { editor.copy(); }};
			}	
			public EditorAction paste() {
				return new EditorAction("paste") { public void perform(JEditorPane editor) { editor.paste(); }};
			}	
			// These getters return null instead of an action object.
			public EditorAction pasteFromRing() { return null; }	
			
			public EditorAction	search() { return null; }
			public EditorAction	searchPrevious() { return null; }
			public EditorAction	searchAgain() { return null; }
			public AbstractAction undoAction(JEditorPane editor) { return null; }
			public AbstractAction redoAction(JEditorPane editor) { return null; }

			public EditorAction	replace() { return null; }
			public EditorAction	gotoLine() { return null; }
			public void gotoLine(JEditorPane editor, int lineNo) {}

		};
		return actions;
	}

	/**
	 * The community edition registers no extra key maps.
	 */
	public void registerKeyMaps(EditorManager editorManager, int styleVersion) {
	}
}
