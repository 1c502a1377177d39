/*
 * Declares two encoder contracts. One takes color format, frame rate and key-frame interval and
 * feeds a Surface, with drain, pause and resume. The other is audio: init, start, stop, input and
 * output. Both have record and publish toggles; setPublishState returns int in the first and
 * boolean in the second.
 */
package com.cydavex.eilpublisher.media;

import android.view.Surface;

public class MediaBase {
	
	public interface MediaEncoderBase
	{

		public boolean init(int colorFormat, int bitrate, int frameRate, int iframeInterval, int yuvFormat) ;

		public void requestChangeBr(int bitrate);

		public void requestSyncFrame();

		public Surface getInputSurface();

	    public void pause();
	    
	    public void resume();

	    public boolean IsEncode();

	    public void drainEncoder(boolean endOfStream);

	    public void release();

	    public boolean setRecordState(boolean state);

	    public int setPublishState(boolean state);
	}
	
	public interface AudioEncoderBase
	{
		public boolean init();
		
		public boolean start();
		
		public boolean stop();

		public int setInput(BufferUnit bufUnit);
		
		public int getOutput(BufferUnit bufUnit);
		
		public boolean setRecordState(boolean state);

		public boolean setPublishState(boolean state);
	}
}
