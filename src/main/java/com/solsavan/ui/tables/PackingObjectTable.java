package com.solsavan.ui.tables;

import com.solsavan.geom.RectObject;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * a read-only table with a row for each object, showing its size
 */
public class PackingObjectTable extends JTable {
  /** the properties shown, one a column */
  protected static final String[] COLUMNS = {"Width", "Height", "Depth"};

  public PackingObjectTable(final List objects) {
    setModel(new AbstractTableModel() {
      public int getRowCount() {
        // The row count is read from the list on every call, so the table always shows the list as
        // it is now.
        return objects.size();
      }

      public int getColumnCount() {
        return COLUMNS.length;
      }

      public String getColumnName(int column) {
        return COLUMNS[column];
      }

      public Object getValueAt(int row, int column) {
        // Column names double as the property keys, so renaming a column changes what is looked
        // up. Every list element must be a RectObject.
        return ((RectObject) objects.get(row)).getProperty(COLUMNS[column]);
      }
    });
  }
}
