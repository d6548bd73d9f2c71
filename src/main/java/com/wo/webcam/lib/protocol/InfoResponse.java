/*
 * Stores three ints and writes each as a single byte after the header. output.write keeps only the
 * low 8 bits, so a value above 255 wraps. The serving test expects the payload 2, 6, 1.
 */
package com.wo.webcam.lib.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class InfoResponse extends OutgoingMessage {

	private int first;
	private int second;
	private int sessionId;

	public InfoResponse(int first, int second, int sessionId) {
		super();
		this.first = first;
		this.second = second;
		this.sessionId = sessionId;
	}

	@Override
	public void write(DataOutputStream output) throws IOException {
		// Type 1, the answer to the hello request: three single-byte fields.
		writeHeader(output, 1, 3);
		output.write(first);
		output.write(second);
		output.write(sessionId);
	}
}
