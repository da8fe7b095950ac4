/*
 * Collects messages like DesktopLog and can draw them in black onto a Graphics2D as one string at
 * position (50, 50).
 */
package com.dralano.entrance.log;

import java.awt.Color;
import java.awt.Graphics2D;

public class PNGLog extends DesktopLog{

    public PNGLog(){
    }

    public void paintMessages(Graphics2D g2D){
        String s = getText();
        g2D.setColor(Color.BLACK);
        g2D.drawString(s, 50, 50);
        System.err.println("paintMessages ============================");
    }
}
