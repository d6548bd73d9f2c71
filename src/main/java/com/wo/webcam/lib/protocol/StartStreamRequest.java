/*
 * Reads the type-2 request by taking its four-byte big-endian length and discarding that many
 * payload bytes. getType reports 2, so the parser knows which kind it built.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class StartStreamRequest extends IncomingMessage {	
	
	public StartStreamRequest() {
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public void read(DataInputStream input) throws IOException {
		int dataLength;
		dataLength = input.readInt();
		// The payload carries nothing used; it is skipped so the next header aligns.
		input.skipBytes(dataLength);
	}
}
