/*
 * Serves as the base for outgoing messages, each written as a type byte and a 4-byte big-endian
 * body length followed by the body.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class OutgoingMessage {
	
	public abstract void write(DataOutputStream output) throws IOException;
	
	protected void writeHeader(DataOutputStream output, int type, int length) throws IOException {
		output.write(type);
		output.writeInt(length);
	}
		
	protected void writeBytes(DataOutputStream output, byte buffer[], int offset, int length) throws IOException {
		int totalWritten = 0;
		int currentWritten;
		
		while (totalWritten < length) {
			// Writes in chunks of at most 10000 bytes, so 25000 bytes go out as 10000, 10000 and
			// 5000.
			currentWritten = Math.min(length - totalWritten, 10000);
			output.write(buffer, offset + totalWritten, currentWritten);
			totalWritten += currentWritten;
		}
	}
}
