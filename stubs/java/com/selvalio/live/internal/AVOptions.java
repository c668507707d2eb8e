// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal;

/** Stream settings; bit rates in kbit/s. */
public class AVOptions {
    public String outputUrl;
    public String rtmpTcUrl;
    public int videoMediacodecType;
    public int videoFramerate = 15;
    public int videoCaptureWidth = 640;
    public int videoCaptureHeight = 480;
    public int videoOutputWidth = 640;
    public int videoOutputHeight = 480;
    public int videoBitRate = 800;
    public int rotateAngle;
    public int audioBitRate = 64;
    public int audioSampleRate = 44100;
    public int audioNumChannels = 1;
}
