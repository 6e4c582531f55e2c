package host;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Test helper: a silent WAV file of the given length, as the game ships its sounds. */
public class Sound {
	public static String wav(File file, int millis) throws Exception {
		// At 8000 Hz with 8-bit mono there is one byte per frame, so each millisecond is 8 frames.
		// For example, 1500 ms gives 12000 zero bytes, which is silence for signed samples.
		int frames = 8 * millis;
		AudioInputStream silence = new AudioInputStream(new ByteArrayInputStream(new byte[frames]),
				new AudioFormat(8000, 8, 1, true, false), frames);
		AudioSystem.write(silence, AudioFileFormat.Type.WAVE, file);
		return file.getPath();
	}
}
