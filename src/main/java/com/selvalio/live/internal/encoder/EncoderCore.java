/*
 * Configures a MediaX264Muxer from AVOptions and starts it, tracking a small state value whose
 * only running value is STREAM_RUNNING. start passes output URLs, video size, frame rate,
 * bitrates, rotation, color formats and audio settings as string options, then marks the muxer
 * running and calls native_start. options must be assigned before start, and the output size
 * fields in it are adjusted in place.
 */
package com.selvalio.live.internal.encoder;

import com.selvalio.common.logger.L;
import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.internal.MediaX264Muxer;
import com.selvalio.live.internal.exception.EncoderException;
import com.selvalio.live.internal.util.ColorFormat;

public final class EncoderCore {
    
    private static final int SUCCESS = 0;
    private static final int STREAM_INIT = 1;
    private static final int STREAM_READY = 2;
    private static final int STREAM_RUNNING = 3;
    private static final int ERR_START = -1;

    /**
     * Moves from 0 through STREAM_INIT and STREAM_READY to STREAM_RUNNING, or to ERR_START on any
     * failure in start.
     */
    private int state = 0;
    public MediaX264Muxer muxer;
    public AVOptions options;

    public EncoderCore() {
        // The native log level is taken from L.LEVEL at construction.
        this.muxer = new MediaX264Muxer(1);
        this.muxer.setNativeLogLevel(L.LEVEL);
    }

    public final void start() throws EncoderException {
        try{
            // A call while running does nothing; after ERR_START isRecording is false, so start
            // runs again.
            if (!this.isRecording()) {
                this.state = STREAM_INIT;
                this.muxer.setOption("output_url", options.outputUrl);
                this.muxer.setOption("rtmp_tcurl", options.rtmpTcUrl);

                this.muxer.setOption("vid_enable", "1");
                this.muxer.setOption("vid_hw_mediacodec", String.format("%d", this.options.videoMediacodecType));
                this.muxer.setOption("vid_sw_framerate", String.format("%d", this.options.videoFramerate));

                // Output size is rounded down to a multiple of 4, then capped at the capture size,
                // which is also used when it is zero or negative. Example: capture 1280x720,
                // output 642x362 becomes 640x360; an output width of 1282 or 0 becomes 1280. The
                // capture size itself is not rounded.
                if (this.options.videoOutputWidth % 4 > 0) {
                    this.options.videoOutputWidth = this.options.videoOutputWidth - this.options.videoOutputWidth % 4;
                }

                if (this.options.videoOutputHeight % 4 > 0) {
                    this.options.videoOutputHeight = this.options.videoOutputHeight - this.options.videoOutputHeight % 4;
                }

                if(this.options.videoOutputWidth >= this.options.videoCaptureWidth || this.options.videoOutputWidth <= 0) {
                    this.options.videoOutputWidth = this.options.videoCaptureWidth;
                }

                if(this.options.videoOutputHeight >= this.options.videoCaptureHeight || this.options.videoOutputHeight <= 0) {
                    this.options.videoOutputHeight = this.options.videoCaptureHeight;
                }

                this.muxer.setDimensionOption(
                    "vid_sw_width",
                    String.format("%d", this.options.videoCaptureWidth),
                    String.format("%d", this.options.videoOutputWidth)
                );
                this.muxer.setDimensionOption(
                    "vid_sw_height",
                    String.format("%d", this.options.videoCaptureHeight),
                    String.format("%d", this.options.videoOutputHeight)
                );
                this.muxer.setOption("vid_rotation_chg", String.format("%d", this.options.rotateAngle));

                // Shifting left by 10 multiplies by 1024, so a videoBitRate of 800 is sent as
                // 819200.
                this.muxer.setOption("vid_sw_bitrate", String.format("%d", this.options.videoBitRate << 10));
                this.muxer.setOption("aud_sw_bitrate", String.format("%d", this.options.audioBitRate << 10));

                // 输入/输出格式
                this.muxer.setOption("vid_src_color_fmt", "nv21");
                this.muxer.setOption("vid_dst_color_fmt", ColorFormat.getDstColorFormat());

                this.muxer.setOption("aud_enable", "1");
                this.muxer.setOption("aud_sw_sample_rate", String.format("%d", this.options.audioSampleRate));
                this.muxer.setOption("aud_sw_channels", String.format("%d", this.options.audioNumChannels));
                this.muxer.setOption("aud_fmt", "s16");

                this.muxer.setOption("vid_rotation_chg", String.format("%d", this.options.rotateAngle));

                this.state = STREAM_READY;

                if (this.muxer != null) {
                    // The running flag is set before native_start, and state reaches
                    // STREAM_RUNNING only if native_start returns.
                    this.muxer.setRunning(true);
                    this.muxer.native_start(0);
                    this.state = STREAM_RUNNING;
                }
            }
        }catch (Throwable e){
            this.state = ERR_START;
            throw new EncoderException("EncoderCore startRecording fail:" + e.toString());
        }
    }

    /**
     * True only with a muxer and a state outside 0, STREAM_INIT, STREAM_READY and ERR_START, which
     * among the values start sets means STREAM_RUNNING.
     */
    public final boolean isRecording() {
        return (this.muxer != null) &&
                (this.state != ERR_START) &&
                (this.state != SUCCESS) &&
                (this.state != STREAM_INIT) &&
                (this.state != STREAM_READY);
    }
}
