/*
 * Each constant is a Condition holding one product number. It is satisfied when any selected
 * product has that number, and it ignores the OS key. An empty selection is never satisfied.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;

public enum ProductConditions implements Condition {
  MATLAB(1),
  DISTRIBUTED_COMPUTING_TOOLBOX(80),
  LICENSE_MANAGER(0),
  MATLAB_COMPILER(28),
  MATLAB_COMPILER_SDK(97),
  MATLAB_DISTRIBUTED_COMPUTING_ENGINE(94),
  SIMULINK_VERIFICATION_AND_VALIDATION(93),
  MATLAB_PRODUCTION_SERVER(126),
  POLYSPACE_BUG_FINDER(164),
  POLYSPACE_CODE_PROVER(165),
  POLYSPACE_BUG_FINDER_SERVER(166),
  POLYSPACE_CODE_PROVER_SERVER(167);

  private final int bitNum;

  ProductConditions(final int bit) {
    bitNum = bit;
  }

  @Override
  public boolean isSatisfied(String installationOSKey, Collection<? extends Product> selections) {
    // Linear scan that stops at the first match; for example LICENSE_MANAGER matches a product
    // whose number is 0.
    for (final Product product : selections) {
      if (product.getProductNumber() == bitNum) {
        return true;
      }
    }

    return false;
  }
}
