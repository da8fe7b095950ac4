package com.dralano.entrance;

/**
 * Support for command line options.
 * <p>
 */
public class CommandOption
   { 
      private String name;
      private String description;
      private String value;

      /**
       * Construct a CommandOption with the given name and description.
       * The name is prefixed with a dash.
       * 
       * @param name name
       * @param description description for error message
       */
      
      public CommandOption( String name, String description )
      {
         // Example: name "user" matches "-user" in any letter case.
         this.name = "-" + name;
         this.description = description;
      }

      /**
       * Parse an option
       * 
       * @param args an array of command line arguments
       * @param current the current position in the args
       * 
       * @return true if the argument at the current position is this option
       * 
       * @throws IllegalArgumentException if the option is missing the required argument
       */
      
      public boolean parse( String[] args, int current )
      {
         // Returns false for any other argument. current must be a valid index.
         if ( args[ current ].equalsIgnoreCase( name ) )
         {
            // A matching option as the last argument has no value to take, so it throws.
            if ( current + 1 == args.length )
               throw new IllegalArgumentException( name + " must be followed by a " + description );
            
            // Only the local copy of current moves. The caller must skip the value itself: for
            // {"-user","bob"} at 0, continue at 2.
            this.value = args[ ++current ];
            
            return true;
         }
         else
            return false;
      }

      /**
       * Return the option value.
       * 
       * @return the option value
       */
      
      public String getValue( )
      {
         return value;
      }

      /**
       * Return whether there is an option value.
       * Command line options can be used as a flag even if they don't have a value.
       * 
       * @return true if has option value
       */
      
      public boolean hasValue( )
      {
         // Stays false until a successful parse.
         return value != null;
      }
      
      /**
       * Return the option name.  Includes the "-"
       * 
       * @return the option name 
       */
      
      public String getName( )
      {
         return name;
      }

      /**
       * Return the description.
       * 
       * @return the description
       */
      
      public String getDescription( )
      {
         return description;
      }
      
   }
