package com.dralano.entrance;

/**
 * One expression of a select list, split by ColSplitter into the expression and its alias
 * ("" when there is no "as").
 */
public class ColExpr {

    String name;
    String alias;

    public ColExpr( String name, String alias ) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
