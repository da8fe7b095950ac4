/*
 * Parses the tokenized lines of a SourceDocument into a Script of top-level statements. parse
 * resets the state, walks the tokens line by line through hasNext and nextToken, and passes each
 * non-whitespace token to a handler chosen by the type of the element on top of the stack. The
 * bottom of the stack is always the NULL sentinel. A statement separator pops everything above it
 * and adds the outermost element to the script, with positions packed as line and column by
 * Position.
 */
package com.dralano.parser;

import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.Token;
import com.dralano.entrance.editor.document.TokenType;

import java.util.Stack;

public class ScriptParser {
  private TextBuffer buffer;
  private Script script;
  /**
   * Open elements: the bottom is ScriptElement.NULL, the entry above it is the statement being
   * built, and any deeper entry is a nested part such as a leading comment.
   */
  private Stack<ScriptElement> stack;
  private int currentLineIndex;
  /**
   * Index of the next unread token within currentLine.
   */
  private int nextToken;
  private SourceDocument.SourceLineElement currentLine;
  private SourceDocument.SourceRootElement root;

  public ScriptParser(SourceDocument doc) {
    root = doc.getDefaultRootElement();
  }

  /**
   * init runs on every call and rebuilds the buffer from the document, so each parse starts fresh.
   */
  public Script parse() {
    init();
    while (hasNext()) {
      Token t = nextToken();
      process(t);
    }
    return script;
  }

  private void process(Token t) {
    TokenType tt = t.type();
    if (tt == TokenType.WHITESPACE) {
      return;
    }
    // Every element above NULL first gets the separator's start as its end. The last one popped,
    // the entry just above NULL, then gets the separator's end and becomes a statement; with
    // [NULL, COMMENT] and a ';' spanning columns 10 to 11, the comment ends at column 11 and is
    // added.
    if (tt == TokenType.SYMBOL && statementEnd(t)) {
      while (stack.size() > 1) {
        ScriptElement e = stack.pop();
        e.setEndPos(startPos(t));
        if (stack.size() == 1) {
          e.setEndPos(endPos(t));
          script.addStatement(e);
        }
      }
      return;
    }
    // STATEMENT and DATA fall to the default branch, so their tokens are skipped until a separator
    // closes them.
    Type expectingType = stack.peek().type();
    switch (expectingType) {
      case NULL: {
        fromNull(t);
        break;
      }
      case COMMENT: {
        fromComment(t);
        break;
      }
      case SELECT: {
        fromSelect(t);
        break;
      }
      case PLOT:
      case REPORT: {
        fromCommandSelect(t);
        break;
      }
      case IMPORT: {
        fromImport(t);
        break;
      }
      case DATA:
      default:
    }
  }

  private void fromNull(Token t) {
    TokenType tt = t.type();
    if (tt == TokenType.KEYWORD) {
      String value = text(t);
      if ("select".equalsIgnoreCase(value)) {
        stack.push(new SelectElement()).setStartPos(startPos(t));
      } else if ("plot".equalsIgnoreCase(value)) {
        CommandSelect c = new CommandSelect(Type.PLOT);
        stack.push(c).setStartPos(startPos(t));
        c.command().setStartPos(startPos(t));
      } else if ("report".equalsIgnoreCase(value)) {
        CommandSelect c = new CommandSelect(Type.REPORT);
        stack.push(c).setStartPos(startPos(t));
        c.command().setStartPos(startPos(t));
      } else if ("import".equalsIgnoreCase(value)) {
        ImportElement importStatement = new ImportElement();
        importStatement.setCommand(new ScriptElement(Type.IMPORT_COMMAND));
        stack.push(importStatement).setStartPos(startPos(t));
      }
    } else if (tt == TokenType.SYMBOL && statementEnd(t)) {
      // no push
    } else if (tt == TokenType.BLOCK_COMMENT || tt == TokenType.LINE_COMMENT) {
      stack.push(new ScriptElement(Type.COMMENT)).setStartPos(startPos(t));
    }
    // When the token opened nothing, an identifier for example, a generic StatementElement is
    // opened so the tokens up to the separator still form a statement. Under a comment the stack
    // already holds two entries, so nothing is pushed.
    if (stack.size() == 1) { // only the NULL element
      stack.push(new StatementElement()).setStartPos(startPos(t));
    }
  }

  private boolean statementEnd(Token t) {
    String value = text(t);
    // A separator is ";" or "\g", the latter matched without regard to case.
    return value.equals(";") || "\\g".equalsIgnoreCase(value);
  }

