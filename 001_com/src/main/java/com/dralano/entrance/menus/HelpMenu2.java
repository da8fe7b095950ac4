/*
 * A Help menu built as a UserDefinedMenu, titled with the same trailing-space string as
 * EntranceMenu.HELP_S.
 */
package com.dralano.entrance.menus;

import com.dralano.entrance.JavaClient;

public class HelpMenu2 extends UserDefinedMenu{

    public HelpMenu2(JavaClient client){
        super("Help ", client);
    }

}
