/*
 * One main-thread Handler drives every task created here. schedule posts a single ticker one
 * second ahead, and the ticker ticks all tasks and reposts only while at least one is still
 * running. The loop therefore stops by itself once every countdown has ended, and a task's start
 * restarts it.
 */
package library.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个页面里所有列表倒计时共用的秒表：在主线程每秒推动一次它创建的 CountDownTask。
 * 页面不可见时 pause，回来时 resume，销毁时 release。
 */
public class CountDownManager {
    private static final long INTERVAL = 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CountDownTask> tasks = new ArrayList<>();
    private boolean paused;
    private boolean scheduled;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            long now = System.currentTimeMillis();
            boolean running = false;
            // Iterates over a copy, so a listener that creates a task during its tick does not
            // break the loop.
            for (CountDownTask task : new ArrayList<>(tasks)) {
                task.tick(now);
                running |= task.isRunning();
            }
            if (running) {
                schedule();
            }
        }
    };

    public CountDownTask createTask(CountDownTask.OnCountDownListener listener) {
        CountDownTask task = new CountDownTask(this, listener);
        tasks.add(task);
        return task;
    }

    void schedule() {
        if (!paused && !scheduled) {
            scheduled = true;
            handler.postDelayed(ticker, INTERVAL);
        }
    }

    public void pause() {
        paused = true;
        scheduled = false;
        handler.removeCallbacks(ticker);
    }

    /**
     * 立即刷新一次剩余时间，再继续每秒推动。
     */
    public void resume() {
        paused = false;
        if (!scheduled) {
            // Clears any leftover post and ticks at once; ticker.run then reposts if a task is
            // still running.
            handler.removeCallbacks(ticker);
            ticker.run();
        }
    }

    public void release() {
        pause();
        tasks.clear();
    }
}
