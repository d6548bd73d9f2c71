/*
 * Unit tests of IncomingMessage.parse on byte streams built from ints, each message a type byte, a
 * four-byte length and a payload.
 */
package com.wo.webcam.lib.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class IncomingMessageTest {
  private static DataInputStream bytes(int... values) {
    byte[] data = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      data[i] = (byte) values[i];
    }
    return new DataInputStream(new ByteArrayInputStream(data));
  }

  @Test
  public void tooShortHelloOrConfigThrows() {
    // A hello with one payload byte and a config with four are both too short and throw.
    assertThrows(IOException.class, () -> IncomingMessage.parse(bytes(1, 0, 0, 0, 1, 5)));
    assertThrows(IOException.class, () -> IncomingMessage.parse(bytes(4, 0, 0, 0, 4, 1, 0, 2, 0)));
  }

  @Test
  public void unknownTypeIsDrainedSoTheNextMessageParses() throws IOException {
    // Type 9 with three bytes parses as type 0. The zero-length type 3 that follows then parses,
    // which proves the unknown payload was skipped.
    DataInputStream input = bytes(9, 0, 0, 0, 3, 7, 7, 7, 3, 0, 0, 0, 0);
    assertEquals(0, IncomingMessage.parse(input).getType());
    assertEquals(3, IncomingMessage.parse(input).getType());
  }
}
