package com.dralano.entrance.dialogs;

/**
 * This class contains information about a MySQL column type, identifying that type
 * and the options it has, if any.
 */
class MySQLType
{
	String 	name; 
	/**
	 * The flags record which options of this type can be offered.
	 */
	boolean bMaxDisplayWidthOption; // if this type has a "max display width"/ length
	boolean bZerofillOption; 		// if this type has a zerofill option
	boolean bUnsignedOption; 
	boolean bNumberOfDecimalsOption;
	boolean bAutoIncrementOption;
	boolean bPrecisionOption;
	
	MySQLType(String name)
	{
		// A type with no options at all.
		this(name, false, false, false, false, false, false);
	}
	/**
	 * The parameter order differs from the field order: width, decimals, zerofill, unsigned,
	 * auto-increment, precision. Callers must follow this order.
	 */
	MySQLType
	(String name, 
		boolean bMaxDisplayWidthOption, // supports Max Width
		boolean bNumberOfDecimalsOption, // supports "number of decimals" option
		boolean bZerofillOption, // supports "zerofill"," unsigned"
		boolean bUnsignedOption, // set to true when these apply
		boolean bAutoIncrementOption, // supports auto_increment
		boolean bPrecisionOptions
	)
	{
		this.name 					= name;
		this.bMaxDisplayWidthOption = bMaxDisplayWidthOption;
		this.bZerofillOption 		= bZerofillOption;
		this.bUnsignedOption 		= bUnsignedOption;
		this.bNumberOfDecimalsOption= bNumberOfDecimalsOption;
		this.bPrecisionOption 		= bPrecisionOptions;
		this.bAutoIncrementOption 	= bAutoIncrementOption;
	}
	public String toString()
	{
		return name;
	}
}
