/*
 * Combines the outcomes of a fixed number of tasks into one TaskChain. Each success, failure or
 * cancellation increments its counter under a private lock and then checks whether all
 * expectedCount reports have arrived. Once they have, the combined task fails if any task failed,
 * is cancelled if any was cancelled, and otherwise succeeds with null.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class CombinedTaskListener implements ResultCallback, ExceptionCallback {
   public final int expectedCount;
   public final TaskChain taskResult;
   public final Object lock;
   public int successCount;
   public int failureCount;
   public int cancelledCount;
   public Exception lastError;
   public boolean cancelled;

   public CombinedTaskListener(int expectedCount, TaskChain taskResult) {
      this.expectedCount = expectedCount;
      this.taskResult = taskResult;
      this.lock = new Object();
   }

   @Override
   public final void onSuccess(Object result) {
      synchronized (this.lock) {
         ++this.successCount;
         this.checkCompletion();
      }
   }

   @Override
   public final void onError(Exception exception) {
      synchronized (this.lock) {
         ++this.failureCount;
         this.lastError = exception;
         this.checkCompletion();
      }
   }

   public final void onCancelled() {
      synchronized (this.lock) {
         ++this.cancelledCount;
         this.cancelled = true;
         this.checkCompletion();
      }
   }

   // Completes the combined task once every underlying task has reported.
   public final void checkCompletion() {
      // Uses equality, so completion fires once, on the report that reaches the count. With
      // expectedCount 3 and the reports success, failure, success, the third report fails the task
      // with "1 out of 3 underlying tasks failed".
      if (this.successCount + this.failureCount + this.cancelledCount == this.expectedCount) {
         // A failure outranks a cancellation, and only the most recently reported exception
         // becomes the cause.
         if (this.lastError != null) {
            TaskChain task = this.taskResult;
            Exception error = this.lastError;
            task.setException(new ExecutionException(this.failureCount + " out of " + this.expectedCount + " underlying tasks failed", error));
         } else if (this.cancelled) {
            TaskChain task = this.taskResult;
            // Cancellation is set directly under the task's own lock. If the task has already
            // completed, this returns without notifying anyone; otherwise listeners are dispatched
            // after the lock is released.
            synchronized (task.lock) {
               if (task.complete) {
                  return;
               }
               task.complete = true;
               task.canceled = true;
            }
            task.listeners.dispatch(task);
         } else {
            this.taskResult.setResult(null);
         }
      }
   }
}
