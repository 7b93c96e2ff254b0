/*
 * One countdown bound to its manager. start sets the deadline and asks the manager to keep
 * ticking, and the manager calls tick until the task reports that it is no longer running.
 */
package library.manager;

/**
 * 列表里一个倒计时，由创建它的 CountDownManager 每秒推动一次。
 */
public class CountDownTask {
    private final CountDownManager manager;
    private final OnCountDownListener listener;
    // 截止时刻（毫秒），0 表示还没开始
    private long deadline;
    private boolean finished;

    CountDownTask(CountDownManager manager, OnCountDownListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * 开始倒数到 expireTime（截止时刻，毫秒，列表把 leave_time 换算成 now + leave_time * 1000）；
     * 复用的条目重新绑定时再调用一次即可换成新截止时刻。立即回调一次，界面不必等下一秒。
     */
    public void start(long expireTime) {
        deadline = expireTime;
        finished = false;
        // Ticks once right away. A deadline already in the past fires onFinish here; schedule
        // still posts, but the next ticker pass finds nothing running and stops.
        tick(System.currentTimeMillis());
        manager.schedule();
    }

    /**
     * 剩余毫秒数大于 0 时回调 onTick，到点时回调一次 onFinish(0)。
     */
    void tick(long now) {
        if (deadline == 0 || finished) {
            return;
        }
        long remain = deadline - now;
        // Example: deadline 10,500 at now 10,000 gives onTick(500). At now 10,500 the remainder is
        // 0, so onFinish fires.
        if (remain > 0) {
            listener.onTick(remain);
        } else {
            finished = true;
            listener.onFinish(0);
        }
    }

    boolean isRunning() {
        return deadline != 0 && !finished;
    }

    /**
     * 参数都是剩余时间（毫秒）。
     */
    public interface OnCountDownListener {
        void onTick(long remainMillis);

        void onFinish(long remainMillis);
    }
}
