/*
 * Turns a JSON string into a TuoResult; implementers supply the mapping.
 */
package com.beltetor.library.utils;

import com.beltetor.library.net.result.TuoResult;

public interface JSONParser {
	public TuoResult parse(String JSONStr);
}
