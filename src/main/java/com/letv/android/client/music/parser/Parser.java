/*
 * Contract for turning a keyed payload, given as a string or stream, into a result object.
 */
package com.letv.android.client.music.parser;

import java.io.InputStream;

/**
 * JsonParser
 * 传入key以及数据（数据可以是多种形式,如InputStream或string）, 所以本类数据形式为Object
 */

public interface Parser {
	
	public Object doParser(int ikey, String strJson) throws Exception;
	public Object doParser(int ikey, InputStream is) throws Exception;
}
