/*
 * Concatenates "java ", the VM options, the main class and the arguments, separated by single
 * spaces, into a command string.
 */
package com.dralano.entrance.tools;

public class Java {

  public static void run(String mainClass, String args, String VMOptions){
    StringBuffer command=new StringBuffer("java ");
    command.append(VMOptions);
    command.append(" ");
    command.append(mainClass);
    command.append(" ");
    command.append(args);

  }
}
