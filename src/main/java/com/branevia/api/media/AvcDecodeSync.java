/*
 * Decodes H.264 frames onto a Surface with MediaCodec in synchronous mode. update creates the
 * decoder on demand, queues one frame, then renders output until dequeue returns a negative code.
 * A size change, any exception or stop releases the decoder and nulls mediaCodec, which makes the
 * next allowed update rebuild it.
 */
package com.branevia.api.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class AvcDecodeSync {

	private static final String MINE_TYPE = "video/avc";

	private int mWidth;
	private int mHeight;

	private MediaCodec mediaCodec;
	private MediaCodec.BufferInfo mBufferInfo;

	private Surface mSurface;

	public AvcDecodeSync(Surface mSurface) {
		this.mSurface = mSurface;
	}

	public AvcDecodeSync(SurfaceView surfaceView) {
		this.mSurface = surfaceView.getHolder().getSurface();
	}

	/**
	 * Returns early if the surface is missing or invalid, or if no decoder exists and autoStart is
	 * false; so autoStart only decides whether this call may create one.
	 */
	public void update(byte[] bytes, int width, int height, int length, boolean autoStart) {
		if (mSurface == null || !mSurface.isValid() || (mediaCodec == null && !autoStart))
			return;

		try {
			if (width != mWidth || height != mHeight) {
				stop();
			}

			if (mediaCodec == null) {
				mediaCodec = MediaCodec.createDecoderByType(MINE_TYPE);
				MediaFormat mediaFormat = MediaFormat.createVideoFormat(MINE_TYPE, width, height);
				byte[] header_sps = {0x00, 0x00, 0x00, 0x01, 103, 100, 0, 40, -84, 52, -59, 1, -32, 17, 31, 120,
						11, 80, 16, 16, 31, 0, 0, 3, 3, -23, 0, 0, -22, 96, -108};
				byte[] header_pps = {0x00, 0x00, 0x00, 0x01, 104, -18, 60, -128};
				// Codec config is supplied through the format, so queued frames need not carry it.
				mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(header_sps));
				mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(header_pps));
				mediaCodec.configure(mediaFormat, mSurface, null, 0);
				mediaCodec.start();
				mBufferInfo = new MediaCodec.BufferInfo();

				mWidth = width;
				mHeight = height;
			}

			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			int index = mediaCodec.dequeueInputBuffer(0);
			if (index >= 0) {
				ByteBuffer byteBuffer = inputBuffers[index];
				byteBuffer.clear();
				// Locate the end of the 00 00 00 01 start code to align the frame start
				int offsize = 0;
				for (int i = 0; i < length; i++) {
					if (bytes[i] == 0x01) {
						offsize = i;
						break;
					}
				}
				// Steps back three bytes to keep the start code; 00 00 00 01 at offset 0 gives
				// offsize 3, start 0. With no 0x01, start is 0.
				int start = offsize >= 3 ? offsize - 3 : 0;
				byteBuffer.put(bytes, start, length - start);
				mediaCodec.queueInputBuffer(index, 0, length - start, mBufferInfo.presentationTimeUs, 0);
			} else {
				// With no free input buffer, this frame is not queued and the codec is flushed.
				mediaCodec.flush();
			}

			int outResId = mediaCodec.dequeueOutputBuffer(mBufferInfo, 500);
			while (outResId >= 0) {
				// true renders the buffer to the configured surface.
				mediaCodec.releaseOutputBuffer(outResId, true);
				outResId = mediaCodec.dequeueOutputBuffer(mBufferInfo, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public void stop() {
		if (mediaCodec == null)
			return;
		try {
			mediaCodec.stop();
			mediaCodec.release();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Nulled in finally so a failing stop or release still allows a rebuild.
			mediaCodec = null;
		}
	}

}
