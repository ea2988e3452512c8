/*
 * Describes a task's input: validate() reports whether it is usable, and generateRequestParams
 * builds its request parameters as a string map and may throw.
 */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.Map;

public abstract class TaskInput implements Serializable {
   private static final long serialVersionUID = 1L;

   public abstract boolean validate();

   public abstract Map<String, String> generateRequestParams() throws Exception;
}
