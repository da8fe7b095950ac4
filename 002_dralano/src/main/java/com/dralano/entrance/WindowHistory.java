package com.dralano.entrance;

import java.util.ArrayList;

/**
 * Browser-style history: entries 0..lastI, with currentI the shown one. lastI always equals
 * list.size()-1, and currentI stays between -1 and lastI.
 */
public class WindowHistory {
    private  boolean debug = false;
    private  ArrayList<EntrancePane> list;
    private  int currentI;
    private  int lastI;

    public WindowHistory() {
        list = new ArrayList<EntrancePane>();
        currentI = -1;
        lastI = -1;
    }
    /*
     *   Remove all entries with the given pane from the WindowHistory.
     */
    public synchronized void removePane(EntrancePane pane) {
        if(pane == null)    return;

        for(int i=0; i<=lastI; i++){
            if(list.get(i).equals(pane)){
              list.remove(i);
              lastI = lastI - 1;
              // Removing an entry at or before the current one shifts it down. Removing the
              // current pane itself makes the previous entry current, or the next one if it was first.
              if(currentI >= i && (currentI > 0 || lastI < 0)) currentI = currentI - 1;
              // Recheck index i, which now holds the element that shifted down.
              i--;
            }
        }
        /*
         *  Removing entries may leave equal panes next to each other; drop the repeats
         */
        for(int i=1; i<=lastI; i++){
          if(list.get(i).equals(list.get(i-1))) {
            list.remove(i);
            lastI = lastI - 1;
            if(currentI >= i) currentI = currentI - 1;
            i--;
          }
        }
        
        if(debug) System.out.println("removePane currentI= " + currentI + "  lastI=" + lastI);
    }
    
    /* Add the given pane as the most recent pane
     */
    public synchronized void moveTo(EntrancePane pane){
       if(pane == null)    return;
       
       // Compares by reference, unlike removePane's equals; re-adding the shown pane changes
       // nothing.
       if(currentI > -1 &&
          list.get(currentI) == pane) return;
       
       // Moving to a new pane drops every forward entry, as a browser does after going back.
       if(currentI > -1){
         while(lastI > currentI){
           list.remove(lastI--);
         }
       }
       
       list.add(pane);
       currentI = list.size() - 1;
       lastI = currentI;
       if(debug)  System.out.println("moveTo currentI= " + currentI + "  lastI=" + lastI);
    }
    
    public synchronized boolean goBack(){
       // Never moves below index 0, so a non-empty history always keeps a current pane.
       if(currentI > 0){
         currentI--;
         if(debug) System.out.println("goBack currentI= " + currentI + "  lastI=" + lastI);
         return true;
       }
       if(debug) System.out.println("goBack currentI= " + currentI + "  lastI=" + lastI);
       return false;
    }
    
    public synchronized boolean goForward(){
      if(currentI < lastI){
        currentI++;
        if(debug) System.out.println("goForward currentI= " + currentI + "  lastI=" + lastI);
        return true;
      }else{
        return false;
      }
    }
    
    public synchronized EntrancePane getPane(){
      if(currentI > -1){
        return list.get(currentI);
      }else{
        return null;
      }
    }
}
