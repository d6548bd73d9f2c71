/*
 * Decodes one message from the stream. A single type byte picks the subclass, and that subclass
 * then reads its own int length and body.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class IncomingMessage {
	
	public abstract int getType();
	
	public abstract void read(DataInputStream input) throws IOException;
	
	public static IncomingMessage parse(DataInputStream input) throws IOException {
		IncomingMessage request;
		// read() returns -1 at end of stream, which falls through to the default case.
		int type = input.read();
	
		switch(type) {
			case 1: request = new HelloRequest(); break;
			case 2: request = new StartStreamRequest(); break;
			case 3: request = new AckRequest(); break;
			case 4: request = new ConfigRequest(); break;
			// Unrecognised types still consume their body, which keeps the stream aligned.
			default: request = new UnknownMessage();
		}
		request.read(input);
		return request;
	}
}
