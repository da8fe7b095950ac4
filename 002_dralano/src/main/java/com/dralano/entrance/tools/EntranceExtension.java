/*
 * Contract for tools invoked with the running JavaClient through go.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;

public interface EntranceExtension 
{

	void go(JavaClient jc);
}
