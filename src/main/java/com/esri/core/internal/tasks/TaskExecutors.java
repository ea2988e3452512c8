/*
 * Gives each instance its own pair of five-thread fixed pools, unlike the static pools in
 * ExecutorPools. shutdown() stops both pools.
 */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutors implements Serializable {
   private static final long serialVersionUID = 1L;
   public final ThreadPoolExecutor primaryPool;
   public final ThreadPoolExecutor secondaryPool;
   static short POOL_SIZE = 5;

   public TaskExecutors() {
      this.primaryPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(POOL_SIZE);
      this.secondaryPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(POOL_SIZE);
   }

   /**
    * The discard policy is set first, so tasks submitted after shutdown are dropped silently
    * instead of raising RejectedExecutionException. The finally block shuts the secondary pool
    * down even if the primary throws.
    */
   public synchronized void shutdown() {
      try {
         this.primaryPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
         this.primaryPool.shutdownNow();
      } finally {
         this.secondaryPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
         this.secondaryPool.shutdownNow();
      }

   }
}
