/*
 * Records from the microphone into a new AMR narrowband file for the whole lifetime of the
 * service. onCreate prepares and starts the recorder; onDestroy stops and releases it, then posts
 * the file path on the default EventBus under the tag "LOD_AUDIO". Recording is driven only by
 * starting and stopping the service, since onBind returns null.
 */
package com.ixsario.dazhongjiankang.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import java.io.File;

import org.simple.eventbus.EventBus;

/**
 * 录音服务：运行期间录音，停止后发出文件路径
 */
public class RecordingService extends Service {
    private MediaRecorder recorder;
    private File file;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        File dir = getExternalFilesDir(null);
        // A timestamped name gives each recording its own file, placed in app external storage
        // when it is available and in the cache dir otherwise.
        file = new File(dir != null ? dir : getCacheDir(), "audio_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            // MediaRecorder requires this order: source, then format, then encoder and output,
            // then prepare, then start.
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        boolean stopped = false;
        try {
            // stop throws when no valid audio was captured; the flag records whether it succeeded.
            recorder.stop();
            stopped = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        // The path is posted when stop succeeded, or when a file exists anyway.
        if (stopped || file.exists())
            EventBus.getDefault().post(file.getPath(), "LOD_AUDIO");
        super.onDestroy();
    }
}
