/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.dralano.entrance;

	public interface DelegateActions
	{
		
	}
