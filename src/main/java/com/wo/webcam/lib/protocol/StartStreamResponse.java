/*
 * Writes the reply to a start stream request: a header with length 5, a status byte, then width
 * and height as big-endian 16-bit values.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class StartStreamResponse extends OutgoingMessage {

	private int status;
	private int width, height;

	public StartStreamResponse(int status, int width, int height) {
		super();
		this.status = status;
		this.width = width;
		this.height = height;
	}

	@Override
	public void write(DataOutputStream output) throws IOException {
		// Type 2: one status byte, then the frame size as two 16-bit values.
		writeHeader(output, 2, 5);
		output.write(status);
		// 320 becomes the bytes 1, 64 and 240 becomes 0, 240, which matches the test's expected
		// payload 1, 1, 64, 0, 240.
		output.writeShort(width);
		output.writeShort(height);
	}
}
