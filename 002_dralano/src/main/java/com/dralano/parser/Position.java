package com.dralano.parser;

/**
 * This class is used to convert position coordinates.
 */
public class Position {
  /**
   * @return line of position
   */
  public static int line(int position) {
    return position >> 16;
  }

  /**
   * @return column of position
   */
  public static int column(int position) {
    return position & 0xffff;
  }

  /**
   * @return position from line and column
   */
  public static int position(int line, int column) {
    // Line goes in the upper 16 bits, column in the lower 16. For example, line 2, column 5 gives
    // 131077. Columns must stay below 65536.
    return (line << 16) + column;
  }
}