  /**
   * Merges a comment into the element that follows it. If fromNull pushed something, it is popped,
   * the comment beneath it is dropped, and the new element takes the comment's start, so the
   * statement includes its leading comment. Tokens that open nothing leave the comment on top.
   */
  private void fromComment(Token t) {
    int l = stack.size();
    fromNull(t);
    if (stack.size() > l) {
      ScriptElement e = stack.pop(); // should be stack.size() == l now
      e.setStartPos(stack.pop().start());
      stack.push(e);
    }
  }

  private void fromSelect(Token t) {
    if (t.type() == TokenType.SYMBOL && ";".equals(text(t))) {
      SelectElement select = (SelectElement) stack.pop(); // start position must be set already
      int endPos = endPos(t);
      select.setEndPos(endPos);
      script.addStatement(select);
      stack.push(new StatementElement()).setStartPos(endPos);
    }
  }

  /**
   * Only the first SELECT keyword counts: it ends the command part at the keyword's start and
   * opens the select part there. The select part is held by the CommandSelect, not pushed, so
   * later tokens still come here, and the separator handling in process closes both through
   * CommandSelect.setEndPos.
   */
  private void fromCommandSelect(Token t) {
    TokenType tt = t.type();
    if (tt == TokenType.KEYWORD) {
      String value = text(t);
      CommandSelect cs = (CommandSelect) stack.peek();
      if (cs.select() == null) { // command SELECT
        if ("select".equalsIgnoreCase(value)) {
          int startPos = startPos(t);
          cs.command().setEndPos(startPos);
          SelectElement se = new SelectElement();
          se.setStartPos(startPos);
          cs.setSelect(se);
        }
      }
    } else if (tt == TokenType.SYMBOL && ";".equals(text(t))) {
      int endPos = endPos(t);
      CommandSelect cs = (CommandSelect) stack.pop(); // start position must be set already
      if (cs.select() != null) {
        cs.select().setEndPos(endPos);
      } else if (cs.command() != null) {
        cs.command().setEndPos(endPos);
      }
      cs.setEndPos(endPos);
      script.addStatement(cs);
      stack.push(new StatementElement()).setStartPos(endPos);
    }
  }

  private int endPos(Token t) {
    return Position.position(currentLineIndex, t.getEnd());
  }

  /**
   * The first token after IMPORT opens the command part. The first RESULT token ends the command
   * at its start and the second opens the data part. A RESULT token whose text is a separator
   * closes the data part and adds the import directly, which leaves only NULL on the stack.
   */
  private void fromImport(Token t) {
    ImportElement importElement = (ImportElement) stack.peek();
    if (importElement.command().start() == -1) {
      importElement.command().setStartPos(startPos(t));
    }
    if (t.type() == TokenType.RESULT) {
      if (importElement.command().end() == -1) {
        importElement.command().setEndPos(startPos(t));
      } else if (importElement.data() == null) {
        DataElement de = new DataElement();
        de.setStartPos(startPos(t));
        importElement.setData(de);
      }
      if (statementEnd(t)) {
        if (importElement.data() != null) {
          importElement.data().setEndPos(startPos(t));
        }
        script.addStatement(stack.pop());
      }
    }
  }

  private int startPos(Token t) {
    return Position.position(currentLineIndex, t.getStart());
  }

  private String text(Token t) {
    return buffer.getText(currentLineIndex, t.getStart(), t.getEnd());
  }

  /**
   * parse calls this only after hasNext, so the first branch is the one taken there; the else
   * branch moves to the next line and tries again.
   */
  private Token nextToken() {
    Token result;
    if (nextToken < currentLine.tokenCount()) {
      result = currentLine.token(nextToken);
      nextToken = nextToken + 1;
    } else {
      currentLineIndex = currentLineIndex + 1;
      currentLine = root.getElement(currentLineIndex);
      nextToken = 0;
      result = nextToken();
    }
    return result;
  }

  /**
   * Stops at the last line so that root.getElement stays in range; false means the last line has
   * no unread tokens.
   */
  private boolean hasNext() {
    // Moves past used-up lines; tokens remain while the current line has unread tokens.
    while (nextToken >= currentLine.tokenCount() && currentLineIndex < root.getElementCount() - 1) {
      currentLineIndex = currentLineIndex + 1;
      currentLine = root.getElement(currentLineIndex);
      nextToken = 0;
    }
    return nextToken < currentLine.tokenCount();
  }

  /**
   * The NULL sentinel is pushed so that stack.peek and the size checks in process and fromNull
   * always have a bottom element.
   */
  private void init() {
    buffer = TextBuffer.fromDocument(root.getDocument());
    script = new Script(buffer);
    stack = new Stack<ScriptElement>();
    stack.push(ScriptElement.NULL);

    currentLineIndex = 0;
    nextToken = 0;
    currentLine = root.getElement(currentLineIndex);
  }
}
