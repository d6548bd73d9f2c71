/*
 * Sends a type-0 status message made of a code byte followed by optional text bytes.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class StatusMessage extends OutgoingMessage{

	private int code;
	private String text;
	
	public StatusMessage(int code, String text) {
		super();
		this.code = code;
		this.text = text;
	}

	@Override
	public void write(DataOutputStream output) throws IOException {
		int dataLength = 1; // 1 for the code byte.
		if (text != null)
			dataLength += text.getBytes().length;
		writeHeader(output, 0, dataLength);
		output.write(code);
		if (text != null) {
			output.write(text.getBytes());
		}
	}	
}
