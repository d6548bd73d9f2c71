/*
 * Parses a type-1 message as two signed bytes, then skips the rest of the body so the stream stays
 * aligned for the next message.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class HelloRequest extends IncomingMessage {

	private int first;
	private int second;

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void read(DataInputStream input) throws IOException {
		int dataLength;
		dataLength = input.readInt();
		// Bodies shorter than two bytes are rejected before any field is read.
		if (dataLength < 2)
			throw new IOException("Invalid request - too short.");
		first = input.readByte();
		second = input.readByte();
		dataLength -= 2;
		input.skipBytes(dataLength);		
	}
}
