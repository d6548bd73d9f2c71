/*
 * Converts an NV21 camera frame to planar I420. It copies the luma plane unchanged, then splits
 * each interleaved chroma pair into separate U and V planes that follow it.
 */
package com.wo.webcam.lib;

/**
 * One camera preview frame in NV21 (the Y plane, then V and U interleaved at quarter size).
 */
class VideoFrame {
  private final byte[] data;
  private final int width;
  private final int height;

  VideoFrame(byte[] data, int width, int height) {
    this.data = data;
    this.width = width;
    this.height = height;
  }

  /** @return the frame as planar I420: the Y plane, then all U, then all V. */
  byte[] getConvertedData() {
    int ySize = width * height;
    int quarter = ySize / 4;
    byte[] converted = new byte[data.length];
    System.arraycopy(data, 0, converted, 0, ySize);
    for (int i = 0; i < quarter; i++) {
      // NV21 puts V before U in each pair, so the odd byte goes to U. For 320x240, ySize is 76800,
      // and pair 0 takes U from 76801 and V from 76800.
      converted[ySize + i] = data[ySize + 2 * i + 1];
      converted[ySize + quarter + i] = data[ySize + 2 * i];
    }
    return converted;
  }
}
