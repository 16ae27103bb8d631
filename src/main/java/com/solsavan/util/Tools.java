package com.solsavan.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

/**
 * shared helpers: the random generator and the number formats
 */
public class Tools {
  /** the one random generator of the program; reseed it to repeat a run */
  public static Random random = new Random();
  /** formats a ratio as a percentage */
  public static NumberFormat percentFormat = new DecimalFormat("0.00%");
  /** formats seconds and other fractional numbers */
  public static NumberFormat flonumFormat = new DecimalFormat("0.000");
}
