package com.bea.diagnostics.common;

/**
 * Handed the records of an archive one at a time, in archive order.
 */
public interface RecordProcessor {
  /**
   * @param record one archive row, laid out by the archive's column indexes
   * @return false to stop the walk, true to be handed the next record
   */
  boolean processRecord(Object[] record);
}
