/*
 * Parses a type-4 message body as one mode byte and two signed 16-bit values, then skips any bytes
 * that follow them.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class ConfigRequest extends IncomingMessage {
	
	private int mode;
	private int x, y;
	
	@Override
	public int getType() {
		return 4;
	}

	@Override
	public void read(DataInputStream input) throws IOException {
		int dataLength;
		dataLength = input.readInt();
		if (dataLength < 5)
			throw new IOException("Invalid request - too short.");
		mode = input.read();
		x = input.readShort();
		y = input.readShort();
		// The five bytes are 1 mode byte plus two 2-byte shorts. For example, a declared length of
		// 9 skips the remaining 4.
		dataLength -= 5;
		input.skipBytes(dataLength);		
	}
}
