/*
 * Builds a type-4 outgoing frame: a header, one flag byte, and then the frame bytes only when the
 * flag is nonzero.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class FrameMessage extends OutgoingMessage {

	private byte[] data;
	private int length;
	private int flag;

	public FrameMessage(byte[] data, int length, int flag) {
		super();
		this.data = data;
		this.length = length;
		this.flag = flag;
	}
	
	@Override
	public void write(DataOutputStream output) throws IOException {
		if (flag != 0) {
			// The declared length includes the flag byte, so 100 data bytes give a header length
			// of 101.
			writeHeader(output, 4, length + 1);
			output.write(flag);
			writeBytes(output, data, 0, length);
		} else {
			// With a zero flag the body is just the flag byte, and the data is ignored.
			writeHeader(output, 4, 1);
			output.write(flag);
		}	
	}
}
