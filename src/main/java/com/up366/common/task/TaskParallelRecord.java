package com.up366.common.task;

/**
 * Collects the results of n parallel parts. When every part has reported, the end callback runs
 * once on the global pool: code 0 with the results in part order, or the first error's code and
 * info with the results gathered so far.
 */
public class TaskParallelRecord {

    public interface OnEnd {
        void onEnd(int code, String info, Object[] objs);
    }

    private final Object[] results;
    private int reported;
    private int code;
    private String info = "";
    private OnEnd onEnd;

    public TaskParallelRecord(int count) {
        results = new Object[count];
    }

    public synchronized void onEndInGlobalThread(OnEnd onEnd) {
        this.onEnd = onEnd;
        checkEnd();
    }

    public synchronized void success(int index, Object result) {
        results[index] = result;
        reported++;
        checkEnd();
    }

    public synchronized void error(int code, String info) {
        if (this.code == 0) {
            this.code = code;
            this.info = info;
        }
        reported++;
        checkEnd();
    }

    private synchronized void checkEnd() {
        if (onEnd != null && reported >= results.length) {
            final OnEnd end = onEnd;
            onEnd = null;
            TaskUtils.postGlobleTask(() -> end.onEnd(code, info, results));
        }
    }
}
