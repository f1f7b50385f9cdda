/*
 * Runs flash patterns on a worker thread: steady light, a repeating SOS in Morse code, or a strobe
 * at a set interval. configure stops any running worker, then either turns the light on directly
 * or starts a new worker whose run loop repeats the chosen pattern. isStopped ties every light
 * switch to the current worker, so an older thread cannot toggle the light after a new start. The
 * run state is static and so shared by all runners, and light control goes through this runner's
 * own controller, which release turns off and frees.
 */
package com.n1.flashlight.executor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.n1.flashlight.device.camera.FlashlightController;
import com.n1.flashlight.mode.FlashMode;
import com.n1.flashlight.morse.MorseConfig;
import com.n1.flashlight.morse2.MorseEncoder;
import com.n1.flashlight.util.TimeUtil;

import java.util.ArrayList;

/**
 * 闪光模式执行器（线程）
 */
public class FlashPatternRunner implements Runnable {

    /**
     * One flag for every runner: run sets EXECUTING, stop resets it, and start makes no thread
     * while it is EXECUTING.
     */
    private static RunState state = RunState.AVAILABLE;
    private String pattern = "";
    private Thread thread;
    FlashMode mode = FlashMode.ALWAYS;
    /**
     * Milliseconds for each strobe on and off phase, 300 until configure sets another.
     */
    long interval = 300;
    FlashlightController controller;
    ArrayList<Thread> threads = new ArrayList<>();
    Context context;

    public FlashPatternRunner(Context context) {
        this.context = context;
        // controller is always null here, so each runner builds its own controller instead of
        // using getInstance.
        if (controller == null) {
            controller = new FlashlightController(context);
        }
    }

    private enum RunState {
        AVAILABLE, EXECUTING
    }

    /**
     * Synchronized with stop, so a switch cannot interleave with stop; once this worker is
     * interrupted or replaced it does nothing.
     */
    private synchronized void lightOnIfRunning() {
        if (controller != null && !isStopped()) {
            controller.turnOn();
        }
    }

    private synchronized void lightOffIfRunning() {
        if (controller != null && !isStopped()) {
            controller.turnOff();
        }
    }

    /**
     * Ignores the worker check; configure uses it for steady light from the caller's thread.
     */
    private void lightOn() {
        if (controller != null) {
            controller.turnOn();
        }
    }

    private void lightClose() {
        if (controller != null) {
            controller.forceClose();
        }
    }

    private char[] getPatternChars() {
        MorseEncoder encoder = new MorseEncoder();
        //对文本进行摩斯编码
        pattern = encoder.encode(pattern);
        // '/' in the encoded text becomes '$', which playSos treats as a word gap, while ' ' is a
        // letter gap.
        pattern = pattern.replace("/", "$");
        return pattern.toCharArray();
    }

    /**
     * 开始
     */
    public synchronized void start() {
        // configure calls stop first, which resets the state, so a new worker can start.
        if (state != RunState.EXECUTING) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * 配置闪光模式参数
     */
    public synchronized void configure(FlashMode mode, long interval) {
        this.mode = mode;
        this.interval = interval;
        // Stopping without closing keeps the camera open across mode changes; ALWAYS starts no
        // worker.
        stop(false);
        if (mode == FlashMode.ALWAYS) {
            lightOn();
        } else {
            start();
        }
    }

    /**
     * 设置闪光内容
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * 停止
     */
    public synchronized void stop(boolean close) {
        // interrupt makes a sleeping worker throw InterruptedException, which ends its run; the
        // state is reset right away, before that thread finishes.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            Log.d("FlashExecutor", "stop interrupt:" + TimeUtil.now());
        }
        state = RunState.AVAILABLE;
        if (close) {
            lightClose();
        }
    }

    public boolean requestCameraPermission(Activity activity) {
        return controller.requestCameraPermission(activity);
    }

    /**
     * 播放SOS模式
     */
    public void playSos() {
        try {
            setPattern("sos");
            // A dot is 200 ms on and 200 ms off, a dash 600 ms on and 200 ms off; a letter of
            // three dots takes 3 × 400 = 1200 ms before its gap.
            for (char c : getPatternChars()) {
                if (isStopped()) {
                    break;
                }
                if (c == '.') {
                    lightOnIfRunning();
                    Thread.sleep(200);
                    lightOffIfRunning();
                    Thread.sleep(200);
                } else if (c == '-') {
                    lightOnIfRunning();
                    Thread.sleep(600);
                    lightOffIfRunning();
                    Thread.sleep(200);
                } else if (c == ' ') {
                    Thread.sleep(MorseConfig.letterGapDuration);
                } else if (c == '$') {
                    Thread.sleep(MorseConfig.wordGapDuration);
                }
            }
        } catch (Throwable e) {
            // An interrupt during sleep is rethrown unchecked and ends run, which is how stop cuts
            // a pattern short.
            throw sneakyThrow(e);
        }
    }

    public void playStrobe() {
        try {
            lightOnIfRunning();
            // One cycle takes 2 × interval; with the default 300 ms that is 600 ms, about 1.7
            // flashes a second.
            Thread.sleep(interval);
            lightOffIfRunning();
            Thread.sleep(interval);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 是否已停止
     */
    public boolean isStopped() {
        // Only the current worker runs: with no thread yet, or on an older worker that a new
        // start() replaced, the runner counts as stopped, so the IfRunning calls do nothing.
        return thread != Thread.currentThread() || thread.isInterrupted();
    }

    public void release() {
        // Interrupts the worker and closes the camera, then turns off and drops the controller,
        // after which every light call here does nothing.
        stop(true);
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    @Override
    public void run() {
        // Each pass plays one full SOS or one strobe cycle; the loop ends when this worker is
        // interrupted or replaced, or when stop resets the state.
        if (state == RunState.EXECUTING) {
            return;
        }
        state = RunState.EXECUTING;
        try {
            while (!isStopped() && state == RunState.EXECUTING) {
                if (mode == FlashMode.SOS) {
                    playSos();
                } else if (mode == FlashMode.STROBOFLASH) {
                    playStrobe();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable, checked or not, is thrown
        // unchanged; the return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
