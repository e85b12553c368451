/*
 * Creates daemon threads, naming each by the factory's kind: kinds 0 to 4 map to region-debounce,
 * region-probe-worker, region-ip-race, sleep-timer and single-book-dl. Any other value, negative
 * ones included, gives fullbook-dl. As daemon threads they do not keep the JVM alive.
 */
package app.bible;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, "region-debounce");
                thread.setDaemon(true);
                return thread;
            case 1:
                Thread thread2 = new Thread(runnable, "region-probe-worker");
                thread2.setDaemon(true);
                return thread2;
            case 2:
                Thread thread3 = new Thread(runnable, "region-ip-race");
                thread3.setDaemon(true);
                return thread3;
            case 3:
                Thread thread4 = new Thread(runnable, "sleep-timer");
                thread4.setDaemon(true);
                return thread4;
            case 4:
                Thread thread5 = new Thread(runnable, "single-book-dl");
                thread5.setDaemon(true);
                return thread5;
            default:
                Thread thread6 = new Thread(runnable, "fullbook-dl");
                thread6.setDaemon(true);
                return thread6;
        }
    }
}
