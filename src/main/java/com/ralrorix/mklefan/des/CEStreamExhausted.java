/*
 * An IOException subtype with only a no-argument constructor, so it carries no message.
 */
package com.ralrorix.mklefan.des;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
	
	public CEStreamExhausted() {
	}

}
