/*
 * Extends AbstractTask with a final name and index, set at construction, that tell tasks apart;
 * execution and listener reporting are inherited unchanged.
 */
package com.esri.core.internal.tasks;

public abstract class KeyedTask<V> extends AbstractTask<V> {
   protected final String name;
   protected final int index;
   private static final long serialVersionUID = 1L;

   protected KeyedTask(TaskInput input, String name, int index, TaskListener<V> listener) {
      super(input, listener);
      this.name = name;
      this.index = index;
   }

   public String getName() {
      return this.name;
   }

   public int getIndex() {
      return this.index;
   }
}
