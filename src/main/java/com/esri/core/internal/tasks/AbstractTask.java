/*
 * Runs work as a Callable and turns its outcome into one of three states that it reports to a
 * TaskListener. call() invokes the subclass's execute() and records success, cancellation or
 * error. In a finally block it then reports the state and any result through onCompletion, which
 * follows onError when there was an error.
 */
package com.esri.core.internal.tasks;

import java.io.InterruptedIOException;
import java.io.Serializable;
import java.util.concurrent.Callable;

public abstract class AbstractTask<V> implements Serializable, Callable<V> {
   private static final long serialVersionUID = 1L;
   TaskListener<V> listener;
   protected TaskInput actionInput;
   /**
    * Starts as 1 (TaskListener.ON_OK) and changes only when execute() throws.
    */
   short state = (short)1;

   protected AbstractTask(TaskInput input, TaskListener<V> listener) {
      // A null listener is replaced at construction by one that prints errors, so call() can use
      // the listener without a null check.
      this.listener = listener == null?new TaskListener<V>() {
         @Override
         public void onError(Throwable t) {
            t.printStackTrace();
         }

         @Override
         public void onCompletion(short task_cancel_status, V result) {
         }
      }:listener;
      this.actionInput = input;
   }

   public TaskListener<V> getListener() {
      return this.listener;
   }

   public void setListener(TaskListener<V> listener) {
      this.listener = listener;
   }

   public TaskInput getActionInput() {
      return this.actionInput;
   }

   public void setActionInput(TaskInput actionInput) {
      this.actionInput = actionInput;
   }

   @Override
   public final V call() {
      V retval = null;

      try {
         retval = this.execute();
      } catch(InterruptedException | InterruptedIOException e) {
         this.state = (short)0;
      } catch(Throwable t) {
         // Any other throwable is also treated as cancellation if the thread was interrupted;
         // otherwise it sets -1 and goes to onError.
         if(Thread.currentThread().isInterrupted()) {
            this.state = (short)0;
         } else {
            this.state = (short)-1;
            this.listener.onError(t);
         }
      } finally {
          // onCompletion runs on every path; the result is null unless execute() returned
          // normally.
          this.listener.onCompletion(this.state, retval);
      }

      return retval;
   }

   public abstract V execute() throws Exception;
}
