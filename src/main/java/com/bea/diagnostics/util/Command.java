package com.bea.diagnostics.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A piece of work that can be run later, away from the caller's thread.
 */
public interface Command
{
  void execute();

  /**
   * Runs scheduled commands one after another, in the order they were scheduled, on one
   * background thread. The thread is a daemon, so a pending command does not keep the JVM alive.
   */
  class Queue
  {
    private static final Queue INSTANCE = new Queue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
      public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "Dashboard Command.Queue");
        thread.setDaemon(true);
        return thread;
      }
    });

    public static Queue getInstance()
    {
      return INSTANCE;
    }

    /**
     * Returns at once. A command that throws does not stop the commands after it.
     */
    public void schedule( final Command command )
    {
      executor.execute(new Runnable() {
        public void run() {
          command.execute();
        }
      });
    }

    private Queue()
    {
    }
  }
}
