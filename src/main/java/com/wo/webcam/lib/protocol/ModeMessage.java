/*
 * Sends a type-3 message whose one-byte body is the low 8 bits of value.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class ModeMessage extends OutgoingMessage {
	
	private int value;
	
	public ModeMessage(int value) {
		super();
		this.value = value;
	}

	@Override
	public void write(DataOutputStream output) throws IOException {
		writeHeader(output, 3, 1);
		output.write(value);
	}
}
