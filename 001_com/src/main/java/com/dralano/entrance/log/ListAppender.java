/*
 * A log4j appender that keeps each logging event in memory so its text can be collected later and
 * checked for errors. Events are formatted with a SimpleLayout only when getTextAndClearBuffer()
 * is called, which then starts a fresh list.
 */
package com.dralano.entrance.log;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Writes to a List
 */
public class ListAppender extends AppenderSkeleton{

    private List<LoggingEvent> events;

    public ListAppender(){
        clear();
        layout = new SimpleLayout(); 
    }

    public void clear(){
        events = new ArrayList<LoggingEvent>();
    }

    protected void append(LoggingEvent event){
        events.add(event);
    }

    /**
     * After close() the list is null; hasEvents() and haveErrors() then return false.
     */
    public void close(){
        events = null;
    }

    public boolean requiresLayout(){
        return true;
    }

    public boolean hasEvents(){
        return events != null && !events.isEmpty();
    }

    public boolean haveErrors(){
        if(events == null)
            return false;
        for(LoggingEvent event : events){
            // ERROR or any higher level, such as FATAL, counts.
            if(event.getLevel().isGreaterOrEqual(Level.ERROR))
                return true;
        }
        return false;
    }

    public String getTextAndClearBuffer(){
        StringBuilder sb = new StringBuilder();
        for(LoggingEvent event : events){
            sb.append(layout.format(event)).append("\n");
        }
        clear();
        return sb.toString();
    }
}
