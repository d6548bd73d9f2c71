/*
 * Reads a type-3 message by skipping its whole length-prefixed body, so no fields are kept.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class AckRequest extends IncomingMessage {

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public void read(DataInputStream input) throws IOException {
		int dataLength;
		dataLength = input.readInt();	
		input.skipBytes(dataLength);
	}
}
