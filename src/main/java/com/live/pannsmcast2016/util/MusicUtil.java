/*
 * Mixes two 16-bit little-endian PCM streams into one file. It adds them sample by sample and
 * rescales the sums so their peak reaches Short.MAX_VALUE. Each stream is read fully into memory
 * and viewed as shorts. The shorter array receives the mixed samples and is written out, so the
 * output is as long as the shorter input.
 */
package com.live.pannsmcast2016.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class MusicUtil 
{


	/**
	 * Read failures are logged, and mixing continues with whatever bytes were read. Closing the
	 * two input streams is left to the caller.
	 */
	public static void waveFileMixing(InputStream wavFile1Path, InputStream wavFile2Path, String mixingFileName){//wave sound file merge
		
		DataInputStream in1 = new DataInputStream(wavFile1Path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int n;
		try {
			while ((n = in1.read()) != -1) {
				bos.write(n);
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
		// The bytes are viewed as little-endian 16-bit samples. An odd trailing byte is ignored by
		// asShortBuffer.
		ByteBuffer bb = ByteBuffer.wrap(bos.toByteArray());
		bb.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer sb = bb.asShortBuffer();
		short[] audioData1 = new short[sb.capacity()];
		
		for (int i = 0; i < sb.capacity(); i++) {
		  audioData1[i] = sb.get(i);
		}
		
		DataInputStream in2 = new DataInputStream(wavFile2Path);
		ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
		try {
			while ((n = in2.read()) != -1) {
				bos2.write(n);
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
		ByteBuffer bb2 = ByteBuffer.wrap(bos2.toByteArray());
		bb2.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer sb2 = bb2.asShortBuffer();
		short[] audioData2 = new short[sb2.capacity()];
		sb2.get(audioData2);
		
		// Swaps so that audioData1 is the shorter array. It receives the mix and sets the output
		// length.
		if(audioData1.length > audioData2.length){
			short[] tmp = audioData1;
			audioData1 = audioData2;
			audioData2 = tmp;
		}
		
		float max = 0;
		// This loop and the next start at index 22, so the first 22 samples (44 bytes) of the
		// shorter input are copied out unchanged. max is the peak absolute sum.
		for (int i = 22; i < audioData1.length; i++) {
		  if (Math.abs(audioData1[i] + audioData2[i]) > max) {
		    max = Math.abs(audioData1[i] + audioData2[i]);
		  }
		}
		
		for (int i = 22; i < audioData1.length; i++) {
		  short a = audioData1[i];
		  short b = audioData2[i];
		  // Maps the peak to Short.MAX_VALUE: sums of 20000 + 20000 with max 40000 give 40000 *
		  // 32767 / 40000 = 32767. The int product fits because the absolute sum is at most 65536.
		  // If max is 0, the division yields NaN and Math.round returns 0.
		  int c = Math.round((audioData1[i] + audioData2[i]) * Short.MAX_VALUE / max);
		  if (c > Short.MAX_VALUE) {
		    c = Short.MAX_VALUE;
		  }
		  if (c < Short.MIN_VALUE) {
		    c = Short.MIN_VALUE;
		  }
		  audioData1[i] = (short)c;
		}
		
		byte[] end = new byte[(audioData1.length)*2];	
		ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(audioData1);
		// Writes one byte at a time with a flush after each. The try-with-resources closes the
		// file.
		try (OutputStream out = new FileOutputStream(mixingFileName)) {
			for(int i=0;i<end.length;i++){
				out.write(end[i]);
				out.flush();
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
		
    }
	
	
	
}
