package com.mibelix.ringtonium.soundfile;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * MP3 to 16-bit PCM with jump3r's mpglib (hip), in pure Java. info holds the stream's sample rate
 * and channel count once a frame is decoded.
 */
final class FrameDecoder {
	final short[] left = new short[1152];
	final short[] right = new short[1152];
	final MP3Data info = new MP3Data();
	private final MPGLib mpg = new MPGLib();
	private final MPGLib.mpstr_tag state;

	FrameDecoder() {
		Interface intf = new Interface();
		Common common = new Common();
		mpg.setModules(intf, common);
		intf.setModules(new VBRTag(), common);
		state = mpg.hip_decode_init();
	}

	/**
	 * Feeds the first len bytes of data (len 0 takes more output from bytes fed before).
	 * @return samples per channel now in left / right, 0 when more input is needed, -1 on error.
	 */
	int decode(byte[] data, int len) {
		return mpg.hip_decode1_headers(state, data, len, left, right, info);
	}
}
