/*
 * An IOException subtype whose only addition is a constructor passing its message upward.
 */
package com.ralrorix.mklefan.des;

import java.io.IOException;

public class CEFormatException extends IOException {

	public CEFormatException(String string) {
		super (string);
	}

}
