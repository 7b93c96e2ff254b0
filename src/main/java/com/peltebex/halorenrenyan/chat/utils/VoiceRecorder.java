/*
 * Records AMR-NB microphone audio into a cache file. Call startRecording, then stopRecording, then
 * read getDuration and getFilePath.
 */
package com.peltebex.halorenrenyan.chat.utils;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录一条语音到临时文件，时长按秒计
 */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long stopTime;

    public void startRecording() {
        File file = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        filePath = file == null ? null : file.getAbsolutePath();
        startTime = System.currentTimeMillis();
        // Both times match until a stop succeeds, so reading getDuration early gives 0.
        stopTime = startTime;
        // Without a temp file no recorder is made, so the duration stays 0 and the path stays
        // null.
        if (filePath == null) {
            return;
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 没录成（开始失败或太短，stop 抛异常）时时长为 0
     */
    public void stopRecording() {
        // Reset first so that a failed stop, or one with nothing started, reports 0.
        stopTime = startTime;
        if (recorder != null) {
            try {
                recorder.stop();
                stopTime = System.currentTimeMillis();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }

    public long getDuration() {
        // Whole seconds, truncated: 3700 ms gives 3.
        return (stopTime - startTime) / 1000;
    }

    public String getFilePath() {
        return filePath;
    }
}
