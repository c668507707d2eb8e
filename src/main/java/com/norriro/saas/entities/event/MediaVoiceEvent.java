/*
 * Both values are stored as strings, so a numeric duration must be parsed by whoever reads it.
 */
package com.norriro.saas.entities.event;

public class MediaVoiceEvent {

    public String voicePath;//音频路径
    public String voiceTime;//音频时长

    public MediaVoiceEvent(String voicePath, String voiceTime) {
        this.voicePath = voicePath;
        this.voiceTime = voiceTime;
    }
}
