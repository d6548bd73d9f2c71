package com.wo.webcam.lib.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class UnknownMessage extends IncomingMessage {

	@Override
	public int getType() {
		return 0;
	}

	/**
	 * Drains the payload of an unrecognised type so parsing can continue.
	 */
	@Override
	public void read(DataInputStream input) throws IOException {
		int dataLength;
		dataLength = input.readInt();
		input.skipBytes(dataLength);
	}
}
