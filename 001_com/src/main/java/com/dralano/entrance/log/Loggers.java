package com.dralano.entrance.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Central access to loggers.
 */
public class Loggers{

    ///charts
    public static final Log CHART = LogFactory.getLog("com.dralano.CHART");

    ///////////////////////////////////////////////////////////////////
    ///Entrance Appenders
    ///////////////////////////////////////////////////////////////////
    public static final ListAppender APPENDER = new ListAppender();


}
